// Stand-in for Tencent TUIKit's MessageInfoUtil: builds MessageInfo rows for sending and from
// received IM messages, and the text a row shows.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        return build(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** A content:// image is copied into the cache dir first, so the SDK gets a file path. */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = uri.getPath();
        if (!"file".equals(uri.getScheme())) {
            Context context = TUIKit.getAppContext();
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                path = file.getAbsolutePath();
            } catch (Exception e) {
                path = uri.toString();
            }
        }
        return build(V2TIMManager.getMessageManager().createImageMessage(path));
    }

    public static MessageInfo buildCustomMessage(String data) {
        return build(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static MessageInfo build(V2TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(msg);
        info.setMsgTime(msg.getTimestamp());
        info.setSelf(msg.isSelf());
        info.setFromUser(msg.getSender());
        // Every row is marked read here, unlike TUIKit, which takes the read flag from the IM
        // message.
        info.setRead(true);
        int type = msg.getElemType();
        info.setMsgType(type == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ? MessageInfo.MSG_TYPE_IMAGE
                : type == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ? MessageInfo.MSG_TYPE_CUSTOM : MessageInfo.MSG_TYPE_TEXT);
        return info;
    }

    /** The text a text or custom row shows: the text, or a label for a call message. */
    public static String getDisplayText(V2TIMMessage msg) {
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return msg.getTextElem().getText();
        }
        try {
            JsonObject o = JsonParser.parseString(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (o.has("room_id") || o.has("actionType")) {
                return "[视频通话]";
            }
        } catch (RuntimeException ignored) {
        }
        return "[自定义消息]";
    }
}
