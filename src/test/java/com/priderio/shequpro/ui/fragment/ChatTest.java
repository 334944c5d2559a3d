/*
 * Drives the Messages tab of MainActivity and ChatActivity under Robolectric against a server that
 * plays the residents. A resident "speaks" by posting to im/send as a user_1xx account, and what
 * the grid worker wgy_1 sent is read back through im/poll. Every test starts from the @Before
 * sign-in and TUIKit login, and then finds views by their visible text. Pulls and scrolls are
 * synthesised with drag, and waitFor idles the main looper between checks so that posted UI work
 * can run.
 */
package com.priderio.shequpro.ui.fragment;

import static com.priderio.shequpro.TestSupport.call;
import static com.priderio.shequpro.TestSupport.encode;
import static com.priderio.shequpro.TestSupport.lastToast;
import static com.priderio.shequpro.TestSupport.visibleTexts;
import static com.priderio.shequpro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.ui.activity.ChatActivity;
import com.priderio.shequpro.ui.activity.MailListActivity;
import com.priderio.shequpro.ui.activity.MainActivity;
import com.priderio.shequpro.utils.AppSetting;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The conversation list (Messages tab) and one-to-one chat, with the resident (user_1xx) played through the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChatTest {

    /**
     * Runs before each test. signIn comes first, and the TUIKit login then reads TX_USER_ACCOUNT
     * and TX_USER_SIG from AppSetting. A failed IM login throws AssertionError from onError, and
     * onSuccess does nothing, so the final wait on getLoginStatus is what holds every test until
     * IM reports it is logged in.
     */
    @Before
    public void signInAndLogInToIm() {
        TestSupport.signIn("13800000001", "wgy");
        TUIKit.login(AppSetting.getString("TX_USER_ACCOUNT"), AppSetting.getString("TX_USER_SIG"), new IUIKitCallBack() {
            public void onSuccess(Object data) {
            }

            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
    }

    /**
     * Checks the fixed rows, a new incoming message becoming its row's last message with a
     * non-empty time, and a message that is not an IM event on this device appearing only after a
     * pull to refresh.
     */
    @Test
    public void listShowsConversationsRefreshesAndReloadsOnNewMessage() {
        Activity main = messagesTab();
        waitFor(main, "陈建国");
        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("消息", "通讯录", "系统消息", "活动优惠")));

        // The nanoTime suffix makes the text unique per run, so waitFor cannot match a message
        // left on the server by an earlier run.
        String text = say("user_101", "text", "text=" + encode("楼下有车挡住了消防通道" + System.nanoTime()));
        waitFor(main, text);
        assertEquals(text, lastMessage(main, "陈建国"));
        assertFalse(((TextView) row(main, "陈建国").findViewById(R.id.conversation_time)).getText().toString().isEmpty());

        // sent from another device of the grid worker: no IM event here, so only a refresh shows it
        call("POST", "im/send", "from=wgy_1&to=user_105&elemType=text&text=" + encode("郑老师您好"), null);
        // Pulls down 600 px over the refresh layout; see drag for the shape of the gesture.
        drag(main.findViewById(R.id.srl_refresh), 600);
        waitFor(main, "郑海涛");
        assertEquals("郑老师您好", lastMessage(main, "郑海涛"));
    }

    /**
     * The system and promotion rows only toast, tv_right starts MailListActivity, and a person row
     * starts ChatActivity carrying a ChatInfo with the peer ID and name.
     */
    @Test
    public void listRowsOpenTheirScreens() {
        Activity main = messagesTab();
        waitFor(main, "陈建国");
        row(main, "系统消息").performClick();
        assertEquals("系统消息", lastToast());
        row(main, "活动优惠").performClick();
        assertEquals("优惠消息", lastToast());

        main.findViewById(R.id.tv_right).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call below sees only
        // the start caused by the chat row.
        assertEquals(MailListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row(main, "陈建国").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("user_101", info.getId());
        assertEquals("陈建国", info.getChatName());
    }

    /**
     * The user types into the chat input and sends, the peer's replies land on the left and one's
     * own on the right, and the title bar's right icon dials the peer.
     */
    @Test
    public void chatSendsTypedTextShowsRepliesAndDialsThePeer() {
        String hello = say("user_102", "text", "text=" + encode("刘阿姨来消息" + System.nanoTime()));
        Activity chat = openChat("user_102", "刘秀英");
        waitFor(chat, hello);

        View input = chat.findViewById(R.id.chat_layout);
        String mine = "明天上午来量血压" + System.nanoTime();
        // With null text, find returns the first EditText in depth-first order under chat_layout;
        // the send Button is matched by its label.
        find(input, EditText.class, null).setText(mine);
        find(input, Button.class, "发送").performClick();
        // Polling the peer's inbox on the server proves the message left the device before the
        // on-screen check runs.
        waitUntil(() -> inbox("user_102").contains(mine));
        waitFor(chat, mine);
        assertEquals(Gravity.RIGHT, side(chat, mine));

        String reply = say("user_102", "text", "text=" + encode("好的谢谢" + System.nanoTime()));
        waitFor(chat, reply);
        assertEquals(Gravity.LEFT, side(chat, reply));

        View call = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getTitleBar().getRightIcon();
        // Each attempt clicks the call icon and reads the next started intent; the condition holds
        // once that intent is ACTION_DIAL with the peer's tel: URI.
        waitUntil(() -> {
            call.performClick();
            Intent dial = shadowOf(chat).getNextStartedActivity();
            return Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:13900000102".equals(dial.getDataString());
        });
    }

    /**
     * Messages older than what the chat first loads must come from the app server when the message
     * list is dragged down from its top.
     */
    @Test
    public void scrollingToTheTopPagesOlderMessagesFromTheServer() {
        String recent = say("user_112", "text", "text=" + encode("谢阿姨又来消息" + System.nanoTime()));
        Activity chat = openChat("user_112", "谢桂芳");
        waitFor(chat, recent);
        // the IM cloud roams 7 days only: the seeded talk of December 2024 is on the app server alone
        assertFalse(visibleTexts(chat.getWindow().getDecorView()).contains("谢阿姨，带身份证和户口本来社区就行。"));
        // Dragging the message list down by 400 px asks for the older page.
        drag(((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout(), 400);
        waitFor(chat, "谢阿姨，带身份证和户口本来社区就行。");
        // In the seeded talk the worker's answer sits on the right and the resident's question on
        // the left.
        assertEquals(Gravity.RIGHT, side(chat, "谢阿姨，带身份证和户口本来社区就行。"));
        assertEquals(Gravity.LEFT, side(chat, "小张，我的低保年审材料要交哪些？"));
    }

    @Test
    public void aBurstWithinOneSecondShowsInTheOrderSentAndPagesWithoutRepeats() {
        List<String> sent = new ArrayList<>(), delivered = new ArrayList<>();
        // the burst reaches the device before the chat is opened: the chat then shows it from history alone
        V2TIMAdvancedMsgListener arrivals = new V2TIMAdvancedMsgListener() {
            // Only messages from user_111 are recorded, so the wait below knows when all 22 of the
            // burst have reached the device.
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                if (msg.getUserID().equals("user_111")) delivered.add(msg.getMsgID());
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(arrivals);
        // Texts are unique by their index (1 to 22) and carry no nanoTime, so sent holds the burst
        // in send order.
        for (int i = 1; i <= 22; i++) sent.add(say("user_111", "text", "text=" + encode("连发第" + i + "条")));
        waitUntil(() -> delivered.size() == 22);
        // Removed before the chat opens, so the chat has to show the burst from history alone.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(arrivals);
        Activity chat = openChat("user_111", "罗晓东");
        MessageLayout list = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();
        // The first page holds 20 rows, which are the newest 20: sent.subList(2, 22), messages 3
        // to 22, top to bottom in send order.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(sent.subList(2, 22), shown(list));
        // After the long pull the list must equal sent exactly, so messages 1 and 2 come back on
        // top with no row repeated or reordered.
        drag(list, 1600);
        waitUntil(() -> list.getAdapter().getItemCount() > 20);
        assertEquals(sent, shown(list));
    }

    @Test
    public void plusPanelSendsAlbumPictureAndPhotoAndStartsAVideoCall() {
        // The camera, audio and storage grants let the panel's actions go ahead without stopping
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chat = openChat("user_104", "吴丽华");
        View layout = chat.findViewById(R.id.chat_layout);
        find(layout, Button.class, "+").performClick();
        // Idling the main looper lets the work posted when the panel opens run before its buttons
        // are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.rl_send_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers a short byte stream for the picked content URI, so the chat has data to read
        // when it handles the result.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        // Feeds the picker's RESULT_OK back with the URI as the intent data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The exact equality needs the server to hold no earlier messages from wgy_1 to user_104;
        // non-text messages show in inbox by their type.
        waitUntil(() -> inbox("user_104").equals(List.of("image")));

        find(layout, Button.class, "+").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.rl_take_photo).performClick();
        TestSupport.next(chat, CameraActivity.class);
        waitUntil(() -> inbox("user_104").equals(List.of("image", "image")));

        find(layout, Button.class, "+").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.rl_video).performClick();
        // The video call is expected to reach the peer as a custom message after the two images.
        waitUntil(() -> inbox("user_104").equals(List.of("image", "image", "custom")));
    }

    @Test
    public void aPushIntentOpensItsChat() {
        String hello = say("user_103", "text", "text=" + encode("合同续好了" + System.nanoTime()));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("ext", "{\"entity\":{\"chatType\":1,\"sender\":\"user_103\"}}");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, push).setup().get();
        waitFor(chat, "周晓明");
        waitFor(chat, hello);
        assertEquals("user_103", Constants.CHAT_ID);
    }

    @Test
    public void listLabelsLastMessagesByTypeShowsDoctorHeadersAndRefusesDeletedUsers() {
        CommonData.setIdentity("doctor");
        say("user_106", "image", "imagePath=" + encode("http://127.0.0.1/files/x.jpg"));
        say("user_107", "custom", "data=" + encode("{\"actionType\":2,\"data\":\"{}\"}"));
        say("user_108", "custom", "data=" + encode("{\"actionType\":6,\"data\":\"{}\"}"));
        say("user_109", "custom", "data=" + encode("{\"actionType\":1,\"data\":\"\"}"));
        say("user_110", "custom", "data=" + encode("{\"actionType\":9,\"data\":\"{}\"}"));
        // user_999 has no profile, so its row is located by the message text instead of a name.
        String gone = say("user_999", "text", "text=" + encode("已注销用户的消息" + System.nanoTime()));
        Activity main = messagesTab();
        waitFor(main, gone);
        assertEquals("[图片]", lastMessage(main, "孙美玲"));
        assertEquals("[取消通话]", lastMessage(main, "马国强"));
        assertEquals("[对方正忙]", lastMessage(main, "黄小燕"));
        assertEquals("[无应答]", lastMessage(main, "林志远"));
        assertEquals("[未知消息]", lastMessage(main, "何静"));
        assertTrue(visibleTexts(main.getWindow().getDecorView()).containsAll(List.of("系统公告", "账户动态")));

        row(main, gone).performClick();
        assertEquals("该用户已被删除", lastToast());
        // A tap on the deleted user's row only toasts; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openingAndLeavingTheChatMarksItRead() {
        String unread = say("user_101", "text", "text=" + encode("在吗" + System.nanoTime()));
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = list.get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.navigation_message);
        waitFor(main, unread);
        assertEquals(View.VISIBLE, row(main, unread).findViewById(R.id.iv_is_no_read).getVisibility());

        row(main, unread).performClick();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor(chat.get(), unread);
        // The list is paused and stopped first, then the chat goes through its whole teardown, and
        // finally the list restarts and resumes, as when going into the chat and back.
        list.pause().stop();
        chat.pause().stop().destroy();
        list.restart().resume();
        waitUntil(() -> {
            // The row can be briefly absent while the list reloads, hence the null check before
            // reading its dot.
            View row = row(main, unread);
            return row != null && row.findViewById(R.id.iv_is_no_read).getVisibility() == View.GONE;
        });
    }

    @Test
    public void theChatSurvivesRecreationWithThePlusPanelOpen() {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, chatIntent("user_104", "吴丽华")).setup();
        find(c.get().findViewById(R.id.chat_layout), Button.class, "+").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        waitFor(c.get(), "吴丽华");
    }

    @Test
    public void closingTheMessagesTabDropsItsNewMessageListener() {
        // Reads TUIKit's private static "listeners" by reflection. Opening the Messages tab must
        // add exactly one listener, and destroying MainActivity must remove it again.
        List<?> listeners = ReflectionHelpers.getStaticField(TUIKit.class, "listeners");
        int before = listeners.size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bnv_main)).setSelectedItemId(R.id.navigation_message);
        waitFor(main.get(), "陈建国");
        assertEquals(before + 1, listeners.size());
        main.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    // ---- helpers

    private static String lastMessage(Activity main, String name) {
        return ((TextView) row(main, name).findViewById(R.id.conversation_last_msg)).getText().toString();
    }

    /** MainActivity with the Messages tab chosen, as the user taps it. */
    private static Activity messagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.navigation_message);
        return main;
    }

    /** A chat as a resident's chat button opens it. */
    private static Activity openChat(String peer, String name) {
        return Robolectric.buildActivity(ChatActivity.class, chatIntent(peer, name)).setup().get();
    }

    /**
     * Builds a C2C ChatInfo under the "chatInfo" extra, the same key that listRowsOpenTheirScreens
     * reads from the list's intent.
     */
    private static Intent chatIntent(String peer, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_C2C);
        info.setId(peer);
        info.setChatName(name);
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatInfo", info);
    }

    /** The resident posts a message to the grid worker; returns its text (or data). */
    private static String say(String from, String type, String content) {
        // content must already be an encoded key=value pair; it is appended to the form body, and
        // only the reply's "text" field is returned.
        JsonObject m = call("POST", "im/send", "from=" + from + "&to=wgy_1&elemType=" + type + "&" + content, null);
        return m.get("text").getAsString();
    }

    /** Texts and types of what the grid worker sent to peer, as the peer's app polls them. */
    private static List<String> inbox(String peer) {
        // With afterSeq=0 the server returns the peer's whole history. Only entries from wgy_1 are
        // kept, text ones as their text and others as their elemType, so one album picture gives
        // ["image"].
        JsonArray all = call("GET", "im/poll?userID=" + peer + "&afterSeq=0", null, null).getAsJsonArray("data");
        List<String> out = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("from").getAsString().equals("wgy_1")) {
                String type = m.get("elemType").getAsString();
                out.add(type.equals("text") ? m.get("text").getAsString() : type);
            }
        }
        return out;
    }

    /** The texts of the chat's rows, top to bottom. */
    private static List<String> shown(MessageLayout list) {
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        // Reads every row as a text message; a row of any other element type would fail here.
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(adapter.getItem(i).getTimMessage().getTextElem().getText());
        return out;
    }

    private static void waitFor(Activity a, String text) {
        waitUntil(() -> {
            // Each check first advances the main looper by 20 ms, so posted and delayed UI work
            // runs between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return visibleTexts(a.getWindow().getDecorView()).contains(text);
        });
    }

    /** The list row (a RecyclerView child) showing text. */
    private static View row(Activity a, String text) {
        // Only the RecyclerView's attached children are searched, so a row scrolled out of view is
        // not found and null comes back.
        ViewGroup list = a.findViewById(R.id.rv_conversation_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The gravity of the chat bubble row showing text: LEFT for the peer, RIGHT for one's own. */
    private static int side(Activity a, String text) {
        TextView t = find(a.findViewById(R.id.chat_layout), TextView.class, text);
        // Keeping only the horizontal gravity bits lets a bubble row with vertical gravity flags
        // still compare equal to LEFT or RIGHT. The text's parent is assumed to be a LinearLayout.
        return ((LinearLayout) t.getParent()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first, parent before children, first match wins. A text match casts to TextView,
        // so text is only used with TextView types such as Button and EditText.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger dragged down dy pixels over v, held still before it lifts (no fling). */
    private static void drag(View v, float dy) {
        // Down at y=20, then ten moves of dy/10 spaced 20 ms apart; for dy=600 these reach 80, 140
        // and so on up to 620. The finger then stays at the end point until 1200 ms and lifts 10
        // ms later, so the release carries almost no velocity.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1210, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
