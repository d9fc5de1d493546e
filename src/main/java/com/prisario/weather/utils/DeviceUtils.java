package com.prisario.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Device checks: the overlay permission, and ROMs or emulators where some system features misbehave.
 */
public class DeviceUtils {

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * ROMs whose notification shade draws the decorated custom-view style badly.
     */
    public static boolean isDecoratedStyleUnsupported() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * ROMs that accept requestPinAppWidget but never show the pin dialog.
     */
    public static boolean isSpecialRom() {
        String maker = Build.MANUFACTURER;
        return "xiaomi".equalsIgnoreCase(maker) || "vivo".equalsIgnoreCase(maker) || "oppo".equalsIgnoreCase(maker);
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
