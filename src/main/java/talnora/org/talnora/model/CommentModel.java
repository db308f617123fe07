/*
 * Holds one comment's id, text, date and author name as strings. CommentAdapter shows the author,
 * text and date exactly as set, with no reformatting of the date.
 */
package talnora.org.talnora.model;

/** One user comment on a news post. */
public class CommentModel {

    private String id;
    private String comment;
    private String date_time;
    private String user_name;

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
