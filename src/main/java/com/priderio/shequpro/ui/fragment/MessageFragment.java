/*
 * Shows the signed-in user's conversation list, fetched as JSON from a server and bound to a
 * RecyclerView through MyConversationListAdapter. The list reloads on every resume, on
 * pull-to-refresh and whenever a new IM message arrives. The IM listener is registered in
 * doBusiness and removed in onDestroyView. Each successful load replaces the list field and builds
 * a fresh adapter. Tapping a conversation row turns its user profile into a one-to-one ChatInfo
 * and opens ChatActivity, while the title bar colour follows the stored identity and its
 * right-hand text opens MailListActivity.
 */
package com.priderio.shequpro.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.MyConversationListAdapter;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.MyConversationInfo;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.ui.activity.ChatActivity;
import com.priderio.shequpro.ui.activity.MailListActivity;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 会话列表
 *
 */
public class MessageFragment extends BaseFragment {

    private RecyclerView rv_conversation_list;
    private MyConversationListAdapter adapter;
    /**
     * Replaced wholesale by each successful load; the item click handler reads this field at click
     * time, so rows map into the most recently parsed list.
     */
    private List<MyConversationInfo> list;
    private RelativeLayout titlebar;
    private TextView tv_right;
    private TextView tv_title;
    private SmartRefreshLayout srl_refresh;
    private TitleBarLayout titleBarLayout;
    private String TAG = "MessageFragment";
    private ConversationLayout cl_message;
    /**
     * Last identity read from CommonData by setTitleBar, compared against
     * CommonString.GridMemberSign and CommonString.DoctorSign.
     */
    private String identity;
    /**
     * Kept so onDestroyView can unregister the same instance from TUIKit.
     */
    private IMEventListener imEventListener;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts empty so the field is non-null before the first server response arrives.
        list = new ArrayList<>();
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        rv_conversation_list = fvbi(R.id.rv_conversation_list);
        titlebar = fvbi(R.id.titlebar);
        // The shared title bar's back control is hidden on this page.
        fvbi(R.id.ll_back).setVisibility(View.GONE);
        tv_right = fvbi(R.id.tv_right);
        tv_title = fvbi(R.id.tv_title);
        srl_refresh = fvbi(R.id.srl_refresh);
    }

    @Override
    public void doBusiness() {
        setTitleBar();
        // Any incoming IM message, from any conversation, triggers a full reload of the
        // conversation list from the server, until the view is destroyed.
        imEventListener = new IMEventListener() {

            @Override
            public void onNewMessage(V2TIMMessage msg) {
                super.onNewMessage(msg);
                getMyConversationList();
            }
        };
        TUIKit.addIMEventListener(imEventListener);
        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(2000) closes the pull-to-refresh indicator after a fixed 2000 ms
                // delay, regardless of when the request below completes or whether it succeeds.
                refreshLayout.finishRefresh(2000);
                getMyConversationList();
            }
        });
    }

    private void setTitleBar() {
        identity = CommonData.getIdentity();
        if (!TextUtils.isEmpty(identity)) {
            // Only the grid-member and doctor identities change the background; any other value,
            // or an empty one, keeps the layout's own colour.
            if (identity.equals(CommonString.GridMemberSign)) {
                titlebar.setBackgroundColor(getResources().getColor(R.color.color_44C86C));
            }
            if (identity.equals(CommonString.DoctorSign)) {
                titlebar.setBackgroundColor(getResources().getColor(R.color.color_7DC9E7));
            }
        }
        tv_title.setText(getResources().getString(R.string.message));
        // Made visible here because it serves as the entry to MailListActivity.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.mail_list_title));
        tv_title.setTextColor(Color.WHITE);
        tv_right.setTextColor(Color.WHITE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MailListActivity.class));
            }
        });
    }

    private void getMyConversationList() {
        // Fires an asynchronous POST; only onSuccess acts, and the no-data and error callbacks
        // leave the current list and adapter untouched.
        new XRetrofitUtils.Builder().setUrl("https://community.example/api/wgy_getConversationList")
                .build().AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                // An empty body skips parsing entirely, so the previous list stays on screen.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the element type List<MyConversationInfo>; the
                    // parsed result replaces the field rather than being merged into it.
                    list = gson.fromJson(result, new TypeToken<List<MyConversationInfo>>() {
                    }.getType());
                    adapter = new MyConversationListAdapter(getActivity(), list, new MyOnItemClickListener() {
                        @Override
                        public void onMyItemClick(View view, int position) {
                            // Positions 0 and 1 are two fixed rows that only show a toast; any
                            // other position is a conversation, offset by two into list.
                            switch (position) {
                                case 0:
                                    //系统消息
                                    ToastUtil.toastShortMessage("系统消息");
                                    break;
                                case 1:
                                    //优惠消息
                                    ToastUtil.toastShortMessage("优惠消息");
                                    break;
                                default:
                                    if (list != null) {
                                        // Example: tapping position 2 reads list index 0, and
                                        // position 5 reads index 3.
                                        MyConversationInfo conversationInfo = list.get(position - 2);
                                        startChatInfoActivity(conversationInfo);
                                    }
                                    break;
                            }
                        }
                    });
                    // Both the layout manager and the adapter are recreated and attached on every
                    // successful load.
                    rv_conversation_list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    rv_conversation_list.setAdapter(adapter);
                }
            }

            @Override
            public void onNoData(String emptyMessage) {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onServerError() {

            }
        });
    }

    private void startChatInfoActivity(MyConversationInfo info) {
        // Without a user profile the tap does nothing.
        if (info.getUserProfile() != null) {
            String nick = info.getUserProfile().getNick();
            String real_name = info.getUserProfile().getReal_name();
            // Both names empty is treated as a deleted account: a toast is shown and no chat is
            // opened.
            if (TextUtils.isEmpty(nick) && TextUtils.isEmpty(real_name)) {
                ToastUtil.toastShortMessage("该用户已被删除");
            } else {
                ChatInfo chatInfo = new ChatInfo();
                // Always a one-to-one conversation, keyed by the profile's user ID.
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                chatInfo.setId(info.getUserProfile().getUserID());
                String name = "";
                // The real name wins over the nickname; for example real_name "" and nick "Amy"
                // gives the chat title "Amy".
                if(!TextUtils.isEmpty(real_name)){
                    name = real_name;
                }else {
                    name = nick;
                }
                chatInfo.setChatName(name);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                Logger.e(chatInfo.toString());
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in doBusiness, so new messages no longer trigger reloads
        // once the view is gone.
        TUIKit.removeIMEventListener(imEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from a chat.
        getMyConversationList();
    }
}
