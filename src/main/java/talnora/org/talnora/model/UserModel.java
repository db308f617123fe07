/*
 * Holds the signed-in user's id, name, mobile, email and type as plain strings; type is kept as
 * text, so whatever value is set is held unparsed.
 */
package talnora.org.talnora.model;

/** The signed-in user. */
public class UserModel {

    private String id;
    private String name;
    private String mobile;
    private String email;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }
}
