/*
 * Wraps the radar web view in an inflated layout with pane, location, collapse and refresh
 * controls and an empty view shown on failure. Clicks are routed in onClick to calls on the web
 * view, and the web view's load results come back through an inner listener that updates the
 * refresh icon, progress bar and empty view before passing them on to an outer listener. The
 * JavaScript bridge is bound on attach and removed on detach under the name the injected scripts
 * call as window.android.
 */
package com.prisario.weather.view.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;

import org.greenrobot.eventbus.EventBus;

import app.event.message.FlagHolder;

import com.prisario.weather.entity.City;

import weather.forecast.live.weather.R;

public class MsnRadarMapView extends FrameLayout implements View.OnClickListener {
    private MsnRadarMapWebView webView;
    private AppCompatImageView narrowIcon, refreshIcon;
    private ContentLoadingProgressBar refreshProgress;
    private View menuLayout, emptyView;
    private MsnRadarMapWebView.OnMsnRadarMapListener listener;

    public MsnRadarMapView(Context context) {
        this(context, null);
    }

    public MsnRadarMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsnRadarMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_msn_radar_map, this);
        findViewById(R.id.radar_pane).setOnClickListener(this);
        findViewById(R.id.radar_location).setOnClickListener(this);
        menuLayout = findViewById(R.id.radar_menu_layout);
        narrowIcon = (AppCompatImageView) findViewById(R.id.radar_narrow);
        narrowIcon.setOnClickListener(this);
        findViewById(R.id.radar_refresh_layout).setOnClickListener(this);
        refreshIcon = (AppCompatImageView) findViewById(R.id.radar_refresh);
        refreshProgress = (ContentLoadingProgressBar) findViewById(R.id.radar_refresh_progress);
        // Starts in the loading look, with the refresh icon hidden and the progress shown, until
        // onLoaded or onFailed swaps them back.
        refreshIcon.setVisibility(GONE);
        refreshProgress.show();
        webView = (MsnRadarMapWebView) findViewById(R.id.msn_radar_map_web_view);
        webView.setOnMsnRadarMapListener(new MsnRadarMapWebView.OnMsnRadarMapListener() {
            @Override
            public void onLoaded() {
                // The outer listener is told first and the views update after; emptyView is only
                // looked up further down in initViews, so it must be assigned before these
                // callbacks can run.
                if (listener != null) {
                    listener.onLoaded();
                }
                emptyView.setVisibility(GONE);
                refreshIcon.setVisibility(VISIBLE);
                refreshProgress.hide();
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
                emptyView.setVisibility(VISIBLE);
                refreshIcon.setVisibility(VISIBLE);
                refreshProgress.hide();
            }
        });
        webView.setOnPaneVisibilityListener(new MsnRadarMapWebView.OnPaneVisibilityListener() {
            @Override
            public void onPaneVisibilityChanged(boolean visible) {
                // When the pane closes, the menu that the pane click hid comes back; a report that
                // the pane is visible changes nothing here.
                if (!visible) {
                    menuLayout.setVisibility(VISIBLE);
                }
            }
        });
        emptyView = findViewById(R.id.msn_radar_map_empty);
        findViewById(R.id.msn_radar_map_empty_click).setOnClickListener(this);
    }

    @Override
    protected void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @SuppressLint("JavascriptInterface")
    public void bindJavascriptInterface() {
        // The web view itself is the bridge object, exposing its @JavascriptInterface methods to
        // the page as window.android, which the injected scripts use to report back.
        webView.addJavascriptInterface(webView, "android");
    }

    public boolean isRadarShown() {
        // True only when the refresh icon is back (a load round ended), the last state is success
        // and no load is in progress.
        return refreshIcon.getVisibility() == VISIBLE && webView.getLoadRadarState() == MsnRadarMapWebView.RADAR_STATE_SUCCESS && !webView.isLoading();
    }

    public void setCity(City city) {
        webView.setCityAndLoad(city);
    }

    public void refreshRadar() {
        // reloadRadar clears the loading guard first, so this starts a new load even while one is
        // running.
        webView.reloadRadar();
    }

    public void removeJavascriptInterface() {
        webView.removeJavascriptInterface("android");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindJavascriptInterface();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry from the empty view: it hides that view and reloads, leaving the refresh icon and
        // progress as they are.
        if (id == R.id.msn_radar_map_empty_click) {
            emptyView.setVisibility(GONE);
            webView.loadRadar();
        } else if (id == R.id.radar_narrow) {
            // Posts a FlagHolder carrying false on the default EventBus; its subscribers decide
            // what follows.
            EventBus.getDefault().post(new FlagHolder(false));
        } else if (id == R.id.radar_pane) {
            // The menu stays hidden while the pane is open; the pane listener above shows it again
            // once the pane check sees it closed.
            menuLayout.setVisibility(GONE);
            webView.openPane();
        } else if (id == R.id.radar_location) {
            webView.flyToCity();
        } else if (id == R.id.radar_refresh_layout) {
            // Same as the empty-view retry but with the progress shown; loadRadar is skipped while
            // a load runs, in which case that load's callbacks hide the progress again.
            refreshIcon.setVisibility(GONE);
            refreshProgress.show();
            webView.loadRadar();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with bindJavascriptInterface in onAttachedToWindow, so the bridge exists only
        // while the view is attached.
        removeJavascriptInterface();
    }

    public void setOnMsnRadarMapListener(MsnRadarMapWebView.OnMsnRadarMapListener listener) {
        this.listener = listener;
    }

    public void setRefreshNarrowIconVisibility(int visibility) {
        narrowIcon.setVisibility(visibility);
    }
}
