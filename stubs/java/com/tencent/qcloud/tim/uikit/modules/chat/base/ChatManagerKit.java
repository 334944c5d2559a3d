// Stand-in for Tencent TUIKit's ChatManagerKit: gives the message list of a chat (its provider).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

public class ChatManagerKit {
    private final MessageListAdapter provider;

    public ChatManagerKit(MessageListAdapter provider) {
        this.provider = provider;
    }

    public MessageListAdapter getChatProvider() {
        return provider;
    }
}
