package talnora.org.talnora.model;

/** One interest of the signed-in user. */
public class InterestModel {

    private String interest;

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
