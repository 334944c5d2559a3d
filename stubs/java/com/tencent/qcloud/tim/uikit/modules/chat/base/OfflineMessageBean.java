// Stand-in for Tencent TUIKit's OfflineMessageBean: the chat an offline push points to.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class OfflineMessageBean {
    public int chatType = 1;
    public String sender = "";
}
