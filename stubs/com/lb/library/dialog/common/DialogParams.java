// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.dialog.common;

import android.content.Context;

import com.lb.library.dialog.CommonDialog;

public class DialogParams extends CommonDialog.CommonParams {

    public static DialogParams create(Context context) {
        return new DialogParams();
    }
}
