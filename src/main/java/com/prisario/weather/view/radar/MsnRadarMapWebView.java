/*
 * Loads a radar map web page for a city and decides, by polling with injected JavaScript, when the
 * page has loaded or failed. setCityAndLoad builds a URL from the city's coordinates and the
 * locale, loadRadar starts the page, and each page start injects a script that hides page parts
 * and reports back through _setHeartbeatEnable. Two timers, one posted at page start and one on
 * each script report, must both fire before checkRadarLoaded decides to inject again after 200 ms,
 * give up after 60 rounds, retry in US English, or tell the listener. A separate task polls the
 * side pane's visibility while it is open.
 */
package com.prisario.weather.view.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lib.app.locale.AppLocale;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.NetworkUtils;
import com.lb.library.LogUtil;
import com.lb.library.MainHandler;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class MsnRadarMapWebView extends BaseWebView {
    /**
     * Values of loadRadarState; the script report sets loading while page parts are missing,
     * failed on an error page and success otherwise.
     */
    public static final int RADAR_STATE_SUCCESS = 1;
    public static final int RADAR_STATE_LOADING = 0;
    public static final int RADAR_STATE_FAILED = -1;
    /**
     * True from loadRadar until onRadarLoaded, onRadarFailed or a retry clears it; loadRadar
     * refuses to start while it is set.
     */
    private boolean loading = false;
    /**
     * Set by the script report: true means the page still lacks content, buttons or toolbar, so
     * another injection round is needed.
     */
    private boolean heartbeatEnabled = true;
    private boolean hasRadarContent = false;
    private int loadRadarState = RADAR_STATE_LOADING;
    private String radarUrl;
    private City city;
    private OnMsnRadarMapListener listener;
    private OnPaneVisibilityListener paneListener;
    private boolean paneVisible = false;
    /**
     * Records that a load was running at detach, so attach can restart the round whose timers
     * detach cancelled.
     */
    private boolean resumeRoundOnAttach = false;
    /**
     * Counts injection rounds for the current load; loadRadar resets it and checkRadarLoaded stops
     * polling when it reaches 60.
     */
    private final AtomicInteger checkCount = new AtomicInteger();
    /**
     * Each timer task sets its flag and calls checkRadarLoaded, which acts only when both flags
     * are set and then clears them.
     */
    private boolean mapTimerDone = false;
    private boolean contentTimerDone = false;
    private final Runnable mapTimeoutTask = new Runnable() {
        @Override
        public void run() {
            mapTimerDone = true;
            checkRadarLoaded();
        }
    };
    private final Runnable contentTimeoutTask = new Runnable() {
        @Override
        public void run() {
            contentTimerDone = true;
            checkRadarLoaded();
        }
    };
    /**
     * Runs on the main handler: while paneVisible is true it re-posts itself every 200 ms, and
     * once it sees false it tells the pane listener and stops re-posting.
     */
    private final Runnable paneCheckTask = new Runnable() {
        @Override
        public void run() {
            if (paneVisible) {
                MainHandler.getInstance().removeCallbacks(this);
                MainHandler.getInstance().postDelayed(this, 200L);
            } else {
                if (paneListener != null) {
                    paneListener.onPaneVisibilityChanged(false);
                }
            }
            // Runs on every pass and reports the pane's state through _onPaneVisibilityChanged, so
            // the value it sets is read on the next pass, not this one.
            evaluateScript("javascript:(   function(){       var pane = document.getElementsByClassName('backdrop-DS-EntryPoint1-1 shown');       if(pane.length == 0){           window.android._onPaneVisibilityChanged(false);       }else{           window.android._onPaneVisibilityChanged(true);       }   })();");
        }
    };

    public MsnRadarMapWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsnRadarMapWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start opens a fresh round: heartbeat assumed on, no content yet, the
                // script injected at once and the map timer posted with no delay.
                heartbeatEnabled = true;
                hasRadarContent = false;
                startRadarInjection();
                MainHandler.getInstance().removeCallbacks(mapTimeoutTask);
                MainHandler.getInstance().post(mapTimeoutTask);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean hasOverrideUrlLoaded = false;
                // Radar pages on either MSN host load normally; any other MSN page is blocked and
                // the radar loaded instead, unless a radar load is still running.
                if (url.startsWith("https://www.msn.cn") || url.startsWith("https://www.msn.com")) {
                    if (url.contains("weather/maps/radar")) {
                        return false;
                    } else {
                        // Navigation away from the radar page: reload the radar instead
                        LogUtil.log(RADAR_LOG_TAG, "拦截跳转 url = " + url);
                        loadRadar();
                        hasOverrideUrlLoaded = true;
                    }
                } else if (url.contains("leafletjs.com") || url.contains("data-providers")
                    || url.contains("/weather/forecast/")) {
                    hasOverrideUrlLoaded = true;
                }
                return hasOverrideUrlLoaded;
            }
        });
    }

    @JavascriptInterface
    public void _onMapVisibilityChanged(boolean visible) {
    }

    @JavascriptInterface
    public void _onPaneVisibilityChanged(boolean visible) {
        // Called by the page on the WebView's bridge thread, while paneCheckTask and onTouchEvent
        // read the flag on the main thread.
        synchronized (this) {
            paneVisible = visible;
        }
    }

    @JavascriptInterface
    public void _setHeartbeatEnable(boolean enable, boolean hasRadarMap, boolean hasError) {
        // Example: content found but toolbar missing gives enable true, hasRadarMap true, hasError
        // false, so the state is loading; an error page gives enable false and hasError true, so
        // failed.
        heartbeatEnabled = enable;
        hasRadarContent = hasRadarMap;
        loadRadarState = enable ? RADAR_STATE_LOADING : hasError ? RADAR_STATE_FAILED : RADAR_STATE_SUCCESS;
        // The content timer is posted only while a load runs, so a report after the load ends
        // starts no new check.
        if (loading) {
            MainHandler.getInstance().removeCallbacks(contentTimeoutTask);
            MainHandler.getInstance().post(contentTimeoutTask);
        }
    }

    @JavascriptInterface
    public void onBackPressedCallback(boolean backVar) {
    }

    private final static String RADAR_LOG_TAG = "LinTao_MsnRadar";

    // Runs once both the page-start timer and the injected script have reported back
    private void checkRadarLoaded() {
        if (mapTimerDone && contentTimerDone) {
            mapTimerDone = false;
            contentTimerDone = false;
            // Heartbeat still on means parts are missing. checkCount values 1 to 59 wait 200 ms on
            // the map timer and inject again; the 60th ends polling.
            if (heartbeatEnabled) {
                if (checkCount.incrementAndGet() < 60) {
                    LogUtil.log(RADAR_LOG_TAG, "雷达图JS注入----结束");
                    MainHandler.getInstance().removeCallbacks(mapTimeoutTask);
                    MainHandler.getInstance().postDelayed(mapTimeoutTask, 200L);
                    startRadarInjection();
                    return;
                } else {
                    // At the cap, a page that has the radar content counts as loaded even if
                    // buttons or toolbar never appeared; a page without it fails.
                    if (!hasRadarContent) {
                        LogUtil.log(RADAR_LOG_TAG, "雷达图任务终止----超时失败");
                        heartbeatEnabled = false;
                        loadRadarState = RADAR_STATE_FAILED;
                        // A retry has already started a new load in US English, so no failure is
                        // reported and the state goes back to loading.
                        if (retryWithEnglish()) {
                            loadRadarState = RADAR_STATE_LOADING;
                            return;
                        }
                        onRadarFailed();
                        return;
                    }
                    LogUtil.log(RADAR_LOG_TAG, "雷达图任务终止----超时完成");
                    heartbeatEnabled = false;
                    loadRadarState = RADAR_STATE_SUCCESS;
                }
            } else {
                LogUtil.log(RADAR_LOG_TAG, "雷达图任务终止----LoadRadarState = " + loadRadarState);
                // With heartbeat off the script's own verdict decides: failed goes to retry or
                // failure, and any other state falls through to loaded.
                if (loadRadarState == RADAR_STATE_FAILED) {
                    if (retryWithEnglish()) {
                        loadRadarState = RADAR_STATE_LOADING;
                        return;
                    }
                    onRadarFailed();
                    return;
                }
            }
            onRadarLoaded();
        }
    }

    public int getLoadRadarState() {
        return loadRadarState;
    }

    private void injectRadarScript() {
        evaluateScript("javascript:(function(){"
            + "   var dialog = document.getElementById('onetrust-consent-sdk');"
            + "   if (dialog) {"
            + "       console.log('LinTao_MsnRadar 隐私弹框已加载');"
            + "       dialog.style.marginTop = '0px';"
            + "       dialog.style.display = 'none';"
            + "   }else{"
            + "       console.log('LinTao_MsnRadar 隐私弹框未加载');"
            + "   }"
            + "   var bottom_bar = document.getElementsByClassName('leaflet-control-attribution leaflet-control');"
            + "   if (bottom_bar && bottom_bar[0]) {"
            + "       var allLinks = bottom_bar[0].getElementsByTagName('a');"
            + "       if (allLinks) {"
            + "           for (var i = 0; i < allLinks.length; i++) {"
            + "               var link = allLinks[i];"
            + "               if (link) {"
            + "                   link.href = 'JavaScript:;';"
            + "               }"
            + "           }"
            + "       }"
            + "   }"
            + "   heartbeat_enable = false;"
            + "   has_msn_radar_content = false;"
            + "   load_radar_fail = false;"
            + "   var radar_content = document.getElementsByClassName('content-DS-EntryPoint1-1');"
            + "   if (radar_content && radar_content[0]) {"
            + "       has_msn_radar_content = true;"
            + "       console.log('LinTao_MsnRadar 雷达图内容已加载');"
            + "       radar_content[0].style.marginTop ='0px';"
            + "       radar_content[0].style.marginBottom ='0px';"
            + "   } else {"
            + "       heartbeat_enable = true;"
            + "       console.log('LinTao_MsnRadar 雷达图内容未加载');"
            + "}"
            + "   var menu = document.getElementsByClassName('buttonsContainer-DS-EntryPoint1-1');"
            + "   if (menu && menu[0]) {"
            + "       console.log('LinTao_MsnRadar 按钮已加载');"
            + "       menu[0].style.display = 'none';"
            + "   } else {"
            + "       heartbeat_enable = true;"
            + "       console.log('LinTao_MsnRadar 按钮未加载');"
            + "   }"
            + "   var toolbar = document.getElementsByClassName('weatherCarouselFixedContainer-DS-EntryPoint1-1');"
            + "   if (toolbar && toolbar[0]) {"
            + "       console.log('LinTao_MsnRadar Toolbar已加载');"
            + "       toolbar[0].style.display = 'none';"
            + "   } else {"
            + "       heartbeat_enable = true;"
            + "       console.log('LinTao_MsnRadar Toolbar未加载');"
            + "   }"
            + "   var p_list = document.getElementsByTagName('p');"
            + "   for (var i = 0; i < p_list.length; i++) {"
            + "       if (p_list[i].innerHTML.indexOf('net::ERR') != -1) {"
            + "           heartbeat_enable = false;"
            + "           load_radar_fail = true;"
            + "       }"
            + "   }"
            + "   var h1_list = document.getElementsByTagName('h1');"
            + "   for (var i = 0; i < h1_list.length; i++) {"
            + "       if ((h1_list[i].getAttribute('class') || '').indexOf('articletitle fg start') != -1) {"
            + "           heartbeat_enable = false;"
            + "           load_radar_fail = true;"
            + "       }"
            + "   }"
            + "   var hide_001 = document.getElementsByClassName('map-copyright light');"
            + "   if (hide_001 && hide_001[0]) {"
            + "       hide_001[0].style.display = 'none';"
            + "   }"
            + "   window.android._setHeartbeatEnable(heartbeat_enable, has_msn_radar_content, load_radar_fail);"
            + "})();");
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadRadar() {
        // Skipped when there is no URL yet or a load is running; checkCount resets so each new
        // load gets a full 60 rounds.
        if (!TextUtils.isEmpty(radarUrl) && !isLoading()) {
            LogUtil.log(RADAR_LOG_TAG, "RadarUrl = " + radarUrl);
            loading = true;
            loadRadarState = RADAR_STATE_LOADING;
            checkCount.set(0);
            loadUrlOrBlank(radarUrl);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.log(RADAR_LOG_TAG, "onAttachedToWindow");
        // Detach cancelled the timers, so a load that was running then has its round restarted
        // here with a fresh injection and map timer.
        if (resumeRoundOnAttach && loading) {
            startRadarInjection();
            MainHandler.getInstance().removeCallbacks(mapTimeoutTask);
            MainHandler.getInstance().post(mapTimeoutTask);
        }
        resumeRoundOnAttach = false;
        // The pane polling that detach removed also resumes if the pane was left open.
        if (paneVisible) {
            schedulePaneCheck();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.log(RADAR_LOG_TAG, "onDetachedFromWindow");
        // All three handler tasks are removed so none fire while the view is detached.
        resumeRoundOnAttach = loading;
        MainHandler.getInstance().removeCallbacks(paneCheckTask);
        MainHandler.getInstance().removeCallbacks(mapTimeoutTask);
        MainHandler.getInstance().removeCallbacks(contentTimeoutTask);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paneVisible) {
            // While the pane is open, parent views are asked not to take over the touch stream, so
            // gestures inside the pane stay in the page.
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    public void setCityAndLoad(City city) {
        this.city = city;
        setRadarUrl(AppLocale.getCurrentLocale());
        loadRadar();
    }

    public void flyToCity() {
        // Calls the page's own map object to centre on the city and refresh its time; does nothing
        // for a missing or default city.
        if (city != null && !city.isDefault()) {
            String js = "javascript:(function(){"
                + "this.map.weatherMap.flyToLocation(["
                + String.valueOf((float) city.getLatitude())
                + "," + String.valueOf((float) city.getLongitude())
                + "],false,true,null);"
                + "this.map.weatherMap.props.handlers.retrieveCurTime();"
                + "})();";
            evaluateScript(js);
        }
    }

    private void setRadarUrl(Locale locale) {
        if (city != null && !city.isDefault()) {
            // Locale.US keeps a dot as the decimal separator. Example: latitude 51.5074 and
            // longitude -0.1278 give {"x":"-0.12780","y":"51.50740"}, which is Base64 encoded into
            // the loc parameter.
            String latitude = String.format(Locale.US, "%.5f", (float) city.getLatitude());
            String longitude = String.format(Locale.US, "%.5f", (float) city.getLongitude());
            String loc = "{" + "\"x\":\"" + longitude + "\"," + "\"y\":\"" + latitude + "\"" + "}";
            String bsae64Loc = Base64.encodeToString(loc.getBytes(), Base64.DEFAULT);
            // Language plus lower-cased country, e.g. fr-FR becomes fr-fr; any value containing zh
            // uses the .cn host with zh-cn, and any other locale with no country falls back to
            // en-us.
            String localeStr = locale.getLanguage() + "-" + locale.getCountry().toLowerCase();
            if (localeStr.contains("zh")) {
                radarUrl = "https://www.msn.cn" + "/zh-cn/weather/maps/radar/in-undefined" + "?loc=" + bsae64Loc;
            } else {
                String lang = TextUtils.isEmpty(locale.getCountry()) ? "en-us" : localeStr;
                radarUrl = String.format("https://www.msn.com/%s/weather/maps/radar/in-undefined", lang) + "?loc=" + bsae64Loc;
            }
        }
    }

    private void onRadarLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
        // After reporting, the map is centred on the city, then loading is cleared so loadRadar
        // may run again.
        flyToCity();
        loading = false;
    }

    private boolean retryWithEnglish() {
        // Retries only with a network and when the URL is not already the en-us one, so a failed
        // English load is reported instead of retried.
        if (NetworkUtils.isNetworkConnected(getContext()) && !radarUrl.contains("www.msn.com/en-us")) {
            LogUtil.log(RADAR_LOG_TAG, "雷达图加载失败 切换英文重新请求");
            // Cleared first because loadRadar refuses to start while loading is set.
            loading = false;
            setRadarUrl(Locale.US);
            loadRadar();
            return true;
        }
        return false;
    }

    private void onRadarFailed() {
        if (listener != null) {
            listener.onFailed();
        }
        loading = false;
    }

    @Override
    public void reload() {
        super.reload();
    }

    public void setOnMsnRadarMapListener(OnMsnRadarMapListener listener) {
        this.listener = listener;
    }

    public void setOnPaneVisibilityListener(OnPaneVisibilityListener listener) {
        this.paneListener = listener;
    }

    public void setRadarMapVisibility(int visibleState) {
        setVisibility(visibleState);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void startRadarInjection() {
        // Clearing both flags makes the next check wait for this round's map timer and this
        // round's script report.
        mapTimerDone = false;
        contentTimerDone = false;
        LogUtil.log(RADAR_LOG_TAG, "雷达图JS注入----开始");
        injectRadarScript();
    }

    public String getRadarUrl() {
        return radarUrl;
    }

    public void reloadRadar() {
        // Clears the guard so the load restarts even if one is in progress; loadRadar then resets
        // checkCount.
        loading = false;
        loadRadar();
    }

    private void schedulePaneCheck() {
        MainHandler.getInstance().removeCallbacks(paneCheckTask);
        MainHandler.getInstance().post(paneCheckTask);
    }

    public void openPane() {
        // Set before the click so the first pane check keeps polling before the page reports; the
        // script clicks the first button of the menu container that the injected script hid.
        paneVisible = true;
        evaluateScript("javascript:(function(){"
            + "document.getElementsByClassName('buttonsContainer-DS-EntryPoint1-1')[0].getElementsByTagName('li')[0].getElementsByTagName('button')[0].click();"
            + "})();");
        schedulePaneCheck();
    }

    public interface OnMsnRadarMapListener {
        /**
         * Called from checkRadarLoaded on the main thread; a retry in English reports nothing
         * until that load ends.
         */
        void onLoaded();

        void onFailed();
    }

    public interface OnPaneVisibilityListener {
        void onPaneVisibilityChanged(boolean visible);
    }
}
