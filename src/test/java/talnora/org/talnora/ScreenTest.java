package talnora.org.talnora;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.NewsPortalServer;
import talnora.org.talnora.base.GlobalVariable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the news-portal stand-in, as a user would reach it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Before
    public void startPortal() {
        NewsPortalServer.start();
        NewsPortalServer.setMaintenance(false);
        // The ads page shows on the first home opening of the process; only its own test wants it.
        GlobalVariable.video_show = 1;
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity the app started next, created as the system would create it. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Opens the launcher, MainActivity, and follows it to the home screen. */
    static HomeActivity startHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        return next(HomeActivity.class);
    }

    /** Waits for the list to fill and gives each row's texts, joined by " | ". */
    static List<String> rows(AdapterView<?> list) throws Exception {
        waitUntil("rows", () -> list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.append(texts.length() > 0 ? " | " : "").append(text);
            }
        }
        return texts.toString();
    }

    /** Waits for a one-button dialog and gives its message. */
    static String dialogMessage() throws Exception {
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
