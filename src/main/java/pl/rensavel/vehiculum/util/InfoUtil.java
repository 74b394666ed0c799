package pl.rensavel.vehiculum.util;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

public class InfoUtil {

    /**
     * Static, so only one progress dialog is shown at a time: a new one replaces the reference to
     * the previous one.
     */
    private static MaterialDialog progressDialog;

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an indeterminate progress dialog. A null title leaves the title bar out.
     */
    public static void showProgressWithMessage(Context context, String title, String message) {
        progressDialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .progress(true, 0)
                .show();
    }

    /**
     * Does nothing when no progress dialog is showing.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
