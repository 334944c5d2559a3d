// Stand-in for Tencent IM SDK V2TIMMessage: one C2C message (text, image or custom) as the stand-in
// server stores it: msgID, seq, from, to, elemType, text, data, desc, ext, imagePath, timestamp.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    private static final AtomicLong LOCAL_ID = new AtomicLong();

    String msgID = "local-" + LOCAL_ID.incrementAndGet();
    long seq;
    String sender = "";
    String receiver = "";
    boolean self = true;
    long timestamp = System.currentTimeMillis() / 1000;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMImageElem imageElem;
    V2TIMCustomElem customElem;

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The other party of the C2C conversation: the receiver for own messages, else the sender. */
    public String getUserID() {
        return self ? receiver : sender;
    }

    public boolean isSelf() {
        return self;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    static V2TIMMessage fromJson(JsonObject o, String me) {
        V2TIMMessage m = new V2TIMMessage();
        String type = str(o, "elemType");
        if ("image".equals(type)) {
            m.elemType = V2TIM_ELEM_TYPE_IMAGE;
            m.imageElem = new V2TIMImageElem();
        } else if ("custom".equals(type)) {
            m.elemType = V2TIM_ELEM_TYPE_CUSTOM;
            m.customElem = new V2TIMCustomElem();
        } else {
            m.elemType = V2TIM_ELEM_TYPE_TEXT;
            m.textElem = new V2TIMTextElem();
        }
        m.update(o);
        m.self = m.sender.equals(me);
        return m;
    }

    void update(JsonObject o) {
        msgID = str(o, "msgID");
        seq = o.has("seq") ? o.get("seq").getAsLong() : 0;
        sender = str(o, "from");
        receiver = str(o, "to");
        if (o.has("timestamp")) {
            timestamp = o.get("timestamp").getAsLong();
        }
        if (textElem != null) {
            textElem.text = str(o, "text");
        } else if (imageElem != null) {
            imageElem.path = str(o, "imagePath");
        } else {
            customElem.data = str(o, "data").getBytes(StandardCharsets.UTF_8);
            customElem.description = str(o, "desc");
            customElem.extension = str(o, "ext");
        }
    }

    /** The im/send form fields of this message; an image's local file travels separately. */
    Map<String, String> toParams() {
        Map<String, String> p = new HashMap<>();
        p.put("from", sender);
        p.put("to", receiver);
        if (textElem != null) {
            p.put("elemType", "text");
            p.put("text", textElem.text);
        } else if (imageElem != null) {
            p.put("elemType", "image");
            p.put("imagePath", imageElem.path);
        } else {
            p.put("elemType", "custom");
            p.put("data", new String(customElem.data, StandardCharsets.UTF_8));
            p.put("desc", customElem.description);
            p.put("ext", customElem.extension);
        }
        return p;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
