/*
 * Turns a connectivity broadcast into a single EmptyResultB event on the default EventBus, posted
 * only when some network reports itself connected. Before Lollipop it checks just the Wi-Fi and
 * mobile network types. From Lollipop on it walks every network the ConnectivityManager knows and
 * stops at the first connected one, so at most one event is posted per broadcast.
 */
package com.prisario.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import app.event.message.EmptyResultB;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts one EmptyResultB on the EventBus when any network is connected; a broadcast with
 * nothing connected posts nothing.
 */
public class NetworkReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         if (manager == null) {
            return;
         }
         NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
            EventBus.getDefault().post(new EmptyResultB());
         }
         return;
      }

      if (manager != null) {
         Network[] networks = manager.getAllNetworks();
         for (Network network : networks) {
            NetworkInfo info = manager.getNetworkInfo(network);
            if (info != null && info.isConnected()) {
               EventBus.getDefault().post(new EmptyResultB());
               // Returning right after the post keeps a device with both Wi-Fi and mobile up from
               // posting twice.
               return;
            }
         }
      }
   }
}
