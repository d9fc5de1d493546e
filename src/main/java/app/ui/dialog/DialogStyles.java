/*
 * Creates a library DialogParams for an activity and fills in shared styling: dark grey title and
 * message text, a background drawable, theme-colored text and a click-selector background for all
 * three buttons, a small font size, and cancelable set to false. Callers get the params back to
 * customize further.
 */
package app.ui.dialog;

import android.app.Activity;

import weather.forecast.live.weather.R;

public class DialogStyles {
    public static com.lb.library.dialog.common.DialogParams createStyledDialog(Activity activity) {
        com.lb.library.dialog.common.DialogParams dialog = com.lb.library.dialog.common.DialogParams.create(activity);
        // The leading 0xFF is the alpha byte, so both text colors are fully opaque.
        dialog.titleColor = 0xFF333333;
        dialog.messageColor = 0xFF333333;
        dialog.background = activity.getResources().getDrawable(R.drawable.dialog_fillet_bg);
        int themeColor = activity.getResources().getColor(R.color.activity_theme);
        dialog.positiveButtonTextColor = themeColor;
        dialog.negativeButtonTextColor = themeColor;
        dialog.neutralButtonTextColor = themeColor;
        dialog.positiveButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        dialog.negativeButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        dialog.neutralButtonBackground = activity.getResources().getDrawable(R.drawable.square_click_bg_selector);
        dialog.textSize = activity.getResources().getDimension(R.dimen.font_size_small);
        // Dialogs built from these params start out not cancelable unless the caller changes this.
        dialog.cancelable = false;
        return dialog;
    }
}
