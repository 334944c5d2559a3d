/*
 * Turns the extras of a notification-opened Intent into an OfflineMessageBean, returning null
 * instead of throwing whenever the payload is missing, malformed or lacks a sender.
 */
package com.priderio.shequpro.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;

/**
 * 离线推送：点击通知打开时，推送在 extras 里留下 "ext"（JSON，其 "entity" 含 chatType 和 sender）。
 */
public class OfflineMessageDispatcher {

    /**
     * 没有推送内容或没有发送者时返回 null。
     */
    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        Bundle extras = intent.getExtras();
        String ext = extras == null ? null : extras.getString("ext");
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(ext).getAsJsonObject();
            // Both shapes are accepted: {"entity":{...}} is unwrapped, while a bare object is read
            // as the bean itself.
            if (json.has("entity")) {
                json = json.getAsJsonObject("entity");
            }
            OfflineMessageBean bean = new Gson().fromJson(json, OfflineMessageBean.class);
            return bean == null || TextUtils.isEmpty(bean.sender) ? null : bean;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
