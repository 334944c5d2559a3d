package com.priderio.shequpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priderio.baselibrary.util.Utils;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server named by the base.url setting once, and waits for replies on the main looper. */
public final class TestSupport {
    /**
     * Guarded by the class lock, but another Robolectric sandbox in the same JVM can still find it
     * false, so start may be tried twice.
     */
    private static boolean started;

    private TestSupport() {
    }

    public static synchronized void startServer() {
        if (started) return;
        // base.url must carry an explicit port: URI.getPort gives -1 when it has none.
        int port = URI.create(System.getProperty("base.url")).getPort();
        try {
            // Any RuntimeException from start is taken to mean the port is already served, and the
            // run goes on.
            StubServer.start(port);
        } catch (RuntimeException alreadyRunning) {
            // another sandbox of this JVM has it running
        }
        started = true;
    }

    /**
     * A user signed in on an earlier run: the token, identity ("wgy" or "doctor") and IM keys that sign-in
     * stores, taken from the stand-in server. The sign-in screens themselves are tested in their own job.
     */
    public static void signIn(String phone, String identity) {
        startServer();
        // The form is sent unencoded, which holds for a digits-only phone. The password goes
        // through Utils.MD5 first.
        JsonObject login = call("POST", "api/phoneLogin", "phone=" + phone + "&password=" + Utils.MD5("123456"), null);
        String token = login.get("token").getAsString();
        CommonData.setAuthorization(token);
        CommonData.setIdentity(identity);
        // The three TX_ values come from this one reply. A missing field throws here, before any
        // screen reads them.
        JsonObject sig = call("GET", "api/wgyUserSig", null, token);
        AppSetting.putString("TX_USER_SIG", sig.get("userSig").getAsString());
        AppSetting.putString("TX_USER_ID", sig.get("id").getAsString());
        AppSetting.putString("TX_USER_ACCOUNT", sig.get("account").getAsString());
    }

    /** One request to the stand-in server, as another party (a resident's app, say) would send it; returns data. */
    public static JsonObject call(String method, String path, String form, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("base.url") + path).openConnection();
            c.setRequestMethod(method);
            // The token is sent as the whole header value, with no scheme prefix.
            if (token != null) c.setRequestProperty("Authorization", token);
            if (form != null) {
                // Only a non-null form makes this a body request. GET callers pass null.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // An HTTP error status makes getInputStream throw IOException, which becomes an
            // AssertionError below.
            try (InputStream in = c.getInputStream()) {
                JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // Any code other than 2000 fails the test, reporting the path and the whole body.
                if (body.get("code").getAsInt() != 2000) throw new AssertionError(path + ": " + body);
                // An object in data is unwrapped. Anything else, such as a list page, returns the
                // whole body, so callers read getAsJsonArray("data").
                return body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** Idles the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15 s deadline runs on the wall clock, not on the looper's clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idle before checking, so callbacks already posted by finished replies run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                // Real sleep gives the HTTP threads time to deliver and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, then builds that one from the intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the intent queued and sees only the head. If a different activity was
        // started first, this never matches and times out.
        waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && type.getName().equals(i.getComponent().getClassName());
        });
        // Popping it lets the next call see the activity started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A person's tap: only on a view that takes taps, and not faster than the screens' double-tap guard (200 ms). */
    public static void tap(View view) {
        try {
            // Real time keeps consecutive taps over 200 ms apart even when called back to back.
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (!view.isClickable()) throw new AssertionError("not clickable: " + view);
        view.performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture on disk: its path loads through Glide as an avatar URL would. */
    public static String picture() throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile("picture", ".png");
        // Writes a 16x16 RGB PNG through java.awt on the host JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", file);
        return file.getPath();
    }

    /** Whether the image view shows the drawable made from this resource (a placeholder, say). */
    public static boolean shows(ImageView view, int resId) {
        // No drawable at all counts as not showing the resource.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE both drop the whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text is trimmed, so " 7 " gives "7". Whitespace-only text is left out.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child index order.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
