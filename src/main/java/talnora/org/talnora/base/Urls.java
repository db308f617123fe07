/*
 * Holds one endpoint built from a fixed service base and a name.
 */
package talnora.org.talnora.base;

public class Urls {

    private static final String url = "http://newsportal.example/admin/Services/";

    public static final String apni_reporter= url+ "apni_reporter";

}
