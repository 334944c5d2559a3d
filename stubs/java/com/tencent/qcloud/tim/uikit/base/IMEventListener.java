// Stand-in for Tencent TUIKit's IMEventListener: told of each new incoming IM message.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    public void onNewMessage(V2TIMMessage v2TIMMessage) {
    }
}
