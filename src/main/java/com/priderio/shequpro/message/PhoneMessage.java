/*
 * Sends call signalling as an instant-messaging custom message: the bean is serialised to JSON,
 * encoded as UTF-8 bytes and sent one-to-one to the user id the bean carries, and the SDK's
 * callback is passed straight on to the caller's listener.
 */
package com.priderio.shequpro.message;

import android.util.Log;

import com.google.gson.Gson;
import com.priderio.baselibrary.bean.PhoneMsgBean;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;

/**
 * 通话信令：把 PhoneMsgBean 的 JSON 作为 C2C 自定义消息发给 bean 中的用户（对方）。
 */
public class PhoneMessage {
    private static final String TAG = "PhoneMessage";

    public interface OnSendPhoneMsgListener {
        void onSuccess(V2TIMMessage v2TIMMessage);

        void onError(int code, String desc);
    }

    public static void sendMSG(PhoneMsgBean bean, final OnSendPhoneMsgListener listener) {
        byte[] data = new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8);
        // listener is called on both paths without a null check, so callers must pass one;
        // failures are logged before being handed on.
        V2TIMManager.getInstance().sendC2CCustomMessage(data, bean.getUser_id(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                listener.onSuccess(v2TIMMessage);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "sendMSG failed, code = " + code + ", desc = " + desc);
                listener.onError(code, desc);
            }
        });
    }
}
