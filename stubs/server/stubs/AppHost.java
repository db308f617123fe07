package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import talnora.org.talnora.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Android is the host of this app, and Robolectric stands in for the device here: this
 * starts the news-portal stand-in, opens the launcher activity (MainActivity), creates each
 * activity the app starts, runs the main looper, and prints what the screen it lands on shows.
 * Run it with `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        // Else Robolectric fetches a preinstrumented android-all of its own.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("news-portal stand-in at " + NewsPortalServer.start());
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs until nothing new has started for three seconds, thirty seconds at most.
        long quietFrom = System.currentTimeMillis();
        long end = quietFrom + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietFrom < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietFrom = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + shadowOf(dialog).getMessage());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "- row " + (i + 1));
                print(adapter.getView(i, null, (ViewGroup) view), indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
    }
}
