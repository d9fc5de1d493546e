/*
 * Shows a tip dialog built from a layout that cannot be cancelled. Its OK button dismisses the
 * dialog and then calls finishAll on the shared ApplicationHolder instance. Its Cancel button only
 * dismisses the dialog.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lb.library.ApplicationHolder;

import weather.forecast.live.weather.R;

public class AddCityDialog {
    private final Context context;

    public AddCityDialog(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_city_tip, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        // Back presses and outside touches do not close the dialog, so the two buttons are the
        // only way out.
        dialog.setCancelable(false);

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The dialog is dismissed first, so it is already closed when finishAll runs.
                ApplicationHolder.getInstance().finishAll();
            }
        });

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Any exception from show is printed and swallowed, so callers never see it.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
