/*
 * Runs the splash screen and decides when and where to move on to MainActivity. It posts message 2
 * to a WeakReference-backed handler after 1500 ms, either at once or only after the privacy panel
 * is accepted. Permission and location-settings callbacks post the same message. When the message
 * is handled, enterApp runs and clears any duplicates. A launch that arrives while another task
 * root exists with a launcher MAIN intent or a custom action is handed to launchAction, and the
 * screen finishes before showing anything.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import app.ui.dialog.DialogStyles;
import app.ui.dialog.WarningDialog;
import app.city.AdManager;
import app.city.CityManager;
import app.weather.scene.SceneFactory;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.privacy.PrivacyBuilder;
import com.prisario.privacy.PrivacyCallback;
import com.prisario.privacy.PrivacyHelper;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.LocationHelper;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationHolder;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.executor.BackgroundExecutor;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;

import java.lang.ref.WeakReference;
import java.util.List;

import weather.forecast.live.weather.R;

public class WelcomeActivity extends BaseActivity implements WarningDialog.OnDialogActionListener {
	/**
	 * Several paths post message 2 here; keeping the activity weakly referenced means a pending
	 * delayed message does not hold a destroyed activity.
	 */
	private final Handler handler = new WelcomeHandler(this);

	private void enterApp() {
		FirebaseAnalytics.getInstance(this);
		AdManager.pauseAds(getApplicationContext());
		// Clears every pending message, so a second posting of message 2 from another path cannot
		// run enterApp twice.
		handler.removeCallbacksAndMessages(null);
		// With saved cities and a custom action, the launch extras are forwarded to MainActivity
		// with the same action; failures while reading extras or starting the activity are
		// swallowed.
		if (CityManager.getInstance().hasCities() && isActionSupported(action)) {
			Intent intent = new Intent(this, MainActivity.class);
			try {
				putCityParam(intent, getIntent().getStringExtra("city_param"));
				intent.putExtra("key_alert", getIntent().getSerializableExtra("key_alert"));
				intent.putExtra("key_next_alert_city", getIntent().getSerializableExtra("key_next_alert_city"));
			} catch (Exception e) {
			}
			intent.setAction(action);
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		} else if (CityManager.getInstance().hasCities()) {
			// With saved cities but no custom action, the interstitial helper is given the start
			// of MainActivity as its continuation; with no cities MainActivity starts directly
			// with no ad.
			AdManager.showMainInterstitial(this, new Runnable() {
				@Override
				public void run() {
					AndroidUtil.start(WelcomeActivity.this, MainActivity.class);
				}
			});
		} else {
			AndroidUtil.start(this, MainActivity.class);
		}
		// AndroidUtil.end is called on every path, right after the start or interstitial call has
		// been issued.
		AndroidUtil.end(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected boolean onPrepare(Bundle savedInstanceState) {
		AdManager.applyHideEnterAd(getIntent());
		Intent intent = getIntent();
		if (intent != null) {
			this.action = intent.getAction();
		}
		// Inside the parentheses && binds tighter than ||, so the test reads: not task root AND
		// (launcher category with action MAIN, OR a custom action).
		if (!isTaskRoot() && (intent != null && intent.hasCategory("android.intent.category.LAUNCHER")
				&& this.action != null && this.action.equals("android.intent.action.MAIN") || isActionSupported(this.action))) {
			launchAction(this.action);
			finish();
			return true;
		}
		return super.onPrepare(savedInstanceState);
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		enableCutoutMode();
		applyTopInset(this, contentView);
		// From Lollipop on, content is laid out behind transparent status and navigation bars with
		// navigation hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
		// When the privacy panel must be shown, entry waits for onAccepted; otherwise entry is
		// scheduled straight away.
		if (PrivacyHelper.shouldShow(this)) {
			PrivacyHelper.show(this, (ViewGroup) findViewById(R.id.bottom_view), ModeHelper.isMode3(), -10672, new PrivacyCallback() {

				@Override
				public PrivacyBuilder createBuilder() {
					return new PrivacyBuilder().setPolicyFile("AppPrivacy.html").setPolicyFileCn("AppPrivacy_cn.html")
							.setPolicyUrl(WeatherUtils.getPrivacyPolicyUrl()).setPolicyUrlCn(WeatherUtils.getPrivacyPolicyUrlCn())
							.setBackground(new ColorDrawable(SceneFactory.currentTint())).setTextColor(Color.WHITE);
				}

				@Override
				public void onAccepted() {
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			});
		} else {
			handler.sendEmptyMessageDelayed(2, 1500);
		}
		// Done once per process: the ApplicationHolder flag is set immediately, and the CityManager and
		// AppPreferences singletons are first touched on a worker thread.
		if (!ApplicationHolder.getInstance().isInitialized()) {
			AdManager.initAppWall(getApplicationContext());
			ApplicationHolder.getInstance().setInitialized(true);
			BackgroundExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					CityManager.getInstance();
					AppPreferences.getInstance();
				}
			});
		}
	}

	@Override
	public void onRationaleClosed() {
	}

	@Override
	public void onPermissionDenied(int requestCode, List<String> perms) {
		// On a denial under 2000 the permissions are asked again under 2001 with a rationale
		// dialog; a denial under 2001 gives up and enters the app anyway.
		switch (requestCode) {
			case 2000:
				final CommonDialog.Params builder = DialogStyles.createStyledDialog(WelcomeActivity.this);
				builder.message = getString(R.string.location_permission_ask);
				PermissionHelper.requestPermissions(
						new PermissionRequest.Builder(WelcomeActivity.this, 2001, PERMISSIONS).setDialogParams(builder).build());
				break;
			case 2001:
				handler.sendEmptyMessageDelayed(2, 1500);
				break;
		}
	}

	@Override
	public void onPermissionRequestResult(int requestCode, List<String> perms) {
		// With permissions granted but location switched off, a WarningDialog is shown, and its
		// result returns through onActivityResult under 3000.
		if (PermissionHelper.hasPermissions(WelcomeActivity.this, PERMISSIONS)) {
			if (LocationHelper.isLocationEnabled(WelcomeActivity.this)) {
				handler.sendEmptyMessageDelayed(2, 1500);
			} else {
				new WarningDialog(WelcomeActivity.this, 2, 3000, WelcomeActivity.this).show();
			}
		} else {
			onPermissionDenied(requestCode, perms);
		}
	}

	/**
	 * Dismissing the warning dialog enters the app without location.
	 */
	@Override
	public void onCancel() {
		handler.sendEmptyMessageDelayed(2, 1500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns under 2000 or 3000 continue into the app whatever the resultCode.
		switch (requestCode) {
			case 2000:
			case 3000:
				handler.sendEmptyMessageDelayed(2, 1500);
				break;
		}
	}

	public static class WelcomeHandler extends Handler {

		private final WeakReference<WelcomeActivity> activityRef;

		WelcomeHandler(WelcomeActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WelcomeActivity activity = activityRef.get();
			// Delayed messages can arrive after the activity is gone, so they are dropped instead
			// of starting screens from a dead activity.
			if (activity == null || activity.isDestroyed()) {
				return;
			}
			switch (msg.what) {
				// Message 1 skips the permission request when permissions are already held or
				// cities already exist; below Android M nothing is requested and no message is
				// posted.
				case 1:
					if ((PermissionHelper.hasPermissions(activity, PERMISSIONS) || CityManager.getInstance().hasCities())) {
						this.sendEmptyMessageDelayed(2, 1500);
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							activity.requestPermissions(PERMISSIONS, 2000);
						}
					}
					break;
				case 2:
					activity.enterApp();
					break;
			}
		}
	}
}
