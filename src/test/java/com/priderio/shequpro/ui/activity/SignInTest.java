/*
 * Drives the login screen under Robolectric against the server that TestSupport starts before each
 * test. It checks the path from form input through the sign-in reply to the next screen, the
 * stored identity and IM account, and the IM login state. Each test builds its screen with
 * login(), which ticks the agreement box and fills both fields. WeChat tests first add a fake
 * WeChat package with installWeChat(), then replay WeChat's reply with weChatAnswers(), which
 * stops and later restarts the controller that login() saved. Phone binding reads the SMS code
 * from the server's printed output through smsCodeSentOn().
 */
package com.priderio.shequpro.ui.activity;

import static com.priderio.shequpro.TestSupport.tap;
import static com.priderio.shequpro.TestSupport.lastToast;
import static com.priderio.shequpro.TestSupport.next;
import static com.priderio.shequpro.TestSupport.visibleTexts;
import static com.priderio.shequpro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priderio.baselibrary.widgets.view.PhoneCode;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.bean.LoginBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.LoginUtils;
import com.priderio.shequpro.wxapi.WXEntryActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.ResponseBody;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign-in from the login screen: phone and password, WeChat, phone binding, roles, IM, agreements, expiry. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Package name used both to install the fake WeChat and to check that the SDK's auth request
     * is aimed at it.
     */
    private static final String WECHAT = "com.tencent.mm";
    private Application app;
    /**
     * Controller of the screen most recently built by login(). weChatAnswers() needs it to stop
     * the screen while WXEntryActivity runs and to bring it back afterwards, so login() must come
     * first.
     */
    private ActivityController<LoginSecActivity> loginScreen;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Cleared because a login screen built with a stored code goes straight into WeChat
        // sign-in on create, as the no-network test shows. Logging the IM SDK out keeps the
        // previous test's session from satisfying the login-status checks. Both callbacks ignore
        // the outcome.
        Constants.WECHAT_CODE = "";
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * With the agreement unticked, a tap only toasts the agreement reminder. Each case row is
     * {phone, password, expected toast}: an empty phone, a ten-digit phone and an empty password.
     */
    @Test
    public void phoneFormIsCheckedBeforeAnythingIsSent() {
        LoginSecActivity login = login("13800000001", "123456");
        CheckBox agreement = login.findViewById(R.id.cb_login_agreement);
        agreement.setChecked(false);
        tap(login.findViewById(R.id.tv_login));
        assertEquals(text(R.string.read_agreement), lastToast());
        agreement.setChecked(true);
        String[][] cases = {{"", "123456", text(R.string.phone_empty)}, {"1380000000", "123456", text(R.string.phone_err)},
                {"13800000001", "", text(R.string.pw_err)}};
        for (String[] c : cases) {
            fill(login, c[0], c[1]);
            tap(login.findViewById(R.id.tv_login));
            assertEquals(c[2], lastToast());
        }
        // A second of main-looper time lets any request sent by mistake store a token or start a
        // screen. The two checks after it then show that nothing left the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TextUtils.isEmpty(CommonData.getToken()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * waitUntil polls until the server's own message reaches the toast. The token stays empty and
     * the screen stays open.
     */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginSecActivity login = login("13800000001", "654321");
        tap(login.findViewById(R.id.tv_login));
        waitUntil(() -> "密码错误".equals(lastToast()));
        assertTrue(TextUtils.isEmpty(CommonData.getToken()));
        assertFalse(login.isFinishing());
    }

    /**
     * This account's reply leads straight to MainActivity. The IM account, user id and signature
     * land in AppSetting, and the IM SDK ends logged in as that account.
     */
    @Test
    public void gridMemberSignsInToImAndOpensTheMainScreen() {
        LoginSecActivity login = login("13800000001", "123456");
        tap(login.findViewById(R.id.tv_login));
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(CommonString.GridMemberSign, CommonData.getIdentity());
        assertEquals("wgy_1", AppSetting.getString("TX_USER_ACCOUNT"));
        assertEquals("1", AppSetting.getString("TX_USER_ID"));
        assertFalse(AppSetting.getString("TX_USER_SIG").isEmpty());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        assertEquals("wgy_1", V2TIMManager.getInstance().getLoginUser());
    }

    /**
     * This account's reply opens ChooseIdentityActivity carrying the identity info. Tapping the
     * doctor entry stores the doctor sign and finishes the chooser.
     */
    @Test
    public void bothRolesChooseAnIdentityThatColoursLaterScreens() {
        LoginSecActivity login = login("13800000003", "123456");
        tap(login.findViewById(R.id.tv_login));
        ChooseIdentityActivity choose = next(login, ChooseIdentityActivity.class);
        assertNotNull(choose.getIntent().getSerializableExtra("identityInfo"));
        tap(choose.findViewById(R.id.tv_doctor));
        assertEquals(CommonString.DoctorSign, CommonData.getIdentity());
        assertTrue(choose.isFinishing());
        next(choose, MainActivity.class);
        // A screen built afterwards reads the stored identity when it is created, so its status
        // bar shows the doctor colour.
        CommunityAnnouncementListActivity later = Robolectric.buildActivity(CommunityAnnouncementListActivity.class).setup().get();
        ColorDrawable bar = (ColorDrawable) later.findViewById(R.id.top_status_bar_rl).getBackground();
        assertEquals(later.getColor(R.color.color_7DC9E7), bar.getColor());
    }

    /**
     * For an account with no roles, the server's message is toasted, no screen is started and the
     * login screen stays.
     */
    @Test
    public void anAccountWithoutRolesIsToldSo() {
        LoginSecActivity login = login("13800000005", "123456");
        tap(login.findViewById(R.id.tv_login));
        waitUntil(() -> "暂无相关身份,请联系管理员".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * TestSupport.signIn stores a session without going through the login screen. Camera and audio
     * are granted so the welcome screen does not stop to ask for them.
     */
    @Test
    public void storedSignInPassesTheStartIntoImAndTheMainScreen() {
        TestSupport.signIn("13800000001", CommonString.GridMemberSign);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // Waits until the version check has stored APPVERID. Then it advances the main looper
        // three seconds so the welcome screen's delayed work runs before MainActivity is expected.
        waitUntil(() -> !AppSetting.getString("APPVERID").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertEquals("wgy_1", V2TIMManager.getInstance().getLoginUser());
    }

    /**
     * The tap order matters. The first tap gets the agreement reminder, the second gets the
     * not-installed toast, and only after installWeChat() does the third tap send the SDK request.
     * The bound code then signs in as a grid member.
     */
    @Test
    public void weChatSignInGoesThroughTheSdkAndWxEntry() {
        LoginSecActivity login = login("", "");
        CheckBox agreement = login.findViewById(R.id.cb_login_agreement);
        View weChat = login.findViewById(R.id.iv_wechat_login);
        agreement.setChecked(false);
        tap(weChat);
        assertEquals(text(R.string.read_agreement), lastToast());
        agreement.setChecked(true);
        tap(weChat);
        assertEquals(text(R.string.wechat_no_install), lastToast());
        installWeChat();
        tap(weChat);
        weChatAnswers("code_bound");
        next(login, MainActivity.class);
        assertEquals("1", AppSetting.getString("TX_USER_ID"));
        assertEquals(CommonString.GridMemberSign, CommonData.getIdentity());
    }

    /**
     * An unbound code makes the login screen start BindPhoneActivity and keep the request intent.
     * That intent is later used to hand the bind screen's result back.
     */
    @Test
    public void unboundWeChatUserBindsAPhoneWithAnSmsCode() {
        LoginSecActivity login = login("", "");
        installWeChat();
        tap(login.findViewById(R.id.iv_wechat_login));
        weChatAnswers("code_unbound");
        // peek leaves the intent queued, so getNextStartedActivity on the next line still receives
        // it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent asked = shadowOf(login).getNextStartedActivity();
        // the system hands the started screen its own copy (LoginUtils later re-targets the bind screen's intent)
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, new Intent(asked)).setup().get();
        TextView next = bind.findViewById(R.id.tv_tonext);
        EditText phone = bind.findViewById(R.id.et_bind_phone);
        // A seven-digit number leaves the next button unclickable. Eleven digits make it
        // clickable, but this number fails the format check and is only rejected with a toast
        // after the tap.
        phone.setText("1390000");
        assertFalse(next.isClickable());
        phone.setText("10000000000");
        tap(next);
        assertEquals(text(R.string.phone_err), lastToast());
        phone.setText("13900000004");
        // The tap on next asks for the code. The code boxes then appear, the hint names the target
        // number, and next stays unclickable until a code is typed.
        String code = smsCodeSentOn(next, "13900000004");
        PhoneCode boxes = bind.findViewById(R.id.pc_code_info);
        waitUntil(() -> boxes.getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(bind.getWindow().getDecorView()).contains("验证码已发送至 +86 13900000004"));
        assertFalse(next.isClickable());
        ((EditText) boxes.getChildAt(1)).setText(code);
        tap(next);
        next(bind, MainActivity.class);
        // The bind screen records BIND_SUCCESS_RESULT and opens the main screen. Passing that
        // result back with the original request intent is what makes the login screen finish.
        assertEquals(LoginUtils.BIND_SUCCESS_RESULT, shadowOf(bind).getResultCode());
        assertEquals("wgy_4", AppSetting.getString("TX_USER_ACCOUNT"));
        shadowOf(login).receiveResult(asked, shadowOf(bind).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    /**
     * Builds the bind screen directly with a LoginBean that holds only id "4" under "login_info".
     */
    @Test
    public void theCodeIsSentAgainOnlyWhenTheUserAsks() {
        LoginBean weChat = new Gson().fromJson("{\"id\":\"4\"}", LoginBean.class);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("login_info", weChat)).setup().get();
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText("13900000006");
        smsCodeSentOn(bind.findViewById(R.id.tv_tonext), "13900000006");
        TextView hint = bind.findViewById(R.id.tv_time_info);
        // In each round the hint counts down and cannot be clicked. 61 seconds of looper time run
        // the countdown out and restore the get-code text. Only round 0 taps the hint to ask
        // again, so round 1 shows that a second request restarts the countdown. It also shows
        // that, once the countdown ends, the code is not sent again without a tap.
        for (int round = 0; round < 2; round++) {
            waitUntil(() -> hint.getText().toString().endsWith("后重新获取验证码"));
            assertFalse(hint.isClickable());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(text(R.string.get_vcode), hint.getText().toString());
            if (round == 0) smsCodeSentOn(hint, "13900000006");
        }
    }

    /**
     * With no active network, both login screens are built with a WeChat code already stored. Each
     * must toast the no-network message on create and leave the progress overlay gone.
     */
    @Test
    public void weChatSignInWithoutNetworkTakesTheProgressAway() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : List.of(LoginSecActivity.class, LoginActivity.class)) {
            Constants.WECHAT_CODE = "code_bound";
            Activity login = Robolectric.buildActivity(screen).setup().get();
            assertEquals("无法连接到网络", lastToast());
            assertEquals(View.GONE, login.findViewById(R.id.rl_progress_all).getVisibility());
        }
    }

    @Test
    public void aSuccessWithoutDataIsReportedAsNoDataWithItsMessage() throws Exception {
        // a reply as the network layer receives it: the success code and no data field
        String[] got = {null};
        // handleResult is private, so it is reached by reflection on a freshly built
        // XRetrofitUtils. got is a one-element array so the anonymous listener can record which
        // callback fired and with what text.
        Method handle = XRetrofitUtils.class.getDeclaredMethod("handleResult", Response.class, XRetrofitUtils.OnResultListener.class);
        handle.setAccessible(true);
        handle.invoke(new XRetrofitUtils.Builder().build(), Response.success(ResponseBody.create(null,
                "{\"code\":2000,\"msg\":\"暂无数据\"}")), new XRetrofitUtils.OnResultListener() {
            public void onSuccess(String data) { got[0] = "success " + data; }
            public void onServerError() { got[0] = "server error"; }
            public void onNetWorkError() { got[0] = "network error"; }
            public void onNoData(String msg) { got[0] = "no data " + msg; }
        });
        assertEquals("no data 暂无数据", got[0]);
    }

    /**
     * Each link opens AgreementActivity with the matching title. The WebView receives the server's
     * HTML through loadDataWithBaseURL, and that HTML must carry an h3 heading equal to the title.
     */
    @Test
    public void agreementAndPrivacyPolicyShowTheServersHtml() {
        LoginSecActivity login = login("", "");
        int[] links = {R.id.tv_user_agreement, R.id.tv_privacy_policy};
        String[] titles = {text(R.string.user_agreement_normal), text(R.string.privacy_agreement)};
        for (int i = 0; i < links.length; i++) {
            tap(login.findViewById(links[i]));
            AgreementActivity doc = next(login, AgreementActivity.class);
            assertEquals(titles[i], ((TextView) doc.findViewById(R.id.tv_title)).getText().toString());
            WebView page = doc.findViewById(R.id.wv_agreement);
            waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>" + titles[i] + "</h3>"));
        }
    }

    /**
     * A stored token the server treats as expired makes the main screen open the login screen with
     * FLAG_ACTIVITY_CLEAR_TASK and the token_err toast. It also clears both the token and the
     * identity.
     */
    @Test
    public void expiredSignInOpensTheLoginScreen() {
        CommonData.setAuthorization("expired-token");
        CommonData.setIdentity(CommonString.GridMemberSign);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginSecActivity login = next(main, LoginSecActivity.class);
        assertEquals(text(R.string.token_err), lastToast());
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(CommonData.getToken().isEmpty());
        assertTrue(CommonData.getIdentity().isEmpty());
    }

    @Test
    public void screensNothingStartsStillOpen() {
        // Builds screens directly, since no flow in these tests opens them. It checks only that
        // they inflate and show their texts, including five occurrences of "1212" on the second
        // identity screen.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(visibleTexts(old.getWindow().getDecorView()).contains("微信登录"));
        ChooseIdentitySecActivity sec = Robolectric.buildActivity(ChooseIdentitySecActivity.class).setup().get();
        assertTrue(visibleTexts(sec.getWindow().getDecorView()).contains(text(R.string.change_identity)));
        assertEquals(5, Collections.frequency(visibleTexts(sec.getWindow().getDecorView()), "1212"));
    }

    private LoginSecActivity login(String phone, String password) {
        // Each call replaces loginScreen with a new controller. The agreement box is ticked so
        // that the tests reach the field checks and the network.
        loginScreen = Robolectric.buildActivity(LoginSecActivity.class).setup();
        LoginSecActivity login = loginScreen.get();
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        fill(login, phone, password);
        return login;
    }

    private static void fill(LoginSecActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.tiet_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.tiet_login_pw)).setText(password);
    }

    private String text(int res) {
        return app.getString(res);
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        // Robolectric's package manager now reports the package, which is enough for the app's
        // WeChat-installed check to pass on the next tap.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat takes the SDK's auth request, the user agrees, and WeChat answers the app's WXEntryActivity with a code (the extras WeChat puts on its reply). */
    private void weChatAnswers(String code) {
        // The SDK's request is the last activity the app asked to start. It must target WeChat and
        // ask for the userinfo scope.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, request.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        // Stops the login screen as if WeChat were in front. restart().resume() at the end brings
        // it back to the foreground, after which the tests expect it to carry on with the stored
        // code.
        loginScreen.pause().stop();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The response echoes the request's state, as WeChat's reply does.
        resp.state = req.state;
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum comes from the SDK's own helper over the content, SDK version and sender
        // package. Together with those extras and the token key, it lets WXEntryActivity accept
        // the intent as a reply from WeChat.
        Intent answer = new Intent().setClassName(app, WXEntryActivity.class.getName()).putExtras(extras)
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, sdk)
                .putExtra(ConstantsAPI.APP_PACKAGE, WECHAT).putExtra(ConstantsAPI.CHECK_SUM, b.a(content, sdk, WECHAT))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // create() alone is enough: WXEntryActivity stores the code in Constants.WECHAT_CODE and
        // finishes itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        assertTrue(entry.isFinishing());
        assertEquals(code, Constants.WECHAT_CODE);
        loginScreen.restart().resume();
    }

    /** Taps "get code" and reads the code from the stand-in server's log, as the SMS would bring it. */
    private static String smsCodeSentOn(View button, String phone) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is swapped for an auto-flushing capture so the printed code can be
        // polled while the server writes it. The pattern includes the phone number, so a code
        // printed for another number never matches. Because each call uses a fresh log, a code
        // from an earlier request is not picked up.
        System.setOut(new PrintStream(log, true));
        try {
            Pattern sms = Pattern.compile("verification code for " + phone + ": (\\d+)");
            tap(button);
            waitUntil(() -> sms.matcher(log.toString()).find());
            Matcher m = sms.matcher(log.toString());
            assertTrue(m.find());
            return m.group(1);
        } finally {
            // Restores the real output and prints the captured text to it, so the server's log is
            // not lost even if the wait fails.
            System.setOut(out);
            out.print(log);
        }
    }
}
