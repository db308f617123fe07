package talnora.org.talnora;

import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;

/**
 * Lists the apni reporter posts. Tapping a row hands the post to ApniReporterActivity and opens it.
 */
public class ApniReporterListActivity extends PostListActivity {

    @Override
    protected String title() {
        return "Apni reporter";
    }

    @Override
    protected String url() {
        return WebServices.FETCH_APNI_REPORTER;
    }

    @Override
    protected String listKey() {
        return "posts";
    }

    @Override
    protected Class<?> handOver(PostModel postModel) {
        ApniReporterActivity.postModel = postModel;
        return ApniReporterActivity.class;
    }
}
