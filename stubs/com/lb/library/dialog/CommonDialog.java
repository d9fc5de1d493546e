// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.dialog;

import android.app.Activity;

public class CommonDialog {

    public static class Params extends DialogBuilder.Params {
    }

    public static class CommonParams extends Params {
    }

    /**
     * Shows title and message with an OK button that dismisses the dialog.
     */
    public static void showDialog(Activity activity, Params params) {
        DialogBuilder.show(activity, params, null, null);
    }
}
