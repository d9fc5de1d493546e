package com.prisario.weather.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.weather.base.BaseActivity;

/**
 * Has no layout and an empty initView.
 */
public class MainStyleActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	// Layout 0 cannot be inflated, so the content step is skipped and the screen stays empty.
	@Override
	protected boolean onPrepare(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {

	}
}
