// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.DialogBuilder;

/**
 * Asks the user to grant permissions in the app's system settings page.
 */
public class AppSettingsDialog {

    private final Activity activity;
    private final DialogBuilder.Params params;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        params = builder.params;
        requestCode = builder.requestCode;
    }

    /**
     * OK opens the app details settings for a result under the request code; cancel dismisses.
     */
    public void show() {
        DialogBuilder.show(activity, params, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private DialogBuilder.Params params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(DialogBuilder.Params params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
