/*
 * Holds one advertisement's id, name, image address and link as strings. Only the image can be
 * read back through a getter.
 */
package talnora.org.talnora.model;

/** An advertisement shown with a category's news. */
public class CategoryAds {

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
