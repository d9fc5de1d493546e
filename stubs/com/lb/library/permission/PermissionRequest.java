// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.DialogBuilder;

public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final DialogBuilder.Params dialogParams;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        dialogParams = builder.dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private DialogBuilder.Params dialogParams;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        /**
         * The rationale dialog shown before asking again.
         */
        public Builder setDialogParams(DialogBuilder.Params params) {
            this.dialogParams = params;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
