// Stand-in for Tencent IM SDK V2TIMManager: login against the stand-in server (im/login), then a
// background poller (im/poll every 500 ms) hands new messages to the listeners on the main thread.
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private volatile int status = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;
    private volatile int session;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        final int s = ++session;
        status = V2TIM_STATUS_LOGINING;
        V2TIMHttp.async(() -> {
            Map<String, String> p = new HashMap<>();
            p.put("userID", userID);
            p.put("userSig", userSig);
            V2TIMHttp.request("POST", "im/login", p, null);
            return poll(userID, 0);
        }, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> old) {
                if (s != session) {
                    return;
                }
                long mark = 0;
                for (V2TIMMessage m : old) {
                    mark = Math.max(mark, m.seq);
                }
                loginUser = userID;
                status = V2TIM_STATUS_LOGINED;
                startPolling(s, userID, mark);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (s == session) {
                    status = V2TIM_STATUS_LOGOUT;
                }
                callback.onError(code, desc);
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        session++;
        status = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        V2TIMHttp.MAIN.post(callback::onSuccess);
    }

    public int getLoginStatus() {
        return status;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return getMessageManager().sendMessage(getMessageManager().createCustomMessage(customData), userID, callback);
    }

    private static List<V2TIMMessage> poll(String userID, long afterSeq) throws V2TIMHttp.Failure {
        Map<String, String> p = new HashMap<>();
        p.put("userID", userID);
        p.put("afterSeq", String.valueOf(afterSeq));
        JsonArray a = V2TIMHttp.request("GET", "im/poll", p, null).getAsJsonArray();
        List<V2TIMMessage> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(V2TIMMessage.fromJson(e.getAsJsonObject(), userID));
        }
        return list;
    }

    private void startPolling(int s, String userID, long mark) {
        Thread t = new Thread(() -> {
            long after = mark;
            while (s == session) {
                try {
                    List<V2TIMMessage> fresh = poll(userID, after);
                    for (V2TIMMessage m : fresh) {
                        after = Math.max(after, m.seq);
                    }
                    if (!fresh.isEmpty()) {
                        V2TIMHttp.MAIN.post(() -> {
                            if (s == session) {
                                for (V2TIMMessage m : fresh) {
                                    getMessageManager().dispatch(m);
                                }
                            }
                        });
                    }
                    Thread.sleep(500);
                } catch (V2TIMHttp.Failure ignored) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        t.start();
    }
}
