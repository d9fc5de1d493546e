/*
 * Hosts two tabbed style panels, widget styles at index 0 and notification styles at index 1, in a
 * ViewPager whose tabs are kept in sync both ways. A broadcast receiver registered before the
 * views are built forwards widget-added results to the widget panel, and onResume asks that panel
 * to recheck placed widgets. Listeners and the receiver are released in onDestroy.
 */
package com.prisario.weather.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.weather.adapter.WeatherPagerAdapter;
import app.city.AdManager;
import app.widget.style.BasePanel;
import app.widget.style.NotificationStylePanel;
import app.widget.style.WidgetStylePage;

import com.google.android.material.tabs.TabLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.ui.TabLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class WidgetStyleActivity extends BaseActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private final List<BasePanel> pages = new ArrayList<>();
	public boolean goToLauncher;
	public WidgetReceiver widgetReceiver;
	private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
	private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;

	/**
	 * The activity starts only from the interstitial helper's callback; selectIndex becomes the
	 * initially shown page.
	 */
	public static void launch(final Activity activity, final int selectIndex) {
		AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, WidgetStyleActivity.class);
				intent.putExtra("SelectIndex", selectIndex);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_widget_style;
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		goToLauncher = getIntent().getBooleanExtra("key_go_to_launcher", false);
		CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
		customToolbarLayout.setToolbarTitle(this, R.string.themes);
		viewPager = contentView.findViewById(R.id.view_pager);
		// A limit of 2 covers both panels, so neither page is torn down when the other is shown.
		viewPager.setOffscreenPageLimit(2);
		pages.add(new WidgetStylePage(this));
		pages.add(new NotificationStylePanel(this));
		WeatherPagerAdapter stylePagerAdapter = new WeatherPagerAdapter(pages);
		viewPager.setAdapter(stylePagerAdapter);
		List<String> titles = new ArrayList<>();
		titles.add(getResources().getString(R.string.widget_style));
		titles.add(getResources().getString(R.string.notification));
		tabLayout = findViewById(R.id.tab_layout);
		// Tabs are built by hand rather than from the adapter, so their order must match the order
		// the panels were added to pages.
		tabLayout.removeAllTabs();
		for (int i = 0; i < titles.size(); i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(titles.get(i));
			tabLayout.addTab(tab);
		}
		// Each listener updates the other widget: page swipes move the selected tab, and tab taps
		// move the pager.
		pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
		viewPager.addOnPageChangeListener(pageChangeListener);
		tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
		tabLayout.addOnTabSelectedListener(tabSelectedListener);
		TabLayoutHelper.applyStyle(tabLayout);
		// Jumps without animation; the default of 0 opens the widget panel.
		viewPager.setCurrentItem(getIntent().getIntExtra("SelectIndex", 0), false);
	}

	@Override
	protected boolean onPrepare(Bundle savedInstanceState) {
		// Registered in onPrepare, before initView fills pages; onReceive and onResume read
		// pages.get(0) and only act when it is a WidgetStylePage.
		widgetReceiver = new WidgetReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.widget.add.success.GENERAL");
		intentFilter.addAction("action.widget.add.success.CUSTOM");
		// From Android 14 a runtime receiver must say whether other apps may reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(widgetReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(widgetReceiver, intentFilter);
		}
		return super.onPrepare(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu
		getMenuInflater().inflate(R.menu.menu_settins, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if (widgetReceiver != null) {
			unregisterReceiver(widgetReceiver);
		}
		// The null checks cover a destroy that happens before initView created the listeners.
		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		if (tabSelectedListener != null) {
			tabLayout.removeOnTabSelectedListener(tabSelectedListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-reads the flag when the existing instance is reused, so it reflects the latest
		// launch.
		this.goToLauncher = intent.getBooleanExtra("key_go_to_launcher", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks on every return to the screen, e.g. after the user has come back from placing a
		// widget.
		BasePanel panel = pages.get(0);
		if (panel instanceof WidgetStylePage) {
			((WidgetStylePage) panel).checkWidgetAdded();
		}
	}

	/**
	 * Handles both the GENERAL and CUSTOM add-success actions identically, passing the intent on
	 * to the widget panel.
	 */
	public class WidgetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			BasePanel panel = pages.get(0);
			if (panel instanceof WidgetStylePage) {
				((WidgetStylePage) panel).onAddWidgetResult(context, intent);
			}
		}
	}
}
