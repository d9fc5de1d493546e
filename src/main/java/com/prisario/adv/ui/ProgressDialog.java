/*
 * Shows a blocking progress dialog that cannot be cancelled, using one of two layouts, and tracks
 * it in two static slots. showProgress first clears any existing dialog through dismissAll, then
 * stores the new one in sPending and shows it if the activity is still alive. dismissForActivity
 * closes only dialogs owned by the given activity. The dismiss listener clears whichever slot
 * holds the dialog, however it was dismissed.
 */
package com.prisario.adv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.prisario.adv.Layouts;
import com.prisario.adv.Styles;
import com.lb.library.LogUtil;

public class ProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * Holds the dialog created by showProgress, kept even when the activity was finishing and the
     * dialog was never shown.
     */
    private static ProgressDialog sPending;
    private static ProgressDialog sShowing;

    /**
     * Records the owning activity when the context is one, so dismissForActivity can match it
     * later. With fullScreen set, the window fills the screen with no dimming behind it.
     */
    public ProgressDialog(Context context, int layoutId, boolean fullScreen) {
        super(context, Styles.progressDialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(layoutId);
        if (fullScreen) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.0f;
            getWindow().setAttributes(attributes);
        }
        // Neither back nor a touch outside closes the dialog; only code can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    /**
     * Each slot has its own try block, so a failing dismiss on one slot still lets the other be
     * dismissed. Both slots are set to null either way.
     */
    public static void dismissAll() {
        try {
            if (sShowing != null) {
                sShowing.dismiss();
            }
        } catch (Exception exception) {
            LogUtil.logError("CustomProgressDialog", exception);
        }
        sShowing = null;
        try {
            if (sPending != null) {
                sPending.dismiss();
            }
        } catch (Exception exception) {
            LogUtil.logError("CustomProgressDialog", exception);
        }
        sPending = null;
    }

    /**
     * Unlike dismissAll, a slot is cleared only when its dialog's owner matches the activity, and
     * the reference is kept if dismiss throws.
     */
    public static void dismissForActivity(Activity activity) {
        try {
            if (!(sShowing == null || sShowing.getOwnerActivity() != activity)) {
                sShowing.dismiss();
                sShowing = null;
            }
        } catch (Exception exception) {
            LogUtil.logError("CustomProgressDialog", exception);
        }
        try {
            if (!(sPending == null || sPending.getOwnerActivity() != activity)) {
                sPending.dismiss();
                sPending = null;
            }
        } catch (Exception exception2) {
            LogUtil.logError("CustomProgressDialog", exception2);
        }
    }

    public static void showProgress(Context context, boolean transparent) {
        dismissAll();
        sPending = new ProgressDialog(context, transparent ? Layouts.progressDialogTransparent : Layouts.progressDialog, true);
        // The context is cast to Activity to check isFinishing. The new dialog stays in sPending
        // even when not shown, so a later dismissAll still reaches it.
        if (context != null && !((Activity) context).isFinishing()) {
            sPending.show();
        }
    }

    /**
     * Any dismissal, whether from code or the system, clears the static slots that hold this dialog.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        if (sShowing == this) {
            sShowing = null;
        }
        if (sPending == this) {
            sPending = null;
        }
    }
}
