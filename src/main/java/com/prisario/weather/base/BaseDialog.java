/*
 * Dialog base that sets up its window when created: the background comes from getBackgroundRes,
 * the width from getWindowWidth when it is not -1, and the window is centered vertically, dimmed
 * to 0.6, made cancelable and given an overlay window type. Subclasses can change only the
 * background and the width, because the other getters are private.
 */
package com.prisario.weather.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import weather.forecast.live.weather.R;

public class BaseDialog extends androidx.appcompat.app.AppCompatDialog {


    /**
     * Kept for subclasses.
     */
    protected Context context;

    protected BaseDialog(Context context) {
        this(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    private BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    private float getDimAmount() {
        return 0.6f;
    }

    private boolean isCancelable() {
        return true;
    }

    protected int getBackgroundRes() {
        return weather.forecast.live.weather.R.color.transparent;
    }

    /**
     * -1 keeps the theme's width, and any other value is written to the window width. Because
     * MATCH_PARENT is also -1, it cannot be requested through this method.
     */
    public int getWindowWidth() {
        return  -1;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(getBackgroundRes());
            WindowManager.LayoutParams attributes = window.getAttributes();
            int windowWidth = getWindowWidth();
            if (windowWidth != -1){
                attributes.width = windowWidth;
            }
            attributes.gravity = getGravity();
            int type;
            // From API 26 the overlay type is set through window.setType. Before that, the older
            // system alert type is written to the attributes as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                attributes.type = type;
            }
            window.setType(type);
            attributes.dimAmount = getDimAmount();
            window.setAttributes(attributes);
            // Clearing this flag means the soft keyboard can work with input fields inside the
            // dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setCancelable(isCancelable());
    }
}
