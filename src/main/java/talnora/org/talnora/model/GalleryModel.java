package talnora.org.talnora.model;

/** One image of an album, held as a full URL. */
public class GalleryModel {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
