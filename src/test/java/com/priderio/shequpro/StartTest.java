/*
 * Robolectric tests that drive WelcomePageActivity on the JVM: the first answers the permission
 * prompt, waits until the device registration id is stored and then advances the main looper to
 * the login screen; the second starts with permissions held and no active network and expects the
 * same screen after a toast.
 */
package com.priderio.shequpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.priderio.shequpro.ui.activity.LoginSecActivity;
import com.priderio.shequpro.ui.activity.WelcomePageActivity;
import com.priderio.shequpro.utils.AppSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start as a user meets it: the launcher asks for camera and microphone, registers the device with
 * the server once they are granted and, after the splash, opens the login screen. Run alone with
 * `mvn -B test -Dtest=StartTest`, it prints the screen reached with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void launcherRegistersTheDeviceAndOpensTheLoginScreen() {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[1]);
        // Nothing is registered before permissions are granted.
        assertTrue(TextUtils.isEmpty(AppSetting.getString("APPVERID")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // 0 is PackageManager.PERMISSION_GRANTED, one entry per requested permission.
        welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode, asked,
                new int[]{0, 0});
        TestSupport.waitUntil(() -> !TextUtils.isEmpty(AppSetting.getString("APPVERID")));
        // Runs what the main looper has queued for the next three seconds; the move to the login
        // screen has to fall within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Takes the activity the welcome screen moved on to, expected to be LoginSecActivity.
        Activity login = TestSupport.next(welcome, LoginSecActivity.class);
        assertTrue(welcome.isFinishing());
        assertFalse(TestSupport.visibleTexts(login.getWindow().getDecorView()).isEmpty());
        System.out.println("Screen reached: " + login.getClass().getSimpleName());
        System.out.println("Visible texts: " + TestSupport.visibleTexts(login.getWindow().getDecorView()));
    }

    @Test
    public void withoutNetworkTheSplashStillMovesOnToTheLoginScreen() {
        // Granted before start, so the launcher has nothing to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A null active network makes the device appear offline to ConnectivityManager.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // The toast is the only sign of the offline path; the splash must still move on
        // afterwards.
        assertEquals("无法连接到网络", TestSupport.lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.next(welcome, LoginSecActivity.class);
        assertTrue(welcome.isFinishing());
    }
}
