/*
 * Runs a one-shot location lookup with both the GPS and network providers, and posts the result on
 * the EventBus as a NameHolder with a "lat,lng" string, or a NameHolder with null when it fails. A
 * GPS fix is reported at once and stops all updates. A network fix in the first three seconds is
 * held back so GPS can win; once that window passes it is reported, and later network fixes are
 * reported as they come without stopping updates. A fifteen-second timeout stops everything and
 * posts failure only if no network fix was seen.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.city.CityManager;
import app.event.message.NameHolder;

import com.prisario.weather.base.BaseActivity;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lb.library.MainHandler;
import com.lb.library.permission.PermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationHelper {

	private static final String logTag = "f";

	private LocationManager	           locationManager;

	private static volatile LocationHelper instance	     = null;

	private LocationHelper()
	{
		locationManager = (LocationManager) ApplicationHolder.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationHelper getInstance()
	{
		// Double-checked locking: the volatile field lets readers skip the lock once the instance
		// is published.
		if (instance == null)
		{
			synchronized (CityManager.class)
			{
				if (instance == null)
					instance = new LocationHelper();
			}
		}
		return instance;
	}

	private LocationManager getLocationManager()
	{
		// Re-fetches the service if the constructor got null.
		if (locationManager == null)
		{
			locationManager = (LocationManager) ApplicationHolder.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}

	public static boolean hasLocationPermission(Context context)
	{
		return PermissionHelper.hasPermissions(context, BaseActivity.PERMISSIONS);
	}

	public static boolean isLocationEnabled(Context context) // 判断GPS或网络定位是否开启
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = false, networkEnabled = false;
		if (locationManager != null)
		{
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			return gpsEnabled || networkEnabled;
		}

		return false;
	}

	public static void openLocationSettings(BaseActivity activity, int requestCode)
	{
		try
		{
			PackageManager pm = activity.getPackageManager();
			final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
			// When no activity handles the location settings screen, falls back to the general
			// settings screen with the same request code.
			if (ListUtils.getSize(resolveInfo) <= 0)
			{
				activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
			} else
			{
				activity.startActivityForResult(intent, requestCode);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Set once the three-second GPS head start has ended; from then on network fixes are reported
	 * immediately.
	 */
	private boolean timeoutPassed =false;

	/**
	 * Latest network fix; non-null also keeps onLocationFailed silent on timeout.
	 */
	private Location pendingNetworkLocation;

	/**
	 * Fires fifteen seconds after a successful start; with no network fix it posts the failure
	 * event.
	 */
	private final Runnable overallTimeoutTask = new Runnable() {
		@Override
		public void run() {
			stopLocating();
			onLocationFailed();
		}
	};

	private final Runnable networkWaitTask = new Runnable() {
		@Override
		public void run() {
			MainHandler.getInstance().removeCallbacks(networkWaitTask);
			timeoutPassed = true;
			if (pendingNetworkLocation != null) {
				LogUtil.info(logTag, "三秒时间到，网络定位成功，Gps定位未成功，先使用网络定位");
				reportLocation(pendingNetworkLocation, false);
			}
		}
	};

	private void onLocationFailed() {
		LogUtil.debug(logTag,"定位结束");
		// A network fix seen earlier counts as success, so no null event follows it.
		if (pendingNetworkLocation != null) {
			return;
		}
		LogUtil.info(logTag,"定位失败");
		EventBus.getDefault().post(new NameHolder(null));
	}

	private final LocationListener networkListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Records which provider supplied the fix; the GPS listener overwrites it when GPS
				// answers.
				AppPreferences.getInstance().setDailyPushCity("network");
				if (timeoutPassed) {
					LogUtil.info(logTag, "网络定位成功，且过了三秒，先使用网络定位");
					pendingNetworkLocation = location;
					reportLocation(location, false);
				} else {
					// Inside the first three seconds the fix is only kept; networkWaitTask reports
					// the newest one when the window ends.
					pendingNetworkLocation = location;
				}
			}
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {}

		@Override
		public void onProviderEnabled(String s) {}

		@Override
		public void onProviderDisabled(String s) {}
	};

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				AppPreferences.getInstance().setDailyPushCity("gps");
				LogUtil.info(logTag,"Gps定位成功");
				reportLocation(location, true);
			}
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {}

		@Override
		public void onProviderEnabled(String s) {}

		@Override
		public void onProviderDisabled(String s) {}
	};

	private void reportLocation(Location location, boolean stopFirst) {
		if (stopFirst) {
			// Only the GPS path stops updates; network reports leave both listeners running so a
			// later GPS fix can still arrive.
			stopLocating();
		}
		// Example: latitude 31.2 and longitude 121.5 give "31.2,121.5".
		String latLng = location.getLatitude() + ","+ location.getLongitude() ;
		LogUtil.debug(logTag,"定位城市 经纬度 = " + latLng);
		EventBus.getDefault().post(new NameHolder(latLng));
	}

	private int requestGpsUpdates(Context activity) {
		if (getLocationManager() == null || !isLocationEnabled(activity)) {
			return -1;
		}
		// Either fine or coarse permission is enough; only both missing aborts.
		if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			return -1;
		}
		try {
			// Asks for updates every 1000 ms with no minimum distance, so each new fix reaches the
			// listener.
			getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, gpsListener);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private int requestNetworkUpdates(Context activity ) {
		if (getLocationManager() == null || !isLocationEnabled(activity)) {
			return -1;
		}
		if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			return -1;
		}
		try {
			getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0f, networkListener);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public void stopLocating() {
		MainHandler.getInstance().removeCallbacks(networkWaitTask);
		MainHandler.getInstance().removeCallbacks(overallTimeoutTask);
		if (getLocationManager() != null)
			getLocationManager().removeUpdates(gpsListener);
		if (getLocationManager() != null)
			getLocationManager().removeUpdates(networkListener);
	}

	public void startLocating(BaseActivity activity) {
		// Clears state from any previous run before new listeners can fire.
		timeoutPassed = false;
		pendingNetworkLocation = null;
		// 网络、gps定位任何一个成功，即认为定位成功
		// gps如果三秒之内定位成功，且获取权限，则优先使用gps定位
		MainHandler.getInstance().removeCallbacks(networkWaitTask);
		MainHandler.getInstance().postDelayed(networkWaitTask, 3000L);

		int gpsCode = requestGpsUpdates(activity);
		int netCode = requestNetworkUpdates(activity);
		// 如果gps和网络都没请求到，则定位失败
		if (gpsCode != 0 && netCode != 0) {
			// The three-second task stays posted here but finds no held fix, so it does nothing.
			onLocationFailed();
			return;
		}
		// Removing first keeps repeated starts from stacking timeouts.
		MainHandler.getInstance().removeCallbacks(overallTimeoutTask);
		MainHandler.getInstance().postDelayed(overallTimeoutTask, 15000L);
	}
}
