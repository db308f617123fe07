/*
 * Checks the screens that show one item and the lists that lead to them: news details with related
 * articles, share, author and comment links, a writer's articles, the album gallery and citizen
 * reporter posts. Screens pick what to show from static fields such as PostDetailsActivity.news_id
 * and AllArticlesActivity.name, which are set before each build. List rows are compared through
 * rows, with fields joined by " | ". Content that loads asynchronously is waited for with
 * waitUntil before it is read. Closing steps repoint a WebServices endpoint and close a screen
 * through closeBeforeTheAnswer.
 */
package talnora.org.talnora;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import talnora.org.talnora.base.WebServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 news details, J9 a writer's articles, J15 gallery and J18 apni reporter. */
public class DetailsAndListsTest extends ScreenTest {

    /**
     * Trimmed, so whitespace or line breaks around the layout text don't affect the comparisons.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /**
     * Clicks a row with no view, using the row index as both position and id, then takes the
     * screen that the click started.
     */
    static <T extends Activity> T openRow(AdapterView<?> list, int row, Class<T> next) throws Exception {
        list.performItemClick(null, row, row);
        return next(next);
    }

    @Test
    public void newsDetailsShowArticleRelatedRowsAndActOnIt() throws Exception {
        // Set before building, since the screen takes the article to load from this static.
        PostDetailsActivity.news_id = "101";
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class).setup().get();
        // Details arrive asynchronously; a filled title marks the load as done before anything
        // else is read.
        waitUntil("the details", () -> !text(details, R.id.post_title).isEmpty());

        assertEquals("New bridge opens over the Kestrel river", text(details, R.id.post_title));
        assertEquals("Written By : Ananya Roy", text(details, R.id.post_author));
        // Only the start and end of the body are checked, so its middle may change.
        assertTrue(text(details, R.id.post_content).startsWith("The long awaited Kestrel bridge opened"));
        assertTrue(text(details, R.id.post_content).endsWith("Commuters will save forty minutes a day."));
        assertEquals("The bridge at dawn", text(details, R.id.caption1));
        assertEquals("Ribbon cutting", text(details, R.id.caption2));
        // linear1 to linear3 hold the three related articles whose titles are checked next; each
        // must be visible.
        for (int id : new int[] {R.id.linear1, R.id.linear2, R.id.linear3}) {
            assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
        }
        assertEquals(Arrays.asList("State budget promises more rural clinics", "Monsoon preparedness meeting held",
                        "নতুন রেল লাইনের কাজ শুরু"),
                Arrays.asList(text(details, R.id.post_title1), text(details, R.id.post_title2),
                        text(details, R.id.post_title3)));

        // Sharing starts a chooser that wraps an ACTION_SEND intent, so the text is read from the
        // wrapped intent: the title and a blank line, then a path ending in the article id and a
        // line break.
        details.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("New bridge opens over the Kestrel river\n\n"));
        assertTrue(shared, shared.contains("/news-details/101\n"));

        // Clicking the author opens that writer's article list and passes the author's name
        // through AllArticlesActivity.name.
        details.findViewById(R.id.post_author).performClick();
        next(AllArticlesActivity.class);
        assertEquals("Ananya Roy", AllArticlesActivity.name);

        // The second related row is article 103; opening it overwrites the static news_id, so the
        // comment click below shows the first screen still uses 101.
        details.findViewById(R.id.linear2).performClick();
        PostDetailsActivity related = next(PostDetailsActivity.class);
        assertEquals("103", PostDetailsActivity.news_id);
        // The new details screen loads on its own, so its title is waited for.
        waitUntil("the related details", () -> "Monsoon preparedness meeting held".equals(text(related, R.id.post_title)));

        // Back on the first article, its comment button hands over its own id, not the related one's.
        details.findViewById(R.id.comment).performClick();
        next(CommentActivity.class);
        assertEquals("101", CommentActivity.news_id);

        // With NEWS_DETAILS repointed at a NOT_JSON reply, a fresh details screen is handed to
        // closeBeforeTheAnswer.
        WebServices.NEWS_DETAILS = reply(NOT_JSON, true);
        closeBeforeTheAnswer(Robolectric.buildActivity(PostDetailsActivity.class).setup());
    }

    @Test
    public void writerArticlesListThatWriterOnlyAndOpenTheirDetails() throws Exception {
        // Set before building, since the list is taken for the writer named in this static; five
        // articles come back, newest first.
        AllArticlesActivity.name = "Rahul Das";
        AllArticlesActivity articles = Robolectric.buildActivity(AllArticlesActivity.class).setup().get();
        AdapterView<?> list = articles.findViewById(R.id.news_list);

        assertEquals(Arrays.asList("State budget promises more rural clinics | 2025-03-19 18:10:00",
                "Voter lists to be revised next month | 2025-03-18 08:20:00",
                "Best pandals of Riverbend this year | 2025-03-15 19:30:00",
                "Tea exports rise for third quarter | 2025-03-14 17:40:00",
                "Small traders get easier loans | 2025-03-10 16:20:00"), rows(list));

        // Row 2 is the third article, and opening it sets the details id to 110.
        openRow(list, 2, PostDetailsActivity.class);
        assertEquals("110", PostDetailsActivity.news_id);
    }

    @Test
    public void galleryMenuListsAlbumsAndOpensOneWithItsImages() throws Exception {
        // The albums menu item on a home screen from startHome opens the album list, one row per
        // album as title and time.
        shadowOf(startHome()).clickMenuItem(R.id.menu_albums);
        AdapterView<?> albums = next(AlbumActivity.class).findViewById(R.id.news_list);
        assertEquals(Arrays.asList("Spring Festival | 2025-03-10 12:00:00",
                "Riverbend Marathon | 2025-03-17 12:00:00"), rows(albums));

        // Row 1 is the second album; the gallery shows its title and text at once, while its
        // images load asynchronously and are waited for.
        GalleryActivity gallery = openRow(albums, 1, GalleryActivity.class);
        assertEquals("Riverbend Marathon", text(gallery, R.id.tvToolbarTitle));
        assertEquals("Runners on the river road.", text(gallery, R.id.post_content));
        AdapterView<?> grid = gallery.findViewById(R.id.gvalbum);
        waitUntil("the images", () -> grid.getAdapter().getCount() > 0);
        // Exactly three images come back for this album.
        assertEquals(3, grid.getAdapter().getCount());

        // With the gallery images endpoint repointed at a NOT_JSON reply, a fresh gallery is
        // closed before that answer.
        WebServices.FETCH_GALLERY_IMAGES = reply(NOT_JSON, true);
        closeBeforeTheAnswer(Robolectric.buildActivity(GalleryActivity.class).setup());
    }

    @Test
    public void apniReporterMenuListsPostsAndOpensOne() throws Exception {
        // The citizen reporter menu item lists two posts as title and time.
        shadowOf(startHome()).clickMenuItem(R.id.menu_apni_reporter);
        AdapterView<?> posts = next(ApniReporterListActivity.class).findViewById(R.id.news_list);
        assertEquals(Arrays.asList("Pothole trouble on School Road | 2025-03-18 09:00:00",
                "Library gets new reading room | 2025-03-16 15:00:00"), rows(posts));

        // The opened post's title, author and text are checked directly, without waiting.
        ApniReporterActivity post = openRow(posts, 1, ApniReporterActivity.class);
        assertEquals("Library gets new reading room", text(post, R.id.post_title));
        assertEquals("Citizen Reporter Rupa", text(post, R.id.post_author));
        assertEquals("The room is open to all from ten to six.", text(post, R.id.post_content));
    }
}
