/*
 * Shows the given text as a short toast on the given context, in one static call.
 */
package talnora.org.talnora.utilities.others;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast. */
public class CToast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
