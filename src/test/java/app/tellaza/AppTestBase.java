package app.tellaza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import app.tellaza.network.EndpointFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import videoservice.VideoService;

/**
 * Runs each test as a fresh start of the app against the video service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static VideoService service;

    @Before
    public void startApp() throws Exception {
        if (service == null) {
            service = new VideoService(0);
            System.setProperty("tellaza.baseUrl", service.baseUrl());
        }
        // A new process builds its endpoint again, with its own context.
        for (String name : new String[]{"retrofit", "apiEndpoint"}) {
            Field field = EndpointFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Stores the user as OtpInputActivity does after a login. */
    static void loginAs(String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("tellaza", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("user", "{\"phone\":\"" + phone + "\",\"response\":200}").commit();
    }

    /** Every network disconnected, as isNetConnected and NetworkInterceptor read it. */
    static void goOffline(Context context) {
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            manager.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        manager.setActiveNetworkInfo(null);
    }

    /** A test's own call to the stand-in; returns the JSON it answers. */
    static String call(String pathAndQuery) throws IOException {
        try (InputStream in = new URL(service.baseUrl() + "service.asmx/" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Lets the main looper run, and the calls to the stand-in answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Waits for a snackbar and returns its message. */
    static String snackbar(Activity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().trim();
    }

    /** Waits for an alert with this message (progress dialogs are alerts too) and returns it. */
    static AlertDialog alert(String message) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The next screen that the activity starts, past its permission requests. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            do {
                next[0] = shadowOf(activity).getNextStartedActivity();
            } while (next[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
            return next[0] != null;
        });
        return next[0];
    }

    static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }
}
