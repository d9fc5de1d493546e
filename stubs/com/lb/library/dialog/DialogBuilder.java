// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a styled dialog from its params.
 */
public class DialogBuilder {

    /**
     * Root of the params chain; textSize is in px, 0 colours and null drawables keep the default.
     */
    public static class Params {
        public CharSequence title;
        public CharSequence message;
        public int titleColor;
        public int messageColor;
        public int positiveButtonTextColor;
        public int negativeButtonTextColor;
        public int neutralButtonTextColor;
        public Drawable background;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public Drawable neutralButtonBackground;
        public float textSize;
        public boolean cancelable = true;
    }

    /**
     * Shows the dialog with a positive button and, when a negative listener is given, a cancel
     * button.
     */
    public static AlertDialog show(Activity activity, Params params, DialogInterface.OnClickListener positive,
                                   DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (params.title != null) {
            SpannableString title = new SpannableString(params.title);
            if (params.titleColor != 0) {
                title.setSpan(new ForegroundColorSpan(params.titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setTitle(title);
        }
        builder.setMessage(params.message);
        builder.setCancelable(params.cancelable);
        builder.setPositiveButton(android.R.string.ok, positive);
        if (negative != null) {
            builder.setNegativeButton(android.R.string.cancel, negative);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        if (params.background != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(params.background);
        }
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            if (params.messageColor != 0) {
                messageView.setTextColor(params.messageColor);
            }
            if (params.textSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize);
            }
        }
        styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), params.positiveButtonTextColor, params.positiveButtonBackground);
        styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), params.negativeButtonTextColor, params.negativeButtonBackground);
        styleButton(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), params.neutralButtonTextColor, params.neutralButtonBackground);
        return dialog;
    }

    private static void styleButton(Button button, int color, Drawable background) {
        if (button == null) {
            return;
        }
        if (color != 0) {
            button.setTextColor(color);
        }
        if (background != null) {
            button.setBackground(background);
        }
    }
}
