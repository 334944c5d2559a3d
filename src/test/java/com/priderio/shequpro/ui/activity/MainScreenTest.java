/*
 * Drives the main screen after sign-in, against the test server started before each test. Each
 * test signs in first. mainScreen then builds the activity, stores its controller in
 * mainController and waits for Home to show the user's name. select switches bottom tabs and idles
 * the main looper so fragment changes land before any assertion. The tests cover Home's figures
 * against the server's own reply, the menu targets, the card dialog and reload on returning to
 * Home. They also cover Mine for grid members and doctors, switching identity and signing out.
 */
package com.priderio.shequpro.ui.activity;

import static com.priderio.shequpro.TestSupport.tap;
import static com.priderio.shequpro.TestSupport.text;
import static com.priderio.shequpro.TestSupport.lastToast;
import static com.priderio.shequpro.TestSupport.next;
import static com.priderio.shequpro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.priderio.shequpro.R;
import com.priderio.shequpro.TestSupport;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.MyTimeUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after sign-in: its tabs, Home's data, menu and card, and Mine's identity, switch and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application, used to read string resources for the expected texts.
     */
    private Application app;

    @Before
    public void setUp() {
        // Started before each test, since every test here signs in and loads data through the
        // server.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeShowsTheUserOpensTheMenuAndTheCardAndReloadsWhenShownAgain() {
        TestSupport.signIn("13800000001", CommonString.GridMemberSign);
        // Fetches the same Home data the screen loads, with the session token, so the expected
        // figures come from the server and are not fixed in the test.
        JsonObject home = TestSupport.call("GET", "api/wgy_index", null, CommonData.getToken());
        MainActivity main = mainScreen("张网格");
        String community = home.getAsJsonObject("belongCommunity").get("name").getAsString();
        // The greeting is the time-of-day phrase from MyTimeUtils followed directly by the user's
        // name.
        assertEquals(MyTimeUtils.getTimeDescribe() + "张网格", text(main, R.id.tv_home_head_title));
        assertEquals(home.get("works").getAsString(), text(main, R.id.tv_finish_works));
        assertEquals(home.get("report").getAsString(), text(main, R.id.tv_home_handle_works));
        assertEquals(community, text(main, R.id.tv_home_add));
        assertEquals(app.getString(R.string.grid_manager), text(main, R.id.tv_home_identity));
        // Home also stores the community and the user name in AppSetting, where the Mine
        // assertions read them later.
        assertEquals(community, AppSetting.getString("ADDRESS_NAME"));
        assertEquals("张网格", AppSetting.getString("USER_NAME"));

        RecyclerView menu = main.findViewById(R.id.rv_home_menu_list);
        // Measuring and laying out at 1080 by 1920 binds all eight menu holders, so
        // findViewHolderForAdapterPosition returns a holder for every index in the loop.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        // Entries follow the adapter order; a null entry means that item must start nothing and
        // show the not-open toast, as positions 2 to 5 do.
        Class<?>[] opens = {MailListActivity.class, GridWorksListActivity.class, null, null, null, null,
                CloudOneMouthActivity.class, CommunityAnnouncementListActivity.class};
        for (int i = 0; i < opens.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only what
            // its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (opens[i] == null) {
                assertEquals(null, started);
                assertEquals(app.getString(R.string.not_open_hint), lastToast());
            } else {
                assertEquals(opens[i].getName(), started.getComponent().getClassName());
            }
        }

        tap(main.findViewById(R.id.civ_home_zxing));
        // The card is the latest dialog shown; its close button must dismiss it.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        card.findViewById(R.id.tv_close).performClick();
        assertFalse(card.isShowing());

        // The tabs are fragments tagged "home" and "mine", switched by hiding one and showing the
        // other.
        FragmentManager fm = main.getSupportFragmentManager();
        select(main, R.id.navigation_mine);
        assertTrue(fm.findFragmentByTag("home").isHidden());
        assertFalse(fm.findFragmentByTag("mine").isHidden());
        ((TextView) main.findViewById(R.id.tv_home_user_name)).setText("");
        select(main, R.id.navigation_home);
        assertTrue(fm.findFragmentByTag("mine").isHidden());
        waitUntil(() -> "张网格".equals(text(main, R.id.tv_home_user_name)));
    }

    @Test
    public void mineOfAGridMemberOpensTheAddressBookAndSwitchesIdentity() {
        TestSupport.signIn("13800000003", CommonString.GridMemberSign);
        MainActivity main = mainScreen("王双岗");
        select(main, R.id.navigation_mine);
        assertEquals("王双岗", text(main, R.id.tv_mine_name));
        assertEquals(app.getString(R.string.grid_manager), text(main, R.id.tv_mine_identity));
        assertEquals(AppSetting.getString("ADDRESS_NAME"), text(main, R.id.tv_mine_address));
        assertEquals(app.getString(R.string.contact_future_assistant), text(main, R.id.tv_connect_title));
        // Grid members have the address-book row, and it opens the mail list.
        tap(main.findViewById(R.id.ll_mine_mail_all));
        assertEquals(MailListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(main.findViewById(R.id.ll_choose_identity));
        ChooseIdentityActivity choose = next(main, ChooseIdentityActivity.class);
        // A copy of the request that main sent, so that choose's result can be delivered back to
        // main below.
        Intent asked = new Intent(choose.getIntent());
        tap(choose.findViewById(R.id.tv_doctor));
        // Picking the doctor identity changes the stored identity at once.
        assertEquals(CommonString.DoctorSign, CommonData.getIdentity());
        next(choose, MainActivity.class);
        // Handing choose's result back to main is what makes main finish.
        shadowOf(main).receiveResult(asked, shadowOf(choose).getResultCode(), null);
        assertTrue(main.isFinishing());
        // Destroyed through mainController, which mainScreen set for this test.
        mainController.pause().stop().destroy();
    }

    @Test
    public void mineOfADoctorShowsTheServersNameAndHasNoOtherIdentity() {
        TestSupport.signIn("13800000002", CommonString.DoctorSign);
        MainActivity main = mainScreen("李医生");
        // With the stored name cleared, Mine can only get the name from the server.
        AppSetting.putString("USER_NAME", "");
        select(main, R.id.navigation_mine);
        waitUntil(() -> "李医生".equals(text(main, R.id.tv_mine_name)));
        assertEquals(app.getString(R.string.doctor), text(main, R.id.tv_mine_identity));
        // Doctors have no address-book row.
        assertEquals(View.GONE, main.findViewById(R.id.ll_mine_mail_all).getVisibility());
        assertEquals(app.getString(R.string.contact_doctor), text(main, R.id.tv_connect_title));
        tap(main.findViewById(R.id.ll_choose_identity));
        // With no other identity, the switch row only shows a toast; the wait allows for a late
        // server answer, and main stays open.
        waitUntil(() -> app.getString(R.string.emptyIdetityChange).equals(lastToast()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void signOutLeavesImAndReturnsToTheLoginScreen() {
        TestSupport.signIn("13800000001", CommonString.GridMemberSign);
        // IM is logged in first with no-op callbacks; waiting for the logged-in status ensures
        // sign-out has a live session to end.
        TUIKit.login(AppSetting.getString("TX_USER_ACCOUNT"), AppSetting.getString("TX_USER_SIG"), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        MainActivity main = mainScreen("张网格");
        select(main, R.id.navigation_mine);
        tap(main.findViewById(R.id.tv_mine_exit));
        next(main, LoginSecActivity.class);
        assertTrue(main.isFinishing());
        // Sign-out empties the token, the identity and the IM signature, and logs IM out.
        assertTrue(CommonData.getToken().isEmpty());
        assertTrue(CommonData.getIdentity().isEmpty());
        assertTrue(AppSetting.getString("TX_USER_SIG").isEmpty());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }

    @Test
    public void homeDataArrivingAfterTheMainScreenClosedIsTakenQuietly() {
        TestSupport.signIn("13800000001", CommonString.GridMemberSign);
        MainActivity main = mainScreen("张网格");
        select(main, R.id.navigation_mine);
        // The view is kept as a reference so its text can still be read after the activity is
        // destroyed.
        TextView name = main.findViewById(R.id.tv_home_user_name);
        name.setText("");
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.navigation_home);
        mainController.pause().stop().destroy();
        // The wait passes only once the late reply has been written into the view of the destroyed
        // screen.
        waitUntil(() -> "张网格".equals(name.getText().toString()));
    }

    /**
     * Set by every mainScreen call and used to drive that activity through pause, stop and
     * destroy; only the latest screen is kept.
     */
    private ActivityController<MainActivity> mainController;

    /** The main screen opens on Home; waits until Home shows the signed-in user's name. */
    private MainActivity mainScreen(String name) {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Home loads the name asynchronously, so this wait is what ensures its data has arrived.
        waitUntil(() -> name.equals(text(main, R.id.tv_home_user_name)));
        return main;
    }

    private static void select(MainActivity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(tab);
        // Idling runs the fragment transaction and any other work the tab switch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
