/*
 * Shows a one-to-one chat with a peer, built on the TUIKit ChatLayout, with the conversation taken
 * from the "chatInfo" fragment argument. doBusiness fetches the peer's phone number for the
 * title-bar call icon. When a ChatInfo is present, each onResume sets up the layout again: title
 * bar and colour, display name from the server, message list style, a reduced input panel, and a
 * state-update request for the conversation. Scrolling to the top first runs the kit's own loader
 * and then asks the IM SDK for older C2C history. If the SDK returns nothing, it fetches a message
 * key from the server and then the server's message list, turning text, image and custom entries
 * into MessageInfo items for the chat provider.
 */
package com.priderio.shequpro.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.baselibrary.util.Utils;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.IMCustomMsgBean;
import com.priderio.shequpro.bean.IMHistoryMsgBean;
import com.priderio.shequpro.bean.IMUserInfoBean;
import com.priderio.shequpro.bean.ImgMsgBean;
import com.priderio.shequpro.bean.MessageKeyBean;
import com.priderio.shequpro.bean.PhoneBean;
import com.priderio.shequpro.bean.TextMsgBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements MyOnItemClickListener {

    /**
     * Log tag used in onResume and in the SDK history error callback.
     */
    private String TAG = ChatFragment.class.getSimpleName();
    private ChatLayout chat_layout;// 聊天面板
    private MessageLayout messageLayout;
    private MessageListAdapter messageListAdapter;
    /**
     * The kit's own load-more handler, kept so the replacement installed in setMsgListStyle can
     * still call it.
     */
    private MessageLayout.OnLoadMoreHandler mHandler;
    /**
     * Re-read from the arguments on each resume. The layout and the name, server-history and state
     * requests use it, while chatInfo below drives the phone lookup, SDK history and the self
     * check.
     */
    private ChatInfo mChatInfo;
    private String identity;
    private RelativeLayout top_status_bar_rl;
    private TextView middleTitle;
    private ChatInfo chatInfo;
    /**
     * Starts empty and is filled only by a successful phone lookup. The call icon reads whatever
     * value it holds at click time.
     */
    private String phone="";


    @Override
    public void initData(Bundle bundle) {
        // doBusiness reads chatInfo.getId() with no null check, so this value must be set before
        // doBusiness runs.
        chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (chatInfo == null) {

        }


    }

    @Override
    public void initView(Bundle bundle, View view) {
        chat_layout = fvbi(R.id.chat_layout);
    }

    @Override
    public void doBusiness() {
        // setTitleBar compares this value with the grid-member and doctor signs to choose the
        // title bar colour.
        identity = CommonData.getIdentity();
        // The phone lookup runs only when the peer id is non-empty.
        if (!TextUtils.isEmpty(chatInfo.getId())) {
            getChatPhone();
        }

    }

    /**
     * Posts the peer account, parses a non-empty reply as PhoneBean and stores its tel. Every
     * failure callback is empty, so on error phone keeps its previous value, which is "" at first.
     */
    private void getChatPhone() {
        new XRetrofitUtils.Builder()
                .setParams("account", chatInfo.getId())
                .setUrl(CommonBaseUrl.getChatTel)
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            PhoneBean bean = new Gson().fromJson(result, PhoneBean.class);
                            if (bean != null) {
                                phone = bean.getTel();
                            }
                        }
                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onNoData(String error) {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_chat;
    }

    /**
     * Turns off audio, emoji, file and video-record input and puts a custom panel in place of the
     * kit's "more" panel. It also sets bubble text colours: white for own messages on the right,
     * black for the peer on the left.
     */
    private void hideInput() {
        InputLayout inputLayout = chat_layout.getInputLayout();
        inputLayout.disableAudioInput(true);//语音输入
        inputLayout.disableEmojiInput(true); //禁用输入表情键盘
        inputLayout.disableSendFileAction(true);//输入框是否显示发送图片/文件按钮
        inputLayout.disableVideoRecordAction(true);//视频录制/拍摄按钮

        //替换更多输入
        ChatCustomInputFragment inputFragment = new ChatCustomInputFragment(this);
        // The custom panel is built with this fragment as its item listener, so a tap in it
        // reaches onMyItemClick, which starts a video call.
        inputLayout.replaceMoreInput(inputFragment.setChatLayout(chat_layout));

        chat_layout.getMessageLayout().setRightChatContentFontColor(Color.WHITE);
        chat_layout.getMessageLayout().setLeftChatContentFontColor(getResources().getColor(R.color.font_black));


    }


    @Override
    public void onResume() {
        super.onResume();
        // Read from getArguments on every resume. Without a ChatInfo the method returns early and
        // the layout is left unset.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return;
        }
        // Runs on every resume, so the name request and the state-update request repeat each time
        // the fragment comes back to the foreground.
        initChatLayout();

        Log.e(TAG, mChatInfo.toString());

    }


    /**
     * The steps run in order. setTitleBar assigns middleTitle before getIMUserName's async reply
     * can write the name into it, and setMsgListStyle installs the custom load-more handler.
     */
    private void initChatLayout() {
        chat_layout.initDefault();      // 默认名片和群组资料的实现方案
        chat_layout.setChatInfo(mChatInfo);
        setTitleBar();
        getIMUserName();
        setMsgListStyle();
        hideInput();


        // 消息列表背景设为白色
        chat_layout.getMessageLayout().setBackgroundColor(Color.WHITE);
        //修改状态
        setMsgState();


    }

    /**
     * Posts the peer account and sets the title to real_name when it is non-empty, otherwise to
     * nick_name. For example, real_name "" and nick_name "abc" gives the title "abc".
     */
    private void getIMUserName() {
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getIMUserName)
                .setParams("account", mChatInfo.getId())
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            IMUserInfoBean bean = new Gson().fromJson(result, IMUserInfoBean.class);
                            if (bean != null) {
                                String real_name = bean.getReal_name();
                                String nick_name = bean.getNick_name();
                                String name = nick_name;
                                if (!TextUtils.isEmpty(real_name)) {
                                    name = real_name;
                                }if(middleTitle!=null){
                                    middleTitle.setText(name);
                                }


                            }
                        }
                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onNoData(String error) {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }


    /**
     * Sets avatar radius 50, size 50x50, the launcher icon as default avatar, both bubble
     * drawables, a white background and font size 14. It then swaps in a load-more handler that
     * also queries SDK history.
     */
    private void setMsgListStyle() {
        if (chat_layout != null) {
            this.messageLayout = this.chat_layout.getMessageLayout();
            if (this.messageLayout != null) {
                messageLayout.setAvatarRadius(50);//圆角
                messageLayout.setAvatarSize(new int[]{50, 50});//头像大小

                this.messageLayout.setAvatar(R.mipmap.ic_launcher);
                this.messageLayout.setRightBubble(getActivity().getResources().getDrawable(R.drawable.msg_self_green_icon));
                this.messageLayout.setLeftBubble(getActivity().getResources().getDrawable(R.drawable.msg_self_whilte_icon));
                this.messageLayout.setBackground(new ColorDrawable(Color.WHITE));
                this.messageLayout.setChatContextFontSize(14);
                // Read before setLoadMoreMessageHandler below, so mHandler holds the kit's handler
                // and not the replacement that calls it.
                this.mHandler = this.messageLayout.getLoadMoreHandler();
                this.messageListAdapter = (MessageListAdapter) this.messageLayout.getAdapter();
                // 滑到顶部加载更早的消息：聊天面板先从 SDK 取，SDK 没有时再从服务器取
                this.messageLayout.setLoadMoreMessageHandler(new MessageLayout.OnLoadMoreHandler() {
                    @Override
                    public void loadMore() {
                        mHandler.loadMore();
                        // Item 0 is the oldest message shown, used as the anchor for older
                        // history. An empty list skips the extra query.
                        if (messageListAdapter.getItemCount() > 0) {
                            loadChatMessages(messageListAdapter, messageListAdapter.getItem(0));
                        }
                    }
                });

            }
        }

    }


    /**
     * Asks the IM SDK for up to 20 C2C messages with chatInfo's peer, older than lastMessage's TIM
     * message. A non-empty result is only logged. An empty one starts the server fallback, which
     * passes the key it gets on to getServerMsgHistory.
     */
    private void loadChatMessages(MessageListAdapter adapter, MessageInfo lastMessage) {
        chat_layout.getChatManager();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(
                chatInfo.getId(), 20,
                lastMessage.getTimMessage(),
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e(TAG, "loadChatMessages getC2CHistoryMessageList failed, code = "
                                + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        Log.e("JJKKKK", v2TIMMessages.size() + "//");
                        // An empty SDK page sends the peer id and the anchor message's time, as a
                        // decimal string, to get a server message key.
                        if (v2TIMMessages.size() == 0) {
                            new XRetrofitUtils.Builder()
                                    .setUrl("https://api.example/api/wgy_getMsgKey")
                                    .setParams("To_Account", mChatInfo.getId())
                                    .setParams("MsgTime", lastMessage.getMsgTime() + "")
                                    .build()
                                    .AsynPost(new XRetrofitUtils.OnResultListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            Log.e("MSGKEY111:", result);
                                            if (!TextUtils.isEmpty(result)) {
                                                MessageKeyBean messageKeyBean = new Gson().fromJson(result, MessageKeyBean.class);
                                                if (messageKeyBean != null) {
                                                    String msgKey = messageKeyBean.getMsgKey();
                                                    // Only a non-empty key goes on to the server history
                                                    // request. Any other reply or failure ends the load
                                                    // quietly.
                                                    if (!TextUtils.isEmpty(msgKey)) {
                                                        getServerMsgHistory(msgKey);

                                                    }
                                                }

                                            }
                                        }

                                        @Override
                                        public void onNetWorkError() {

                                        }

                                        @Override
                                        public void onNoData(String error) {

                                        }

                                        @Override
                                        public void onServerError() {

                                        }
                                    });
                        }
                    }
                });


    }

    /**
     * Requests up to 20 server messages before LastMsgKey and parses the reply as a JSON array of
     * IMHistoryMsgBean. Each entry becomes a read MessageInfo if its first body element is a text,
     * image or custom element with usable content, and all entries built are added to the chat
     * provider in one call.
     */
    private void getServerMsgHistory(String msgKey) {
        new XRetrofitUtils.Builder()
                .setUrl("https://api.example/api/wgy_getMessageList")
                .setParams("To_Account", mChatInfo.getId())
                .setParams("MaxCnt", "20")
                .setParams("LastMsgKey", msgKey)
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("MSGKEY111:", result);
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            List<IMHistoryMsgBean> list = gson.fromJson(result, new TypeToken<List<IMHistoryMsgBean>>() {
                            }.getType());
                            List<MessageInfo> msgList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                Log.e("HistoryMsgList", gson.toJson(list.get(i).getMsgBody()));
                                IMHistoryMsgBean imHistoryMsgBean = list.get(i);
                                MessageInfo messageInfo = new MessageInfo();
                                // Long.parseLong throws NumberFormatException if MsgTime is null
                                // or not numeric.
                                messageInfo.setMsgTime(Long.parseLong(imHistoryMsgBean.getMsgTime()));

                                List<IMHistoryMsgBean.MsgBodyBean> msgBody = imHistoryMsgBean.getMsgBody();
                                if (msgBody != null && msgBody.size() != 0) {
                                    // Only the first body element's type and content are used, so
                                    // any further elements in an entry are ignored.
                                    String msgType = msgBody.get(0).getMsgType();
                                    if (!TextUtils.isEmpty(msgType)) {
                                        String from_account = imHistoryMsgBean.getFrom_Account();
                                        // An entry counts as own when its sender is not the peer.
                                        // For example, peer "u1" and From_Account "u2" gives self
                                        // true.
                                        messageInfo.setSelf(!from_account.equals(chatInfo.getId()));
                                        messageInfo.setFromUser(from_account);
                                        // The content is serialised back to JSON so it can be
                                        // parsed again into the bean for its type.
                                        String s = gson.toJson(msgBody.get(0).getMsgContent());
                                        messageInfo.setRead(true);
                                        // The three type checks are separate ifs, but msgType
                                        // holds one value, so at most one branch adds the entry.
                                        // Unmatched types are dropped.
                                        if (msgType.equals("TIMTextElem")) {
                                            messageInfo.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                                            TextMsgBean textMsgBean = gson.fromJson(s, TextMsgBean.class);
                                            if (textMsgBean != null) {
                                                // A new local SDK message carrying only the text.
                                                // Time, sender and self flag come from messageInfo,
                                                // set above.
                                                V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(textMsgBean.getText());
                                                if (v2TIMMessage != null) {
                                                    messageInfo.setTimMessage(v2TIMMessage);
                                                    msgList.add(messageInfo);
                                                }
                                            }

                                        }

                                        if (msgType.equals("TIMImageElem")) {
                                            messageInfo.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                                            ImgMsgBean imgMsgBean = gson.fromJson(s, ImgMsgBean.class);
                                            if (imgMsgBean != null) {
                                                List<ImgMsgBean.ImageInfoArrayBean> imageInfoArray = imgMsgBean.getImageInfoArray();
                                                if (imageInfoArray != null && imageInfoArray.size() != 0) {
                                                    // Only the first image info's URL is used to build
                                                    // the message.
                                                    V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(imageInfoArray.get(0).getURL());
                                                    if (v2TIMMessage != null) {
                                                        messageInfo.setTimMessage(v2TIMMessage);
                                                        msgList.add(messageInfo);
                                                    }
                                                }
                                            }

                                        }
                                        if (msgType.equals("TIMCustomElem")) {
                                            messageInfo.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                                            IMCustomMsgBean imCustomMsgBean = gson.fromJson(s, IMCustomMsgBean.class);
                                            if (imCustomMsgBean != null) {
                                                String desc = imCustomMsgBean.getDesc();
                                                if (!TextUtils.isEmpty(desc)) {
                                                    // The custom payload is the desc string's bytes in
                                                    // the platform default charset. An empty desc drops
                                                    // the entry.
                                                    V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(desc.getBytes());
                                                    if (v2TIMMessage != null) {
                                                        messageInfo.setTimMessage(v2TIMMessage);
                                                        msgList.add(messageInfo);
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            }

                            // messageListAdapter is set in setMsgListStyle. If it is null, the
                            // converted list is discarded.
                            if (messageListAdapter != null) {
                                chat_layout.getChatManager().getChatProvider().addMessageInfoList(msgList);
                            }


                        }
                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onNoData(String error) {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }

    /**
     * Posts the peer id to the state-update endpoint. Only success is logged. It is called when
     * the layout is set up and again from onDestroy.
     */
    private void setMsgState() {
        new XRetrofitUtils.Builder()
                .setUrl("https://api.example/api/wgy_updateMsgKey")
                .setParams("To_Account", mChatInfo.getId())
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.i("setMsgStateSuccess");

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onNoData(String error) {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }


    /**
     * Shows a white title, a back icon and a right-hand call icon. The bar is coloured
     * colorPrimaryDark for grid members and color_7DC9E7 for doctors, and any other identity keeps
     * the layout default.
     */
    private void setTitleBar() {//设置标题栏
        TitleBarLayout titleBarLayout = this.chat_layout.getTitleBar();
        middleTitle = titleBarLayout.getMiddleTitle();
        titleBarLayout.getRightGroup().setVisibility(View.VISIBLE);
        middleTitle.setTextColor(Color.WHITE);
        titleBarLayout.getLeftIcon().setImageResource(R.mipmap.title_bar_back);
        if (!TextUtils.isEmpty(identity)) {
            if (identity.equals(CommonString.GridMemberSign)) {
                titleBarLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            }
            if (identity.equals(CommonString.DoctorSign)) {
                titleBarLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.color_7DC9E7));
            }
        }
        ImageView r_icon = titleBarLayout.getRightIcon();
        r_icon.setVisibility(View.VISIBLE);
        r_icon.setImageResource(R.mipmap.head_right_call_icon);
        r_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                // phone is read when tapped, so a number that arrives after setup
                                // is still used. Before the lookup succeeds it is "".
                                Utils.callPhone(getActivity(), phone);
            }
        });


    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the state update once more as the fragment is destroyed.
        setMsgState();

    }

    @Override
    public void onMyItemClick(View view, int position) {//视频通话
        chat_layout.getInputLayout().startVideoCall();


    }
}
