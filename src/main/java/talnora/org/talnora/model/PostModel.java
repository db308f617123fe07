/*
 * Carries one news post's id, title, date, image, body, name and writer as plain strings, from the
 * code that fills it to the screens that show it. Every field starts null and is kept exactly as
 * set, with no parsing or checks.
 */
package talnora.org.talnora.model;

/** One news post as listed and shown by the app. */
public class PostModel {

    private String id;
    private String post_title;
    /**
     * The date stays text, so any ordering by it compares strings, not parsed dates.
     */
    private String post_date;
    private String post_img;
    private String post_content;
    private String post_name;
    private String written_by;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getPost_img() {
        return post_img;
    }

    public void setPost_img(String post_img) {
        this.post_img = post_img;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public String getWritten_by() {
        return written_by;
    }

    public void setWritten_by(String written_by) {
        this.written_by = written_by;
    }
}
