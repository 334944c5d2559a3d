// Stand-in for Tencent TRTC TRTCCloud: room membership kept on the stand-in server (trtc/enter,
// trtc/exit, trtc/members polled every 500 ms), remote users' arrival and departure reported to the
// listener on the main thread. There is no media: a video view shows whose picture it holds.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.tencent.imsdk.v2.V2TIMHttp;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Context context;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final Set<String> remoteUsers = new LinkedHashSet<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private volatile TRTCCloudListener listener;
    private volatile int session;
    private TXCloudVideoView localView;
    private boolean frontCamera = true;
    private boolean audioStarted;
    private TRTCCloudDef.TRTCVideoEncParam encParam;

    private TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.session++;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Sends only roomId and userId, so scene, sdkAppId, userSig and role have no effect here; the
     * TRTC SDK authenticates with sdkAppId and userSig and reports the result of entering through
     * onEnterRoom, which this class never calls.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        int s = ++session;
        remoteUsers.clear();
        Map<String, String> room = new HashMap<>();
        room.put("roomId", String.valueOf(params.roomId));
        Map<String, String> member = new HashMap<>(room);
        member.put("userId", params.userId);
        V2TIMHttp.IO.execute(() -> {
            try {
                V2TIMHttp.request("POST", "trtc/enter", member, null);
            } catch (V2TIMHttp.Failure f) {
                V2TIMHttp.MAIN.post(() -> {
                    TRTCCloudListener l = listener;
                    if (s == session && l != null) {
                        l.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, f.getMessage(), null);
                    }
                });
                return;
            }
            while (s == session) {
                try {
                    Set<String> now = new LinkedHashSet<>();
                    for (JsonElement e : V2TIMHttp.request("GET", "trtc/members", room, null).getAsJsonArray()) {
                        now.add(e.getAsString());
                    }
                    now.remove(params.userId);
                    V2TIMHttp.MAIN.post(() -> updateMembers(s, now));
                } catch (V2TIMHttp.Failure ignored) {
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }
            exit(member);
        });
    }

    private void updateMembers(int s, Set<String> now) {
        for (String uid : now) {
            TRTCCloudListener l = listener;
            if (s != session || l == null) {
                return;
            }
            if (remoteUsers.add(uid)) {
                l.onRemoteUserEnterRoom(uid);
                // Video is reported available as soon as a user is listed, whereas the SDK reports
                // it only once that user actually publishes video.
                l.onUserVideoAvailable(uid, true);
            }
        }
        for (String uid : new HashSet<>(remoteUsers)) {
            TRTCCloudListener l = listener;
            if (s != session || l == null) {
                return;
            }
            if (!now.contains(uid)) {
                remoteUsers.remove(uid);
                l.onUserVideoAvailable(uid, false);
                l.onRemoteUserLeaveRoom(uid, 0);
            }
        }
    }

    private void exit(Map<String, String> member) {
        try {
            V2TIMHttp.request("POST", "trtc/exit", member, null);
        } catch (V2TIMHttp.Failure ignored) {
        }
    }

    public void exitRoom() {
        session++;
        remoteUsers.clear();
        remoteViews.clear();
        TRTCCloudListener l = listener;
        if (l != null) {
            V2TIMHttp.MAIN.post(() -> l.onExitRoom(0));
        }
    }

    public void startLocalAudio() {
        // Only sets a flag here; the SDK starts microphone capture and sends the audio to the
        // room.
        audioStarted = true;
    }

    public void stopLocalAudio() {
        audioStarted = false;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        show(view, frontCamera ? "本地画面（前置摄像头）" : "本地画面（后置摄像头）");
    }

    public void stopLocalPreview() {
        show(localView, null);
        localView = null;
    }

    public void switchCamera() {
        if (localView != null) {
            startLocalPreview(!frontCamera, localView);
        } else {
            frontCamera = !frontCamera;
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        show(view, userId + " 的画面");
    }

    public void stopRemoteView(String userId) {
        show(remoteViews.remove(userId), null);
    }

    public void setAudioRoute(int route) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(route == TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        // Only stored here; the SDK applies the resolution, frame rate and bitrate to its video
        // encoder.
        encParam = param;
    }

    /** Puts a label naming the picture into view, or removes it when text is null. */
    private static void show(TXCloudVideoView view, String text) {
        if (view == null) {
            return;
        }
        TextView label = view.findViewWithTag("trtc_label");
        if (text == null) {
            view.removeView(label);
            return;
        }
        if (label == null) {
            label = new TextView(view.getContext());
            label.setTag("trtc_label");
            label.setTextColor(Color.WHITE);
            view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        label.setText(text);
    }
}
