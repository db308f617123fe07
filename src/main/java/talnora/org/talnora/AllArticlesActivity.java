package talnora.org.talnora;

import android.net.Uri;

import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;

/**
 * Lists the articles of one writer, whose name the caller sets in the static name before launch.
 * Tapping a row opens that article's details.
 */
public class AllArticlesActivity extends PostListActivity {

    /**
     * The writer, as PostDetailsActivity shows it. It goes URL-encoded into the request path.
     */
    public static String name = "";

    @Override
    protected String title() {
        return name;
    }

    @Override
    protected String url() {
        return WebServices.ALL_ARTICLES_BY_WRITTER + "/" + Uri.encode(name);
    }

    @Override
    protected String listKey() {
        return "news";
    }

    @Override
    protected Class<?> handOver(PostModel postModel) {
        PostDetailsActivity.news_id = postModel.getId();
        return PostDetailsActivity.class;
    }
}
