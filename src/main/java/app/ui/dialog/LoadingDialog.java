/*
 * Wraps an AlertDialog that uses the loading layout. showLoading builds and shows a fresh dialog
 * and keeps its text view. showLocationFailed and showUpToDate later swap that text and dismiss
 * the dialog about one second after. A mode of 1 switches the text to the updating string.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import weather.forecast.live.weather.R;

public class LoadingDialog {
    private final Context context;
    private AlertDialog dialog;
    /**
     * Only the value 1 is checked; any other mode keeps the layout's default text.
     */
    private final int mode;
    private TextView progressText;

    public LoadingDialog(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Exceptions are caught, including the NullPointerException that occurs when showLoading has
     * never run and dialog is still null.
     */
    public void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLocationFailed() {
        // progressText is null until showLoading has run once, so before that both status methods
        // do nothing.
        if (progressText != null) {
            progressText.setText(R.string.location_fail);
            // postDelayed runs dismissDialog on the view's thread after 1000 ms, so the new
            // message stays visible for about one second.
            progressText.postDelayed(this::dismissDialog, 1000);
        }
    }

    public void showUpToDate() {
        if (progressText != null) {
            progressText.setText(R.string.weather_up_to_date);
            progressText.postDelayed(this::dismissDialog, 1000);
        }
    }

    public void showLoading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // Each call repoints progressText at the newest dialog's view, so the status methods
        // always update the latest dialog.
        progressText = view.findViewById(R.id.progress_text);
        if (mode == 1) {
            progressText.setText(R.string.updating);
        }
        builder.setView(view);

        // Each call builds a new dialog, and a dialog already showing is dismissed before it is
        // replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();

        // Show failures are silently ignored.
        try {
            dialog.show();
        } catch (Exception ignored) {

        }
    }
}
