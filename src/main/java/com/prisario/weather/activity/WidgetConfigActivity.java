/*
 * Acts as the configuration step of a home-screen widget: it accepts the new widget, or shows a
 * toast and leaves it cancelled when that widget type already has two or more placed instances and
 * its preference flag is already set.
 */
package com.prisario.weather.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.widget.Widget4x1;
import com.prisario.weather.widget.Widget4x4;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.lb.library.ApplicationHolder;
import com.lb.library.ToastUtil;

import weather.forecast.live.weather.R;

public class WidgetConfigActivity extends AppCompatActivity {
	int appWidgetId;

	/**
	 * Picks the widget class by substring of the provider's class name and reports true once that
	 * class has two or more placed ids; e.g. a single id gives false. An unknown or empty name
	 * gives false.
	 */
	private boolean isWidgetAlreadyAdded(String provider) {
		if (TextUtils.isEmpty(provider)) {
			return false;
		}

		if (provider.contains("Widget4x4")) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
			ComponentName myAppComponent = new ComponentName(this, Widget4x4.class);
			int[] ids = widgetManager.getAppWidgetIds(myAppComponent);
			if (ids.length >= 2) {
				return true;
			}
		} else if (provider.contains("Widget4x1")) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
			ComponentName myAppComponent = new ComponentName(this, Widget4x1.class);
			int[] ids = widgetManager.getAppWidgetIds(myAppComponent);
			if (ids.length >= 2) {
				return true;
			}
		} else if (provider.contains("WidgetCustom4x3")) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
			ComponentName myAppComponent = new ComponentName(this, WidgetCustom4x3.class);
			int[] ids = widgetManager.getAppWidgetIds(myAppComponent);
			if (ids.length >= 2) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationHolder.getInstance().init(getApplication());
		// Set first, so every early finish, including the invalid-id path, reports cancelled to
		// the widget host.
		setResult(RESULT_CANCELED);
		Intent intent = getIntent();
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(appWidgetId);
		String providerName = info.provider.getClassName();
		// Both conditions must hold to refuse, so the first configuration of a provider always
		// succeeds because its flag is still unset.
		if (isWidgetAlreadyAdded(providerName) && AppPreferences.getInstance().getBoolean(providerName)) {
			ToastUtil.show(WidgetConfigActivity.this, getString(R.string.widget_had_add));
		} else {
			// Records that this provider has been configured, keyed by its class name, before
			// returning RESULT_OK with the widget id.
			AppPreferences.getInstance().setFlag(providerName, true);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
		}
		finish();
	}
}
