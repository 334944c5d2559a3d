// Stand-in for Tencent IM SDK V2TIMMessageManager: builds messages, sends them to the stand-in
// server (im/send), pages C2C history (im/history) and keeps the incoming-message listeners.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    void dispatch(V2TIMMessage msg) {
        for (V2TIMAdvancedMsgListener l : listeners) {
            l.onRecvNewMessage(msg);
        }
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        m.imageElem = new V2TIMImageElem();
        m.imageElem.path = imagePath;
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        return m;
    }

    /** Sends msg to receiver; a local image file is uploaded with it. Returns the message id. */
    public String sendMessage(V2TIMMessage msg, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMHttp.MAIN.post(() -> callback.onError(6014, "IM 未登录"));
            return msg.getMsgID();
        }
        msg.sender = me;
        msg.receiver = receiver;
        msg.self = true;
        Map<String, String> params = msg.toParams();
        File file = msg.imageElem != null ? new File(msg.imageElem.path) : null;
        if (file != null && file.isFile()) {
            params.remove("imagePath");
        } else {
            file = null;
        }
        File upload = file;
        V2TIMHttp.async(() -> V2TIMHttp.request("POST", "im/send", params, upload), new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                msg.update(data.getAsJsonObject());
                callback.onSuccess(msg);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
        return msg.getMsgID();
    }

    /** Up to count messages with userID older than lastMsg (null: the newest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        V2TIMHttp.async(() -> {
            Map<String, String> p = new HashMap<>();
            p.put("userID", me);
            p.put("peer", userID);
            p.put("beforeSeq", String.valueOf(lastMsg == null ? 0 : lastMsg.seq));
            p.put("count", String.valueOf(count));
            List<V2TIMMessage> list = new ArrayList<>();
            if (lastMsg != null && lastMsg.seq == 0) {
                return list; // never stored: nothing is known before it
            }
            for (JsonElement e : V2TIMHttp.request("GET", "im/history", p, null).getAsJsonArray()) {
                list.add(V2TIMMessage.fromJson(e.getAsJsonObject(), me));
            }
            return list;
        }, callback);
    }
}
