package talnora.org.talnora;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubs.NewsPortalServer;
import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the news-portal stand-in, as a user would reach it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** A body that is not JSON, as a portal under maintenance answers. */
    static final String NOT_JSON = "<html><body>Site under maintenance</body></html>";
    /** Each list the app reads, with a whole entry and then one that lacks every key. */
    static final String LATER_ENTRY_MISSING_A_KEY;

    static {
        String entry = "[{\"id\":\"1\",\"name\":\"Whole entry\",\"email\":\"a@example.com\",\"date_time\":\"2025-03-20 09:00:00\","
                + "\"image\":\"\",\"description\":\"\",\"mobile\":\"1\",\"address\":\"Road\",\"comment\":\"c\",\"user_name\":\"u\"},{}]";
        LATER_ENTRY_MISSING_A_KEY = "{\"status\":\"1\",\"ads\":[],\"news\":" + entry + ",\"users\":" + entry
                + ",\"datas\":" + entry + ",\"galleries\":" + entry + ",\"user_comments\":" + entry + "}";
    }

    private static HttpServer replies;
    private static volatile String replyBody;
    private static volatile CountDownLatch held = new CountDownLatch(0);
    private final Map<Field, Object> addresses = new HashMap<>();

    /** The controller of the activity that next() created last. */
    static ActivityController<?> lastOpened;

    @Before
    public void startPortal() throws Exception {
        NewsPortalServer.start();
        NewsPortalServer.setMaintenance(false);
        // The ads page shows on the first home opening of the process; only its own test wants it.
        GlobalVariable.video_show = 1;
        for (Field address : WebServices.class.getFields()) {
            addresses.put(address, address.get(null));
        }
    }

    /** Points back at the stand-in the addresses that a test pointed at reply(). */
    @After
    public void restoreAddresses() throws Exception {
        release();
        for (Map.Entry<Field, Object> address : addresses.entrySet()) {
            address.getKey().set(null, address.getValue());
        }
    }

    /**
     * An address on this machine, apart from the stand-in, that answers every request with body;
     * a held answer goes out only at release().
     */
    static String reply(String body, boolean hold) throws Exception {
        replyBody = body;
        held = new CountDownLatch(hold ? 1 : 0);
        if (replies == null) {
            replies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            replies.createContext("/", exchange -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                byte[] bytes = replyBody.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            replies.setExecutor(Executors.newCachedThreadPool());
            replies.start();
        }
        return "http://127.0.0.1:" + replies.getAddress().getPort() + "/reply";
    }

    static void release() {
        held.countDown();
    }

    /** Volley's dispatcher threads now running, of every request queue. */
    static int dispatchers() {
        int running = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CacheDispatcher || thread instanceof NetworkDispatcher) {
                running++;
            }
        }
        return running;
    }

    /**
     * Closes a screen whose answer is held back, then lets the answer go: the screen's request
     * queue (Volley's cache thread and four network threads) stops, and nothing, such as a
     * message, reaches the closed screen.
     */
    static void closeBeforeTheAnswer(Runnable close) throws Exception {
        int open = dispatchers();
        close.run();
        ShadowAlertDialog.reset();
        release();
        waitUntil("the closed screen's request queue stopped", () -> dispatchers() <= open - 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static void closeBeforeTheAnswer(ActivityController<?> screen) throws Exception {
        closeBeforeTheAnswer(() -> screen.pause().stop().destroy());
    }

    /** After an answer whose later entry lacks a key: the maintenance message, and a list view that lays out. */
    static void maintenanceAndListInStep(ListView list) throws Exception {
        assertEquals("Server under maintenance", dialogMessage());
        // A layout pass with no new measure, as a scroll gives: the list view lays out the rows
        // it was told of.
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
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
        ActivityController<T> screen = Robolectric.buildActivity(type, started[0]).setup();
        lastOpened = screen;
        return screen.get();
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
