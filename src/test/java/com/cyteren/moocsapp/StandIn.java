package com.cyteren.moocsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.zhy.http.okhttp.request.RequestCall;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The server stand-in, started once per test JVM on the port that the proxy setting names. */
public final class StandIn {
    private static StandInServer server;

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(Integer.getInteger("http.proxyPort"));
        }
        return server;
    }

    /** A fresh start for a test: the seed's data again, no activity or subscriber left from an earlier test. */
    public static StandInServer fresh() throws Exception {
        server().reset();
        MyActivityManager.finishAll();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return server;
    }

    /** Logs in from the launcher screen as a user would; returns the screen the app goes on to. */
    public static Activity logIn(String phone, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginnameET)).setText(phone);
        ((EditText) login.findViewById(R.id.logincodeET)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        settle();
        return follow(login);
    }

    /** Opens the screen that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        settle();
        return activity;
    }

    /** Settles until the condition holds: some screens reload when an event or a timer comes. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(10);
            settle();
        }
    }

    private static boolean holds(Callable<Boolean> condition) throws Exception {
        try {
            return condition.call();
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** Runs the main looper until no request of the app is in flight and nothing is due. */
    public static void settle() throws Exception {
        server();
        OkHttpClient client = client();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("the app's requests did not settle");
    }

    /** Runs {@code step} as with no network: the proxy setting points nowhere and no connection is kept. */
    public static void offline(Callable<?> step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        client().connectionPool().evictAll();
        try {
            step.call();
            settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    private static OkHttpClient client() throws Exception {
        Field f = RequestCall.class.getDeclaredField("CLIENT");
        f.setAccessible(true);
        return (OkHttpClient) f.get(null);
    }
}
