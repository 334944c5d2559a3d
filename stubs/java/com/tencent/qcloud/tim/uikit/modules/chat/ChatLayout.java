// Stand-in for Tencent TUIKit's ChatLayout: a one-to-one chat built in code (title bar, message
// list, input bar). Bound to a ChatInfo it loads the C2C history, pages older messages on scroll to
// the top, shows the peer's new messages as they arrive and shows what it sends.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends android.widget.LinearLayout implements IChatLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final MessageListAdapter adapter;
    private ChatInfo chatInfo;
    private boolean loading;
    private int session;

    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Only messages whose user id equals the chat id are shown, so group messages never
            // reach the list in this stub, unlike TUIKit, whose ChatLayout also shows new messages
            // of a bound group chat.
            if (chatInfo != null && msg.getUserID().equals(chatInfo.getId())) {
                adapter.addMessageInfo(MessageInfoUtil.build(msg));
            }
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        inputLayout = new InputLayout(context, this);
        addView(inputLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adapter = new MessageListAdapter(messageLayout);
    }

    /** Sets up the default message list and its paging of older messages. */
    public void initDefault() {
        messageLayout.setAdapter(adapter);
        messageLayout.setLoadMoreMessageHandler(() -> loadMessages(adapter.getItemCount() == 0 ? null : adapter.getItem(0)));
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        titleBar.getMiddleTitle().setText(info.getChatName());
        adapter.clear();
        session++;
        loading = false;
        loadMessages(null);
    }

    private void loadMessages(MessageInfo oldest) {
        if (chatInfo == null || loading) {
            return;
        }
        loading = true;
        int forSession = session;
        // Every history fetch goes through getC2CHistoryMessageList, and the chat type is never
        // read here, so this stub treats each chat as one-to-one, unlike TUIKit's ChatLayout,
        // which also loads the history of group chats.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), 20,
                oldest == null ? null : oldest.getTimMessage(), new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> msgs) {
                        if (forSession != session) {
                            return;
                        }
                        loading = false;
                        List<MessageInfo> list = new ArrayList<>();
                        for (V2TIMMessage m : msgs) {
                            list.add(MessageInfoUtil.build(m));
                        }
                        adapter.addMessageInfoList(list);
                        if (oldest == null && adapter.getItemCount() > 0) {
                            messageLayout.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (forSession == session) {
                            loading = false;
                        }
                    }
                });
    }

    @Override
    public void sendMessage(MessageInfo msg, boolean retry) {
        if (chatInfo == null || msg == null) {
            return;
        }
        msg.setSelf(true);
        if (!retry) {
            adapter.addMessageInfo(msg);
        }
        // The chat id is always passed as the receiving user, so sends go one-to-one only, unlike
        // TUIKit, which sends to the group when the chat is a group chat.
        V2TIMManager.getMessageManager().sendMessage(msg.getTimMessage(), chatInfo.getId(),
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        msg.setMsgTime(v2TIMMessage.getTimestamp());
                        adapter.updateMessageInfo(msg);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage("发送失败：" + desc);
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        super.onDetachedFromWindow();
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    @Override
    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public ChatManagerKit getChatManager() {
        return new ChatManagerKit(adapter);
    }
}
