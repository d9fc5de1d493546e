// Stand-in for the maker's utility library com.lb.library (not published), written from its callers.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AndroidUtil {

    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }

    /**
     * Compares the hash of the app's signing certificate with the given number and returns the
     * answer.
     */
    public static boolean verify(Context context, int hash) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    if (signature.hashCode() == hash) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("AndroidUtil", e);
        }
        return false;
    }
}
