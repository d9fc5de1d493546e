/*
 * Shows a non-cancelable warning whose text depends on type: 1 for a network error, 2 for GPS
 * settings. For type 2, OK dismisses the dialog and opens location settings; for any other type it
 * opens Wi-Fi settings and leaves the dialog up. Cancel dismisses it and then notifies the
 * optional listener. Both buttons share the exception-swallowing dismiss().
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.LocationHelper;
import com.prisario.weather.utils.NetworkUtils;

import weather.forecast.live.weather.R;

public class WarningDialog {

    private AlertDialog dialog;
    private final int type;
    private final int actionCode;
    private final OnDialogActionListener listener;
    private final BaseActivity activity;

    public WarningDialog(BaseActivity activity, int type) {
        // The null matches the OnDialogActionListener overload, not the int, so this gives a null
        // listener and an actionCode of 0.
        this(activity, type, null);
    }

    /**
     * actionCode is used only when type is 2, where it is passed to
     * LocationHelper.openLocationSettings.
     */
    public WarningDialog(BaseActivity activity, int type, int actionCode, OnDialogActionListener listener) {
        this.activity = activity;
        this.type = type;
        this.actionCode = actionCode;
        this.listener = listener;
    }

    public WarningDialog(BaseActivity activity, int type, OnDialogActionListener listener) {
        this(activity, type, 0, listener);
    }

    public void dismiss() {
        // Exceptions are swallowed, including the NullPointerException when this runs before
        // show() has assigned dialog.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);
        builder.setView(rootView);
        dialog = builder.create();
        // Back presses and outside taps leave it open, so only the buttons close it.
        dialog.setCancelable(false);

        TextView title = rootView.findViewById(R.id.dialog_title);
        TextView message = rootView.findViewById(R.id.dialog_message);
        // Any other type keeps the title and message text from the layout.
        switch (type) {
            case 1:

                title.setText(R.string.network_error);
                message.setText(R.string.network_error_msg);
                break;
            case 2:

                title.setText(R.string.gps_setting);
                message.setText(R.string.gps_message);
                break;
        }

        TextView okButton = rootView.findViewById(R.id.dialog_button_ok);
        TextView cancelButton = rootView.findViewById(R.id.dialog_button_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    dismiss();

                    LocationHelper.openLocationSettings(activity, actionCode);
                } else {
                    // No dismiss here, so the dialog stays open and only Cancel can close it.
                    NetworkUtils.openWifiSettings(activity);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public interface OnDialogActionListener {
        void onCancel();
    }
}
