package com.seldenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Test helpers: the stand-in server, waiting on the main looper, views and toasts. */
public class TestSupport {
    public static StandInServer server() throws Exception {
        return StandInServer.start();
    }

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The Matrix screen that the activity's last startActivity opened. */
    public static Activity container(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(com.seldenix.activity.view.ContainerActivity.class, intent).setup().get();
    }

    /** On the login screen that game opened, registers a new account through the account registration. */
    public static Activity registerOnLoginScreen(Activity game, String account, String password) {
        Activity screen = container(game);
        click(content(screen), "用户名注册");
        type(content(screen), "字母和数字", account);
        type(content(screen), "字母和数字，不少于6位", password);
        click(content(screen), "立即注册");
        return screen;
    }

    public static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The first text view (button and field included) under root whose text or hint is text. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            if (text.equals(tv.getText().toString()) || (tv.getHint() != null && text.equals(tv.getHint().toString()))) {
                return tv;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(View root, String hint, String text) {
        find(root, hint).setText(text);
    }

    /** Clicks the view with the text, or the row that holds it when the row takes the click. */
    public static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
