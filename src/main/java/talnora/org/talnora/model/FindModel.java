/*
 * Holds one contact entry's name, phone number and address as plain strings; the number is text,
 * so leading zeros and a plus sign are kept as given.
 */
package talnora.org.talnora.model;

/** A police station, hospital or doctor with contact details. */
public class FindModel {

    private String name;
    private String mobile;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
