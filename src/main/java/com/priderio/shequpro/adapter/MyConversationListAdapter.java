/*
 * Shows a conversation list headed by two fixed rows. Position 0 is the system message entry and
 * position 1 is the discount or account entry; every later position shows list index position
 * minus 2. getItemCount and getItemViewType keep that offset, so the adapter has two more rows
 * than the list has items, and an empty list still shows both headers. Conversation rows show the
 * contact's avatar, a name, a one-line summary of the first message body, a formatted last-message
 * time and an unread mark. Every row, headers included, reports taps with its adapter position,
 * not the list index.
 */
package com.priderio.shequpro.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priderio.baselibrary.widgets.view.MyCircleImageView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.app.App;
import com.priderio.shequpro.bean.MyConversationInfo;
import com.priderio.shequpro.bean.VideoInvitationBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.utils.MyTimeUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;

import java.util.Date;
import java.util.List;

public class MyConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyConversationInfo> list;
    /**
     * Passed in at construction and may be null, in which case taps are ignored.
     */
    private MyOnItemClickListener onItemClickListener;
    //系统消息
    public static final int TYPE_HEADER_SYSTEM = 0;
    //优惠消息
    public static final int TYPE_HEADER_DISCOUNT = 1;
    //正文
    public static final int TYPE_NORMAL = 2;

    public MyConversationListAdapter(Context context, List<MyConversationInfo> list, MyOnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View inflate = null;
        switch (viewType) {
            case TYPE_HEADER_SYSTEM:
                inflate = LayoutInflater.from(context).inflate(R.layout.include_system_msg, parent, false);
                viewHolder = new SystemViewHolder(inflate);
                break;
            case TYPE_HEADER_DISCOUNT:
                inflate = LayoutInflater.from(context).inflate(R.layout.include_discount_msg, parent, false);
                viewHolder = new DiscountViewHolder(inflate);
                break;
            case TYPE_NORMAL:
                inflate = LayoutInflater.from(context).inflate(R.layout.my_conversation_adapter, parent, false);
                viewHolder = new NormalViewHolder(inflate);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            // Adapter position 2 reads list index 0, and position 5 reads index 3, which matches
            // the two header rows.
            MyConversationInfo conversationInfo = list.get(position - 2);
            // A non-null item fills every field on each bind. The unread mark is hidden only for
            // an unread value of exactly "0"; null or any other value shows it.
            if (conversationInfo!=null){
                //消息图标
                GlideEngine.loadImage(((NormalViewHolder) holder).conversationIcon, Uri.parse(conversationInfo.getUserProfile().getAvatar()));
                //消息标题
                String real_name = conversationInfo.getUserProfile().getReal_name();
                // The real name is shown when present; an empty or null one falls back to this
                // nick.
                String nick = conversationInfo.getUserProfile().getNick();
                ((NormalViewHolder) holder).conversation_title.setText(TextUtils.isEmpty(real_name)?nick:real_name);
                //最后消息
                List<MyConversationInfo.MsgBodyBean> msgBody = conversationInfo.getMsgBody();
                //消息类型
                Log.e("消息actionType_position",""+(position+2));
                ((NormalViewHolder) holder).conversation_last_msg.setText(getInfoMsg(msgBody));
                //最后消息时间
                Long lastTime = Long.valueOf(conversationInfo.getLastMessage().getLastTime());
                // lastTime is taken as seconds, and the Date below multiplies it by 1000 because
                // Date takes milliseconds; for example, 90 becomes 90000.
                Logger.e(lastTime+"");
                ((NormalViewHolder) holder).conversation_time.setText(MyTimeUtils.getTimeFormatText(new Date(lastTime * 1000L)));
                //是否有新消息
                String unread = conversationInfo.getUnread();
                ((NormalViewHolder) holder).iv_is_no_read.setVisibility("0".equals(unread) ? View.GONE : View.VISIBLE);
            }
        }
        // Set for header rows as well, so a header tap reaches the listener with position 0 or 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMyItemClick(v, position);
                }
            }
        });
    }

    /**
     * 处理最后一条消息展示
     */
    private String getInfoMsg(List<MyConversationInfo.MsgBodyBean> list) {
        // Summarises only the first element of the message body list. Text messages show their
        // text and images show a fixed label; custom elements are read as call records. A null or
        // empty list, a null first element, an empty type or an unknown type gives an empty
        // string, while this starting value is the fallback for call records.
        String content = "[未知消息]";
        if (list != null && list.size() > 0) {
            MyConversationInfo.MsgBodyBean msgBodyBean = list.get(0);
            if (msgBodyBean != null) {
                String msgType = msgBodyBean.getMsgType();
                if (!TextUtils.isEmpty(msgType)) {
                    if (msgType.equals("TIMTextElem")) {//文本消息
                        return msgBodyBean.getMsgContent().getText();
                    } else if (msgType.equals("TIMImageElem")) {//图片消息
                        return "[图片]";
                    } else if (msgType.equals("TIMCustomElem")) {//视频通话消息
                        // The custom element's data is a JSON string read into
                        // VideoInvitationBean, whose data field and actionType pick the label.
                        String data = msgBodyBean.getMsgContent().getData();
                        Gson gson = new Gson();
                        try {
                            VideoInvitationBean videoInvitationBean = gson.fromJson(data, VideoInvitationBean.class);
                            String info = videoInvitationBean.getData();
                            Integer actionType = videoInvitationBean.getActionType();
                            Log.e("消息actionType",actionType+"");
                            // With an empty data field the action type is not checked, and the
                            // record reads as no answer.
                            if (!TextUtils.isEmpty(info)) {
                                // Action types 3 and 4 share the refused label. Type 5 leaves the
                                // switch and ends at the no-answer label, and any unlisted type
                                // returns the unknown label.
                                switch (actionType) {
                                    case 1:
                                        return "[结束通话]";
                                    case 2:
                                        return "[取消通话]";
                                    case 3:
                                    case 4:
                                        return "[拒绝通话]";
                                    case 5:
                                        break;
                                    case 6:
                                        return "[对方正忙]";
                                    case 7:
                                        return "[已接听]";
                                    default:
                                        return content;
                                }
                            }
                            return "[无应答]";
                        } catch (Exception e) {
                            // Any exception inside the block, including one from unboxing a null
                            // action type in the switch, gives the unknown label instead of
                            // failing the bind.
                            return content;
                        }
                    }
                }
            }
        }
        return "";
    }


    @Override
    public int getItemCount() {
        // Two extra rows for the headers at positions 0 and 1.
        return list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This fixed mapping is what the minus-2 offset in onBindViewHolder relies on.
        if (position == 0) {
            return TYPE_HEADER_SYSTEM;
        } else if (position == 1) {
            return TYPE_HEADER_DISCOUNT;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * 普通消息布局
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {
        //点击可跳转子项
        private final RelativeLayout item_left;
        private final MyCircleImageView conversationIcon;
        private final TextView conversation_title;
        private final TextView conversation_time;
        private final TextView conversation_last_msg;
        private final ImageView iv_is_no_read;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            item_left = itemView.findViewById(R.id.item_left);
            conversationIcon = itemView.findViewById(R.id.conversation_icon);
            conversation_title = itemView.findViewById(R.id.conversation_title);
            conversation_time = itemView.findViewById(R.id.conversation_time);
            conversation_last_msg = itemView.findViewById(R.id.conversation_last_msg);
            iv_is_no_read = itemView.findViewById(R.id.iv_is_no_read);
        }
    }

    public class SystemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_system_icon;
        private final TextView tv_sys_msg_title;
        private final TextView tv_sys_msg_info;

        public SystemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_system_icon = itemView.findViewById(R.id.iv_system_icon);
            tv_sys_msg_title = itemView.findViewById(R.id.tv_sys_msg_title);
            tv_sys_msg_info = itemView.findViewById(R.id.tv_sys_msg_info);

            // The header's title and icon are set once, when the holder is created, from the
            // stored identity, and not on bind. A grid member gets the system icon and one title,
            // a doctor gets another title, and any other non-empty identity gets an empty title.
            String identity = CommonData.getIdentity();
            if (!TextUtils.isEmpty(identity)) {
                String title = "";
                if (identity.equals(CommonString.GridMemberSign)) {//网格员
                    //系统图标
                    Glide.with(App.instance()).load(R.mipmap.system_msg_icon).into(iv_system_icon);
                    title = "系统消息";
                }
                if (identity.equals(CommonString.DoctorSign)) {//医生
                    title = "系统公告";
                }
                tv_sys_msg_title.setText(title);
            }
        }
    }

    public class DiscountViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_discount_icon;
        private final TextView tv_discount_title;
        private final TextView tv_discount_info;

        public DiscountViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_discount_icon = itemView.findViewById(R.id.iv_discount_icon);
            tv_discount_title = itemView.findViewById(R.id.tv_discount_title);
            tv_discount_info = itemView.findViewById(R.id.tv_discount_info);
            // Same scheme as the system header: only a grid member gets the icon loaded, and an
            // identity that is neither role leaves the title empty. An empty identity leaves the
            // layout's own text untouched.
            String identity = CommonData.getIdentity();
            if (!TextUtils.isEmpty(identity)) {
                String title = "";
                if (identity.equals(CommonString.GridMemberSign)) {//网格员
                    //活动优惠图标
                    Glide.with(App.instance()).load(R.mipmap.discount_msg_icon).into(iv_discount_icon);
                    title = "活动优惠";
                }
                if (identity.equals(CommonString.DoctorSign)) {//医生
                    title = "账户动态";
                }
                tv_discount_title.setText(title);
            }
        }
    }
}
