/*
 * Holds one home-screen advertisement's id, name, image and link as strings, each set on its own;
 * of these, only the image is read back, through getImage.
 */
package talnora.org.talnora.model;

/** An advertisement shown on the home screen. */
public class HomeAds {

    private String id;
    private String name;
    private String image;
    private String link;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
