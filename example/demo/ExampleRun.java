package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.seldenix.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs GameDemo under Robolectric against the stand-in server, playing the player's part: it
 * registers an account on the Matrix login screen and answers the dialogs. Prints each toast,
 * a toast repeated in a row once.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private int toastsSeen;
    private String lastToast;

    @Test
    public void run() throws Exception {
        TestSupport.server();
        Activity game = TestSupport.game();
        GameDemo demo = new GameDemo();

        System.out.println("== init and login");
        demo.start(game);
        TestSupport.registerOnLoginScreen(game, "player" + System.currentTimeMillis() % 100000, "secret12");
        settle();
        System.out.println("== pay");
        demo.pay(game);
        settle();
        System.out.println("== logout, confirmed");
        demo.logout(game);
        answer(DialogInterface.BUTTON_POSITIVE);
        System.out.println("== exit, confirmed");
        demo.exit(game);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private void answer(int button) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + Shadows.shadowOf(dialog).getMessage() + " -> " + dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        settle();
    }

    // Lets replies come back for a second, printing the toasts that they show.
    private void settle() throws Exception {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50; i++) {
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (ShadowToast.shownToastCount() > toastsSeen) {
                    toastsSeen = ShadowToast.shownToastCount();
                    // The init request is sent again after every failed check: its toast is printed once.
                    if (!ShadowToast.getTextOfLatestToast().equals(lastToast)) {
                        lastToast = ShadowToast.getTextOfLatestToast();
                        System.out.println("toast: " + lastToast);
                    }
                }
            }
            Thread.sleep(20);
        }
    }
}
