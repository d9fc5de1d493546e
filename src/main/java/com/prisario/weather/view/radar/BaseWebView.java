/*
 * Configures a WebView with a fixed user agent, file access, JavaScript and an app cache, and
 * gives subclasses two entry points: evaluateScript for script strings and loadUrlOrBlank for
 * pages.
 */
package com.prisario.weather.view.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 10; H8166 Build/52.1.A.3.49; wv)");
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The cache folder sits beside files/ in the app's data directory, built as
        // getFilesDir().getParent() plus "/cache/".
        webSettings.setAppCachePath(getContext().getFilesDir().getParent() + "/cache/");
    }

    public void evaluateScript(String url) {
        // Strings not starting with "javascript" are ignored; from API 19 the script runs with no
        // result callback, and earlier it is loaded as a URL.
        if (url.startsWith("javascript")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(url, null);
            } else {
                loadUrlOrBlank(url);
            }
        }
    }

    public void loadUrlOrBlank(String url) {
        // Null or empty input loads about:blank.
        loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
