/*
 * Shows one non-cancelable progress spinner at a time, plus one-button alert dialogs. The spinner
 * is kept in a field so that a later dismissCustomSpinProgress call closes that same dialog. Alert
 * dialogs are not kept, since each one closes itself from its OK button.
 */
package talnora.org.talnora.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** Shows the progress spinner and simple message dialogs. */
public class DialogView {

    private Dialog progressDialog;

    public DialogView() {
    }

    public void showCustomSpinProgress(Context context) {
        // A spinner still showing from an earlier call is closed first, so it is not left behind.
        dismissCustomSpinProgress();

        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(context));
        if (progressDialog.getWindow() != null) {
            // A transparent window background leaves only the spinner visible, without the
            // dialog's frame.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside touches can't close it, so it stays until
        // dismissCustomSpinProgress is called.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissCustomSpinProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the field makes a second dismiss, or a dismiss with nothing shown, do nothing.
        progressDialog = null;
    }

    public void showSingleButtonDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
