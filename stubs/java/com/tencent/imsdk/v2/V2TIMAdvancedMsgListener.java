// Stand-in for Tencent IM SDK V2TIMAdvancedMsgListener: told of each new incoming message.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
