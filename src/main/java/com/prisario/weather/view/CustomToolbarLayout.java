/*
 * Hosts an inflated toolbar layout in a vertical column and shows the title in its own TextView
 * instead of the Toolbar's title. onFinishInflate must run before any other method, since it looks
 * up the title view and the Toolbar. setupToolbar then fits the status bar, installs the Toolbar
 * as the activity's support action bar and adds an optional navigation icon.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.weather.base.BaseActivity;

import weather.forecast.live.weather.R;

public class CustomToolbarLayout extends LinearLayout {

    private Toolbar toolbar;
    private TextView titleView;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public void addToToolbar(View view, ViewGroup.LayoutParams layoutParams) {
        // Adding a view always hides the text title; call addToToolbarHidingTitle with false to
        // keep it.
        addToToolbarHidingTitle(view, layoutParams, true);
    }

    public void addToToolbarHidingTitle(View view, ViewGroup.LayoutParams layoutParams, boolean hideTitle) {
        toolbar.addView(view, layoutParams);
        if (hideTitle) {
            this.titleView.setVisibility(GONE);
        }
    }

    public void setToolbarTitle(final BaseActivity baseActivity, int titleRes) {
        setBackToolbar(baseActivity, baseActivity.getString(titleRes));
    }

    public void setBackToolbar(final BaseActivity baseActivity, String title) {
        setupToolbar(baseActivity, title, R.drawable.vector_back, new OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.onBackPressed();
            }
        });
    }

    public void setupToolbar(BaseActivity baseActivity, String title, int navigationIcon, OnClickListener onClickListener) {
        BaseActivity.applyTopInset(baseActivity, this);
        // Blanks the Toolbar's built-in title so the text shows only in titleView.
        toolbar.setTitle("");
        this.titleView.setText(title);
        baseActivity.setSupportActionBar(toolbar);
        baseActivity.onToolbarSetup();
        // A navigationIcon of 0 means no icon, and the listener is then not attached either.
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(onClickListener);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        // Assumes the Toolbar is the second child after inflation; any other view type at that
        // index fails the cast.
        toolbar = (Toolbar) getChildAt(1);
        // Applies only to the Toolbar's own title, not to titleView.
        toolbar.setTitleTextAppearance(getContext(), R.style.AppToolbarTitle);
    }

    public void setNavigationIcon(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitle(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    public void setTitleTextColor(int color) {
        this.titleView.setTextColor(color);
    }
}
