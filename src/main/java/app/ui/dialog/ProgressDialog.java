/*
 * Builds a single AlertDialog with the loading layout in the constructor and reuses it for its
 * whole life. The showMessage methods set the text and then call show, which hides the dialog and
 * shows it again. The dialog cannot be cancelled. A back-key release is reported to an optional
 * listener, which can decide what to do.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import weather.forecast.live.weather.R;

public class ProgressDialog {
    private final Context context;
    private final AlertDialog dialog;
    private final TextView progressText;

    /**
     * The listener is read when the key arrives, so it may be set or replaced at any time after
     * construction.
     */
    private BackKeyListener listener;

    public interface BackKeyListener {
        void onBackKey(Dialog dialog);
    }

    public ProgressDialog(Context context) {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        progressText = view.findViewById(R.id.progress_text);
        builder.setView(view);
        // Because of this, back presses never close the dialog by themselves; only hide or the
        // listener can.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP gives one callback per back press, even though both the
                // down and up events arrive here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onBackKey(ProgressDialog.this.dialog);
                    }
                }
                // Returning false leaves the event unconsumed, so default key handling still runs.
                return false;
            }
        });
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Changes the text without showing the dialog.
     */
    public void setMessageRes(int id) {
        progressText.setText(id);
    }

    public void setListener(BackKeyListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Hiding first means calling show on a dialog that is already visible dismisses it and
        // shows it again.
        hide();
        dialog.show();
    }

    public void showMessageRes(int id) {
        showMessage(context.getResources().getString(id));
    }

    public void showMessage(String message) {
        progressText.setText(message);
        show();
    }
}
