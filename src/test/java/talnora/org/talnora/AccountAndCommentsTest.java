/*
 * Drives the sign-up, sign-in and comment screens under Robolectric and checks their dialog
 * messages, toasts, stored preferences and which screen opens next. The screens take their inputs
 * from static fields such as LoginActivity.is_comment and news_id, so each test sets them before
 * building the activity that uses them. Stored user details are read back through Preferences on
 * the application context, the file the screens write to. Data comes from accounts and comments
 * the tests expect to exist, such as article 101 and users 1, 2 and 3.
 */
package talnora.org.talnora;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import talnora.org.talnora.utils.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10 comments, J11 sign in and J12 sign up, against the news-portal stand-in. */
public class AccountAndCommentsTest extends ScreenTest {

    /**
     * Sets the text on the field directly, so no key events or focus changes are involved.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and gives the message of the dialog that click brought up. */
    private static String clickForMessage(Activity screen, int id) throws Exception {
        // Resetting first stops a dialog left by an earlier click from being read as this click's
        // message.
        ShadowAlertDialog.reset();
        screen.findViewById(id).performClick();
        return dialogMessage();
    }

    /**
     * Reads the application context's preferences, where the screens store the signed-in user; a
     * key not yet stored reads as an empty string.
     */
    private static String pref(String key) {
        Context app = RuntimeEnvironment.getApplication();
        return new Preferences(app).getStringPreference(app, key);
    }

    private static LoginActivity login(int isComment) {
        // The statics are set before the activity is built so they are in place when it runs;
        // article 101 is the one the comment hand-over is later checked against.
        LoginActivity.is_comment = isComment;
        LoginActivity.news_id = "101";
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and clicks sign in; callers then take the screen that opens with next.
     */
    private static void signIn(LoginActivity screen, String email, String password) {
        type(screen, R.id.etEmail, email);
        type(screen, R.id.etPassword, password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    private static CommentActivity comments(String newsId) {
        CommentActivity.news_id = newsId;
        return Robolectric.buildActivity(CommentActivity.class).setup().get();
    }

    @Test
    public void signUpRefusesMissingFieldsThenTakenEmail() throws Exception {
        // Each click comes after one more field is filled, so the messages arrive in the order the
        // screen checks: name, then email, then password, and last the email that is already in
        // use.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("Please enter your name", clickForMessage(screen, R.id.btn_register));
        type(screen, R.id.name, "Asha Das");
        assertEquals("Please enter your email id or contact no", clickForMessage(screen, R.id.btn_register));
        type(screen, R.id.email, "priya@example.com");
        assertEquals("Please enter password", clickForMessage(screen, R.id.btn_register));
        type(screen, R.id.password, "pw12345");
        // This email belongs to an existing account that the sign-in tests also use, so the form
        // passes every field check and is refused only as taken.
        assertEquals("Email id already registered", clickForMessage(screen, R.id.btn_register));
    }

    @Test
    public void signUpAsNriStoresUserWhoCanThenSignIn() throws Exception {
        // nanoTime makes the email new on each run, so a repeated run is not refused as already
        // registered.
        String email = "nri" + System.nanoTime() + "@example.com";
        // With 0, the sign-up is not part of the comment flow, and a successful one opens sign in.
        RegisterActivity.is_comment = 0;
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.name, "Asha Das");
        type(screen, R.id.email, email);
        type(screen, R.id.password, "pw12345");
        // Choosing yes marks the account as NRI; after sign in this shows up as stored type 2,
        // while the ordinary account in the sign-in test stores 1.
        screen.findViewById(R.id.btn_yes).performClick();
        screen.findViewById(R.id.btn_register).performClick();

        LoginActivity login = next(LoginActivity.class);
        // The toast is read after the move to sign in, as the latest toast the registration left.
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        signIn(login, email, "pw12345");
        next(HomeActivity.class);
        assertEquals("Asha Das", pref(Preferences.USER_FNAME));
        assertEquals("2", pref(Preferences.TYPE));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity screen = login(0);
        assertEquals("Please enter email id", clickForMessage(screen, R.id.btnLogin));
        type(screen, R.id.etEmail, "priya@example.com");
        assertEquals("Please enter password", clickForMessage(screen, R.id.btnLogin));
        type(screen, R.id.etPassword, "wrong");
        assertEquals("Invalid email or password", clickForMessage(screen, R.id.btnLogin));
        // Every refused attempt leaves the user id at its empty default, so nothing was stored.
        assertEquals("", pref(Preferences.USER_ID));
    }

    @Test
    public void signInStoresUserAndOpensHomeOrTheWaitingComments() throws Exception {
        // With is_comment 0, a good sign in opens home and stores the id, first name and type,
        // here id 1 and type 1.
        signIn(login(0), "priya@example.com", "secret123");
        next(HomeActivity.class);
        assertEquals(Arrays.asList("1", "Priya Sharma", "1"), Arrays.asList(pref(Preferences.USER_ID),
                pref(Preferences.USER_FNAME), pref(Preferences.TYPE)));

        // Cleared first, so the 101 checked below can only come from the hand-over that login set
        // up.
        CommentActivity.news_id = "";
        // is_comment 1 sends a successful sign in to the comments of LoginActivity.news_id instead
        // of home; this account's id is 2.
        signIn(login(1), "ravi.nri@example.com", "secret123");
        next(CommentActivity.class);
        assertEquals("101", CommentActivity.news_id);
        assertEquals("2", pref(Preferences.USER_ID));
    }

    @Test
    public void signedOutCommentsAreListedAndMakeCommentOpensLogin() throws Exception {
        // Nobody is signed in here, so the comments are listed but the writing row is hidden
        // behind the make-comment button. Only the first two rows are fixed, since the signed-in
        // test below appends its comments to the same article, after them.
        CommentActivity screen = comments("101");
        assertEquals(Arrays.asList(
                "Priya Sharma | Finally! This bridge was needed. | 2025-03-20 10:05:00",
                "Ravi Menon | Great news for the district. | 2025-03-20 11:30:00"),
                rows((ListView) screen.findViewById(R.id.comment_list)).subList(0, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.make_comm_linear).getVisibility());
        View makeComment = screen.findViewById(R.id.btn_make_comment);
        assertEquals(View.VISIBLE, makeComment.getVisibility());

        // Reset to 0 so that the 1 checked after the click shows the button set it, together with
        // the article id.
        LoginActivity.is_comment = 0;
        makeComment.performClick();
        next(LoginActivity.class);
        assertEquals(1, LoginActivity.is_comment);
        assertEquals("101", LoginActivity.news_id);
    }

    @Test
    public void signedInCommentIsCheckedStoredAndListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Storing id 3 before the screen is built makes it open signed in, with the comment box;
        // rows are counted first because earlier runs may already have added comments.
        new Preferences(app).storeStringPreference(app, Preferences.USER_ID, "3");
        CommentActivity screen = comments("101");
        ListView list = screen.findViewById(R.id.comment_list);
        int before = rows(list).size();
        // An empty comment is refused with a dialog before anything is sent.
        assertEquals("Please write your comment", clickForMessage(screen, R.id.btnMsg));

        type(screen, R.id.msg, "Well built bridge");
        screen.findViewById(R.id.btnMsg).performClick();
        // Posting is asynchronous, so the test waits for exactly one added row; the new row sits
        // at the old count, and only its name and text are checked, as its time is set when it is
        // posted.
        waitUntil("the new comment", () -> list.getAdapter().getCount() == before + 1);
        assertTrue(rows(list).get(before).startsWith("Sunita Bose | Well built bridge | "));
    }
}
