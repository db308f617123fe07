/*
 * Checks the home screen and what its tabs, menu and toolbar open: category news lists, the
 * first-opening ads page, the flash pop-up and screen, the breaking news line, and the district,
 * contact, interest and NRI search screens. Each test starts home through startHome and drives it
 * with clicks or Robolectric menu clicks. List rows are read through rows, where fields are joined
 * by " | ". Content that loads asynchronously is waited for with waitUntil, and fragment changes
 * are forced through executePendingTransactions before checks. Most tests end by repointing one
 * WebServices endpoint at a broken reply and checking through maintenanceAndListInStep or
 * closeBeforeTheAnswer.
 */
package talnora.org.talnora;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.SubMenu;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.fragments.FirstFragment;
import talnora.org.talnora.utils.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and the screens its menu opens: J3-J7, J13, J14, J16, J17. */
public class HomeTest extends ScreenTest {

    /**
     * Keeps the text before the first " | " of each row, escaping the pipe because split takes a
     * regular expression; a row "A | B | C" gives "A".
     */
    private static List<String> titles(List<String> rows) {
        String[] titles = new String[rows.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = rows.get(i).split(" \\| ")[0];
        }
        return Arrays.asList(titles);
    }

    private static ListView newsList(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.news_list);
    }

    /**
     * The category fragment is added after home starts, so this waits until the container holds
     * one before returning it.
     */
    private static Fragment shownCategory(HomeActivity home) throws Exception {
        waitUntil("the category news", () -> home.getFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        return home.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void tabsListTheirCategoryNewsAndOpenDetails() throws Exception {
        HomeActivity home = startHome();
        // Eleven category tabs, the third of them, at index 2, Sports; at start the first tab's
        // list is shown, beginning with the bridge article.
        assertEquals(11, HomeActivity.tabLayout.getTabCount());
        assertEquals("Sports", HomeActivity.tabLayout.getTabAt(2).getText().toString());
        assertEquals("New bridge opens over the Kestrel river", rows(newsList(shownCategory(home))).get(0).split(" \\| ")[0]);

        // Selecting a tab swaps in another category fragment; running the pending transactions
        // makes the swap happen now, not on a later loop.
        HomeActivity.tabLayout.getTabAt(2).select();
        home.getFragmentManager().executePendingTransactions();
        ListView list = newsList(shownCategory(home));
        assertEquals(Arrays.asList("Northfield Falcons win the league final", "Riverbend marathon draws record crowd",
                "Junior chess camp announced", "Cricket academy opens in Riverbend"), titles(rows(list)));

        // Clicking row 1 sets PostDetailsActivity.news_id, here 107, before the details screen is
        // taken.
        list.performItemClick(null, 1, 1);
        assertEquals("107", PostDetailsActivity.news_id);
        next(PostDetailsActivity.class);
    }

    @Test
    public void categoryViewRecreatedListsOnceAndClosedHomeGetsNoLateAnswer() throws Exception {
        HomeActivity home = startHome();
        Fragment shown = shownCategory(home);
        int count = rows(newsList(shown)).size();
        // Detaching and reattaching the shown fragment rebuilds its view, which loads again. The
        // test waits until the latest dialog is no longer showing and then expects the same row
        // count, so a reload does not add the rows twice.
        home.getFragmentManager().beginTransaction().detach(shown).commit();
        home.getFragmentManager().executePendingTransactions();
        home.getFragmentManager().beginTransaction().attach(shown).commit();
        home.getFragmentManager().executePendingTransactions();
        waitUntil("the new answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(count, rows(newsList(shown)).size());

        // Once FETCH_NEWS is repointed at a NOT_JSON reply, the home opened next, taken from
        // lastOpened, is closed before that answer.
        WebServices.FETCH_NEWS = reply(NOT_JSON, true);
        startHome();
        closeBeforeTheAnswer(lastOpened);
    }

    @Test
    public void adsPageShowsOnTheFirstOpeningOnly() throws Exception {
        // video_show is a static that outlives one screen; setting it to 0 makes this home a first
        // opening, which shows the ads dialog tagged home_video.
        GlobalVariable.video_show = 0;
        HomeActivity home = startHome();
        DialogFragment ads = (DialogFragment) home.getFragmentManager().findFragmentByTag("home_video");
        // The ads dialog's web view is checked by the address it last loaded, the home ads page.
        WebView page = (WebView) ads.getView().findViewById(R.id.webview_payment);
        assertEquals("https://newsportal.example/website/news/home_ads", shadowOf(page).getLastLoadedUrl());

        // A second home in the same run finds no ads dialog, so the ads show once, not on every
        // home screen.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(again.getFragmentManager().findFragmentByTag("home_video"));
    }

    @Test
    public void flashPopUpListsFlashNewsAndItsBannerOpensTheNinthCategory() throws Exception {
        HomeActivity home = startHome();
        // The pop-up is a DialogFragment tagged flash; pending transactions run so it exists, with
        // a view, before it is looked up.
        shadowOf(home).clickMenuItem(R.id.menu_flash_popup);
        home.getFragmentManager().executePendingTransactions();
        DialogFragment flash = (DialogFragment) home.getFragmentManager().findFragmentByTag("flash");
        assertEquals(Arrays.asList("Heavy rain expected in Northfield tonight", "Kestrel bridge open to all traffic",
                "কাল থেকে স্কুল খোলা"), titles(rows((ListView) flash.getView().findViewById(R.id.news_list))));

        // The banner opens category 9 in the home's fragment container, sets
        // FirstFragment.category_id to 9 and closes the pop-up.
        flash.getView().findViewById(R.id.imgvdurgapujo).performClick();
        home.getFragmentManager().executePendingTransactions();
        assertEquals("9", FirstFragment.category_id);
        assertEquals(Arrays.asList("পুজোর প্রস্তুতি শুরু", "Best pandals of Riverbend this year"),
                titles(rows(newsList(shownCategory(home)))));
        assertNull(home.getFragmentManager().findFragmentByTag("flash"));

        // With FLASH_NEWS repointed at a NOT_JSON reply, the pop-up opens again and is dismissed
        // inside closeBeforeTheAnswer, its transactions run there too.
        WebServices.FLASH_NEWS = reply(NOT_JSON, true);
        shadowOf(home).clickMenuItem(R.id.menu_flash_popup);
        home.getFragmentManager().executePendingTransactions();
        DialogFragment late = (DialogFragment) home.getFragmentManager().findFragmentByTag("flash");
        closeBeforeTheAnswer(() -> {
            late.dismiss();
            home.getFragmentManager().executePendingTransactions();
        });
    }

    @Test
    public void flashNewsScreenListsFlashNews() throws Exception {
        // The flash menu item opens the full flash screen, whose first row is the newest flash
        // item as title and time.
        shadowOf(startHome()).clickMenuItem(R.id.menu_flash);
        FlashActivity flash = next(FlashActivity.class);
        assertEquals("Heavy rain expected in Northfield tonight | 2025-03-20 10:00:00",
                rows((ListView) flash.findViewById(R.id.news_list)).get(0));

        WebServices.FLASH_NEWS = reply(NOT_JSON, true);
        closeBeforeTheAnswer(Robolectric.buildActivity(FlashActivity.class).setup());
    }

    @Test
    public void breakingNewsLineOpensTheListWhoseRowsOpenDetails() throws Exception {
        HomeActivity home = startHome();
        // The breaking line joins titles with two spaces, a pipe and two spaces, and starts with
        // the first two titles in order.
        TextView line = (TextView) home.findViewById(R.id.breaking_news);
        assertTrue(line.getText().toString().startsWith("New bridge opens over the Kestrel river  |  Northfield Falcons"));
        // Clicking the line opens a list of three breaking items, where row 2 opens article 112.
        line.performClick();
        NotificationActivity breaking = next(NotificationActivity.class);
        ListView list = (ListView) breaking.findViewById(R.id.news_list);
        assertEquals(3, rows(list).size());
        list.performItemClick(null, 2, 2);
        assertEquals("112", PostDetailsActivity.news_id);
        next(PostDetailsActivity.class);

        // A breaking news screen built on a reply whose later entry lacks a key is checked through
        // maintenanceAndListInStep.
        WebServices.FETCH_BREAKING_NEWS = reply(LATER_ENTRY_MISSING_A_KEY, false);
        NotificationActivity bad = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        maintenanceAndListInStep((ListView) bad.findViewById(R.id.news_list));
    }

    @Test
    public void districtFromTheMenuListsItsNewsUnderItsName() throws Exception {
        HomeActivity home = startHome();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // The district submenu is filled after the toolbar menu is built, so the test waits for
        // it; item 1 is then opened through performIdentifierAction, as a tap would.
        waitUntil("the menu", () -> toolbar.getMenu().findItem(R.id.menu_district) != null);
        SubMenu districts = toolbar.getMenu().findItem(R.id.menu_district).getSubMenu();
        assertEquals("Riverbend", districts.getItem(1).getTitle().toString());
        districts.performIdentifierAction(districts.getItem(1).getItemId(), 0);

        // The district screen titles itself with the chosen district and lists that district's
        // seven articles.
        DistrictNewsActivity district = next(DistrictNewsActivity.class);
        assertEquals("Riverbend", ((TextView) district.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals(Arrays.asList("State budget promises more rural clinics", "Voter lists to be revised next month",
                "Riverbend marathon draws record crowd", "Best pandals of Riverbend this year", "Local film wins award abroad",
                "Board exam results on Friday", "Cricket academy opens in Riverbend"),
                titles(rows((ListView) district.findViewById(R.id.news_list))));

        // Two broken replies in turn: one with a later entry missing a key, checked through
        // maintenanceAndListInStep, then a NOT_JSON one, closed before its answer.
        WebServices.FETCH_NEWS_DISTRICT_WISE = reply(LATER_ENTRY_MISSING_A_KEY, false);
        DistrictNewsActivity bad = Robolectric.buildActivity(DistrictNewsActivity.class).setup().get();
        maintenanceAndListInStep((ListView) bad.findViewById(R.id.news_list));
        WebServices.FETCH_NEWS_DISTRICT_WISE = reply(NOT_JSON, true);
        closeBeforeTheAnswer(Robolectric.buildActivity(DistrictNewsActivity.class).setup());
    }

    @Test
    public void policeHospitalsAndDoctorsEachListTheirOwn() throws Exception {
        HomeActivity home = startHome();
        // The three arrays line up by index: menu item, toolbar title shown, and first row as
        // name, number and address. Each click opens a new FindDetailsActivity, which is taken
        // with next before the next item.
        int[] items = {R.id.menu_police, R.id.menu_hospitals, R.id.menu_doctors};
        String[] titles = {"পুলিশ", "হাসপাতাল", "ডাক্তার"};
        String[] first = {"Northfield Police Station | 03300000101 | 1 Station Road, Northfield",
                "Northfield District Hospital | 03300000201 | Hospital Road, Northfield",
                "Dr. Kavita Mitra (Physician) | 9800000301 | Clinic 3, Northfield"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            FindDetailsActivity find = next(FindDetailsActivity.class);
            assertEquals(titles[i], ((TextView) find.findViewById(R.id.tvToolbarTitle)).getText().toString());
            assertEquals(first[i], rows((ListView) find.findViewById(R.id.find_list)).get(0));
        }

        // The broken replies go on FETCH_DOCTORS, the endpoint of the last item the loop opened.
        WebServices.FETCH_DOCTORS = reply(LATER_ENTRY_MISSING_A_KEY, false);
        FindDetailsActivity bad = Robolectric.buildActivity(FindDetailsActivity.class).setup().get();
        maintenanceAndListInStep((ListView) bad.findViewById(R.id.find_list));
        WebServices.FETCH_DOCTORS = reply(NOT_JSON, true);
        closeBeforeTheAnswer(Robolectric.buildActivity(FindDetailsActivity.class).setup());
    }

    @Test
    public void interestNewsFollowTheSignedInUsersInterests() throws Exception {
        HomeActivity home = startHome();
        // User 1 is stored before the menu click, so the interest screen follows that user's
        // interests; its nine articles mix categories, such as a sports one and the first tab's
        // bridge article.
        new Preferences(home).storeStringPreference(home, Preferences.USER_ID, "1");
        shadowOf(home).clickMenuItem(R.id.menu_interest);
        InterestActivity interest = next(InterestActivity.class);
        List<String> titles = titles(rows((ListView) interest.findViewById(R.id.news_list)));
        assertEquals(9, titles.size());
        assertTrue(titles.contains("Cricket academy opens in Riverbend"));
        assertTrue(titles.contains("New bridge opens over the Kestrel river"));

        WebServices.FETCH_NEWS_INTEREST_WISE = reply(NOT_JSON, true);
        closeBeforeTheAnswer(Robolectric.buildActivity(InterestActivity.class).setup());
    }

    @Test
    public void nriSearchRefusesEmptyTextAndReplacesResults() throws Exception {
        shadowOf(startHome()).clickMenuItem(R.id.menu_nri_search);
        NriUserSearchActivity search = next(NriUserSearchActivity.class);
        EditText text = (EditText) search.findViewById(R.id.search_text);
        Button button = (Button) search.findViewById(R.id.btn_search);
        // Searching with empty text is refused with a dialog before any request.
        button.performClick();
        assertEquals("Please enter name/email id for searching", dialogMessage());

        ListView users = (ListView) search.findViewById(R.id.user_list);
        // The broad query finds two users; the narrower one must replace them with one, not add to
        // them, so the test waits for a count of exactly one and compares the whole list.
        text.setText("nri");
        button.performClick();
        assertEquals(2, rows(users).size());
        text.setText("ravi");
        button.performClick();
        waitUntil("the new results", () -> users.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Ravi Menon | ravi.nri@example.com"), rows(users));

        // The list is brought back to two before the broken reply, so maintenanceAndListInStep
        // starts from a full list; the dialog record is reset so only this last search's dialogs
        // count.
        text.setText("nri");
        button.performClick();
        waitUntil("both users again", () -> users.getAdapter().getCount() == 2);
        WebServices.NRI_USER_SEARCH = reply(LATER_ENTRY_MISSING_A_KEY, false);
        ShadowAlertDialog.reset();
        button.performClick();
        maintenanceAndListInStep(users);
    }
}
