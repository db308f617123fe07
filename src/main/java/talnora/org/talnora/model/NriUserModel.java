/*
 * Holds the id, name and email of one user found by the NRI search as plain strings, each null
 * until its setter is called.
 */
package talnora.org.talnora.model;

/** A user found by the NRI user search. */
public class NriUserModel {

    private String id;
    private String name;
    private String email;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
