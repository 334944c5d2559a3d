/*
 * Plays a resident's side of a video call against the signed-in grid member's app. The resident's
 * messages are posted to the test server's IM endpoint, the main screen reacts by starting
 * PhoneActivity, and answering leads to RTCActivity in a room whose members the server reports.
 * Every screen is built through open(), which records its controller so tearDown and close() can
 * shut it. follow() waits for the next started activity of a given type. The first message a test
 * sends sets mark, so sentTags() reads only the replies from that test.
 */
package com.priderio.shequpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.utils.AppSetting;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Incoming video calls from a resident (IM account user_101) to the grid member wgy_1, with the signed-in
 * user on the main screen: ringing, answering, the call, rejecting, the caller's cancel and hanging up.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * Granted by inCall() before answering, so RTCActivity does not stop to ask for them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A fresh room per test, from 100000 (nextInt gives 0) to 899999 (nextInt gives 799999).
     */
    private final String room = String.valueOf(100000 + new Random().nextInt(800000));
    private Activity main;
    /**
     * Zero until send() records the seq of the test's first message. sentTags() polls only
     * messages after that seq.
     */
    private long mark;

    @Before
    public void setUp() {
        Constants.IS_CALLING = false;
        // Every data source reports a 1000 ms length with no preparation delay, so the ringtone
        // player can be prepared and started under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TestSupport.signIn("13800000001", "wgy");
        boolean[] in = {false};
        // The IM UI kit must be logged in before the main screen exists, or incoming invitations
        // would not reach it. An error fails setUp at once.
        TUIKit.login(AppSetting.getString("TX_USER_ACCOUNT"), AppSetting.getString("TX_USER_SIG"), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                in[0] = true;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        TestSupport.waitUntil(() -> in[0]);
        main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // only paused: the main screen's fragments cannot be destroyed yet (BaseFragment.onDestroyView)
            if (c.get() == main) c.pause();
            else if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Drops the shared TRTC instance so the next test starts with a new one.
        TRTCCloud.destroySharedInstance();
        Constants.IS_CALLING = false;
    }

    @Test
    public void invitationRingsWithTheCallersNameAndAvatarButNotWhileACallIsOn() throws Exception {
        // The ringing screen shows the caller's name, sets the busy flag, vibrates for 1000 ms,
        // starts the ringtone and loads the uploaded avatar as its background.
        PhoneActivity phone = ring(avatarUrl());
        assertEquals("刘居民", ((TextView) phone.findViewById(R.id.tv_phone_name)).getText().toString());
        assertTrue(Constants.IS_CALLING);
        Vibrator vibrator = (Vibrator) phone.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        MediaPlayer player = ReflectionHelpers.getField(phone, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        ImageView bg = phone.findViewById(R.id.iv_phone_bg);
        TestSupport.waitUntil(() -> bg.getDrawable() != null);

        // A second invitation while the busy flag is set is waited for until it is delivered. Only
        // then does the check that the main screen started nothing mean anything.
        delivered(send(bean("0", "")));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachRingReleasesThePlayerOfTheRingBefore() {
        PhoneActivity phone = ring("");
        MediaPlayer first = ReflectionHelpers.getField(phone, "player");
        // Message 0 on phoneHandler makes the screen ring again. The earlier player must be
        // released (END) before the new one starts.
        ReflectionHelpers.<Handler>getField(phone, "phoneHandler").sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer next = ReflectionHelpers.getField(phone, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(next).getState());
    }

    @Test
    public void answeringSendsTag4AndEntersTheRoomWithThePreview() {
        PhoneActivity phone = ring("");
        phone.findViewById(R.id.ll_answer_phone).performClick();
        TestSupport.waitUntil(phone::isFinishing);
        assertTrue(sentTags().contains("4"));
        RTCActivity rtc = follow(phone, RTCActivity.class);
        // Grants exactly what RTCActivity asked for and replays the result. The new int[] is all
        // zeros, which equals PERMISSION_GRANTED for every entry.
        String[] asked = shadowOf(rtc).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        rtc.onRequestPermissionsResult(0x1000, asked, new int[asked.length]);

        assertEquals("刘居民", ((TextView) rtc.findViewById(R.id.trtc_tv_room_number)).getText().toString());
        assertTrue(TestSupport.visibleTexts(rtc.findViewById(R.id.trtc_tc_cloud_view_main)).contains("本地画面（前置摄像头）"));
        // The room title shows the caller's name, and the main view shows the front-camera
        // preview. The server must list wgy_1 in the room.
        TestSupport.waitUntil(() -> members().contains("wgy_1"));
    }

    @Test
    public void callersVideoStartsTheCallAndTheirLeavingHangsUp() {
        // The small view stays hidden until the caller enters the room through the server. Their
        // entry shows their video there and starts the call timer.
        RTCActivity rtc = inCall();
        View small = rtc.findViewById(R.id.fl_chang_video);
        assertEquals(View.GONE, small.getVisibility());
        TestSupport.call("POST", "trtc/enter", "roomId=" + room + "&userId=user_101", null);
        TestSupport.waitUntil(() -> small.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.visibleTexts(small).contains("user_101 的画面"));
        assertTrue((Boolean) ReflectionHelpers.getField(rtc.findViewById(R.id.ch_phone_time), "mStarted"));

        // Tapping the small view swaps the two videos. Switching the camera then shows the rear
        // preview in the small view.
        small.performClick();
        assertTrue(TestSupport.visibleTexts(rtc.findViewById(R.id.trtc_tc_cloud_view_main)).contains("user_101 的画面"));
        rtc.findViewById(R.id.iv_switch_camera).performClick();
        assertTrue(TestSupport.visibleTexts(small).contains("本地画面（后置摄像头）"));

        // The caller leaving the room finishes the screen, sends tag 5 and clears the busy flag.
        TestSupport.call("POST", "trtc/exit", "roomId=" + room + "&userId=user_101", null);
        TestSupport.waitUntil(rtc::isFinishing);
        TestSupport.waitUntil(() -> sentTags().contains("5"));
        assertFalse(Constants.IS_CALLING);
    }

    @Test
    public void hangingUpSendsTag5AndLeavesTheRoom() {
        RTCActivity rtc = inCall();
        TestSupport.waitUntil(() -> members().contains("wgy_1"));
        rtc.findViewById(R.id.iv_hang_up).performClick();
        assertTrue(rtc.isFinishing());
        assertFalse(Constants.IS_CALLING);
        TestSupport.waitUntil(() -> sentTags().contains("5"));
        // The last opened controller is the call screen. wgy_1 is expected to leave the room only
        // after that screen is destroyed.
        opened.get(opened.size() - 1).pause().stop().destroy();
        TestSupport.waitUntil(() -> !members().contains("wgy_1"));
    }

    @Test
    public void rejectingWithTheRedButtonOrBackSendsTag2AndCloses() {
        PhoneActivity phone = ring("");
        phone.findViewById(R.id.ll_hangup_phone).performClick();
        TestSupport.waitUntil(phone::isFinishing);
        assertTrue(sentTags().contains("2"));
        assertFalse(Constants.IS_CALLING);
        // Destroys the first ringing screen so the second ring gets a fresh one. Resetting mark
        // makes the next send re-mark, so the "2" checked afterwards comes from the back press
        // alone.
        close(phone);

        mark = 0;
        PhoneActivity again = ring("");
        again.onBackPressed();
        TestSupport.waitUntil(() -> !Constants.IS_CALLING);
        assertTrue(sentTags().contains("2"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void callersCancelClosesTheScreenAndClearsTheBusyFlag() {
        PhoneActivity phone = ring("");
        send(bean("1", ""));
        TestSupport.waitUntil(phone::isFinishing);
        assertFalse(Constants.IS_CALLING);
        close(phone);
        // After the cancel, a new invitation rings again, which shows the busy flag really was
        // cleared.
        assertNotNull(ring(""));
    }

    @Test
    public void aForeignCustomMessageWhileRingingIsIgnored() {
        PhoneActivity phone = ring("");
        // A custom message of another shape and one that is not JSON are both delivered, yet the
        // ringing screen stays and stays busy.
        delivered(send("{\"actionType\":1,\"data\":\"\"}"));
        delivered(send("收到请回复"));
        assertFalse(phone.isFinishing());
        assertTrue(Constants.IS_CALLING);
    }

    @Test
    public void afterAFailedRoomEntryTheControlsDoNothingAndHangingUpCloses() {
        RTCActivity rtc = inCall();
        // The SDK's listener is read by reflection and fed a room-entry failure. The mic, camera
        // and speaker taps must then run without failing, and hang-up must still close the screen.
        TRTCCloudListener sdk = ReflectionHelpers.getField(TRTCCloud.sharedInstance(rtc), "listener");
        sdk.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "进房失败", null);
        for (int id : new int[]{R.id.iv_mic, R.id.iv_switch_camera, R.id.iv_voice_img}) rtc.findViewById(id).performClick();
        rtc.findViewById(R.id.iv_hang_up).performClick();
        assertTrue(rtc.isFinishing());
        assertFalse(Constants.IS_CALLING);
    }

    @Test
    public void muteAndSpeakerTogglesChangeTheAudioAndIcons() {
        RTCActivity rtc = inCall();
        TRTCCloud trtc = TRTCCloud.sharedInstance(rtc);
        ImageView mic = rtc.findViewById(R.id.iv_mic);
        // Each mic tap toggles whether audio is sent and swaps the icon. The first speaker tap
        // turns speakerphone off and the second turns it back on, each with its own icon.
        mic.performClick();
        assertFalse((Boolean) ReflectionHelpers.getField(trtc, "audioStarted"));
        assertEquals(R.mipmap.mic_img_icon_black, shadowOf(mic.getDrawable()).getCreatedFromResId());
        mic.performClick();
        assertTrue((Boolean) ReflectionHelpers.getField(trtc, "audioStarted"));
        assertEquals(R.mipmap.mic_img_icon, shadowOf(mic.getDrawable()).getCreatedFromResId());

        AudioManager audio = (AudioManager) rtc.getSystemService(Context.AUDIO_SERVICE);
        ImageView voice = rtc.findViewById(R.id.iv_voice_img);
        voice.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.mipmap.speak_open_icon, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.mipmap.speak_open_icon_black, shadowOf(voice.getDrawable()).getCreatedFromResId());
    }

    /** The resident calls; the ringing screen the main screen opens. */
    private PhoneActivity ring(String icon) {
        // An empty icon sends an invitation without an avatar.
        send(bean("0", icon));
        return follow(main, PhoneActivity.class);
    }

    /** Answered call with the permissions already held. */
    private RTCActivity inCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PhoneActivity phone = ring("");
        phone.findViewById(R.id.ll_answer_phone).performClick();
        return follow(phone, RTCActivity.class);
    }

    private String bean(String tag, String icon) {
        // Tag "0" invites and "1" cancels. The app replies with "2" to reject, "4" to answer and
        // "5" to hang up, as the tests check.
        return "{\"tag\":\"" + tag + "\",\"user_id\":\"user_101\",\"user_name\":\"刘居民\",\"user_icon\":\"" + icon
                + "\",\"room_id\":\"" + room + "\"}";
    }

    /** user_101 sends a custom message to wgy_1; returns its seq. */
    private long send(String data) {
        // The payload is URL-encoded into the form body. The server returns the message's seq, and
        // the first seq a test sends becomes mark.
        JsonObject m = TestSupport.call("POST", "im/send", "from=user_101&to=wgy_1&elemType=custom&data="
                + TestSupport.encode(data), null);
        long seq = m.get("seq").getAsLong();
        if (mark == 0) mark = seq;
        return seq;
    }

    /** Waits until the app's IM has delivered message seq to its listeners. */
    private void delivered(long seq) {
        // The app sees the message under the id "m" followed by the server seq. The flag is OR-ed
        // so later messages cannot reset it, and the listener is removed once it has seen the
        // message.
        String id = "m" + seq;
        boolean[] seen = {false};
        V2TIMAdvancedMsgListener l = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                seen[0] |= id.equals(msg.getMsgID());
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(l);
        TestSupport.waitUntil(() -> seen[0]);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(l);
    }

    /** Tags of the call messages wgy_1 sent to user_101 in this test. */
    private List<String> sentTags() {
        // Reads user_101's inbox after mark, keeps only messages from wgy_1 and parses each one's
        // data as JSON to take its tag.
        JsonArray a = TestSupport.call("GET", "im/poll?userID=user_101&afterSeq=" + mark, null, null).getAsJsonArray("data");
        List<String> tags = new ArrayList<>();
        for (JsonElement e : a) {
            JsonObject m = e.getAsJsonObject();
            if ("wgy_1".equals(m.get("from").getAsString())) {
                tags.add(JsonParser.parseString(m.get("data").getAsString()).getAsJsonObject().get("tag").getAsString());
            }
        }
        return tags;
    }

    private List<String> members() {
        List<String> out = new ArrayList<>();
        TestSupport.call("GET", "trtc/members?roomId=" + room, null, null).getAsJsonArray("data").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Only the head of the started-activity queue is peeked, without taking it. It is consumed
        // only once it targets the wanted type.
        TestSupport.waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && type.getName().equals(i.getComponent().getClassName());
        });
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private void close(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) c.pause().stop().destroy();
        }
    }

    /** A resident's avatar picture kept on the server (as their app uploads it); returns its URL. */
    private static String avatarUrl() throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // A 64×64 image with a filled 48×48 square is encoded as PNG. It is then posted as a
        // multipart image message from user_101 to user_102 at base.url.
        img.getGraphics().fillRect(8, 8, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String b = "avatar";
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("base.url") + "im/send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            for (String[] f : new String[][]{{"from", "user_101"}, {"to", "user_102"}, {"elemType", "image"}}) {
                out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(png.toByteArray());
            // The closing boundary ends with "--" to mark the last part. The server's reply
            // carries the stored image's URL in data.imagePath.
            out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject body = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        return body.getAsJsonObject("data").get("imagePath").getAsString();
    }
}
