// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, always shown on the main thread.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, context.getText(resId));
    }

    public static void show(final Context context, final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
