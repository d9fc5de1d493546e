/*
 * Checks connectivity through the system ConnectivityManager and opens the Wi-Fi settings screen
 * from an activity.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.prisario.weather.base.BaseActivity;
import com.lb.library.ListUtils;

import java.util.List;

public class NetworkUtils {


    /**
     * 获取网络管理器
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 网络是否是连接状态
     *
     * @return true 连接  false 没有连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Starts false, so a missing manager and no active network both report not connected; an
        // active network counts only when isConnected() is true.
        boolean flag = false;
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (null != connectivityManager) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            flag = networkInfo != null && networkInfo.isConnected();
        }
        return flag;
    }

    /**
     * queryIntentActivities tells whether any activity handles the Wi-Fi settings action before it
     * is launched. Exceptions from the lookup or the launch are caught and dropped, so a failure
     * leaves the caller running with no screen opened.
     */
    public static void openWifiSettings(BaseActivity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent appIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(appIntent, 0);
            boolean canResolveIntent = ListUtils.getSize(list) > 0;
            if (!canResolveIntent) {
                // fall back to the general settings screen
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else {
                activity.startActivity(appIntent);
            }
        } catch (Exception e) {
        }
    }

}
