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

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {

	}
}
