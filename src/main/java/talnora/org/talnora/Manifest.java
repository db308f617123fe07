/*
 * Holds the app's C2D_MESSAGE permission string as a constant for code to reference.
 */
package talnora.org.talnora;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "talnora.org.talnora.permission.C2D_MESSAGE";
    }
}
