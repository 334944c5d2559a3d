// Stand-in for Tencent TUIKit's IChatLayout: what an input panel needs of the chat it sits in.
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface IChatLayout {
    InputLayout getInputLayout();

    void sendMessage(MessageInfo msg, boolean retry);
}
