package talnora.org.talnora;

import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;

/**
 * Lists the photo albums. Tapping a row hands the album to GalleryActivity through its statics and
 * opens it.
 */
public class AlbumActivity extends PostListActivity {

    @Override
    protected String title() {
        return "Gallery";
    }

    @Override
    protected String url() {
        return WebServices.FETCH_ALBUMS;
    }

    @Override
    protected String listKey() {
        return "albums";
    }

    @Override
    protected Class<?> handOver(PostModel album) {
        GalleryActivity.album_id = album.getId();
        GalleryActivity.album_name = album.getPost_title();
        GalleryActivity.album_content = album.getPost_content();
        return GalleryActivity.class;
    }
}
