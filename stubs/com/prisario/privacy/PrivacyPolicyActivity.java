// Stand-in for the maker's privacy library (com.prisario.privacy.PrivacyPolicyActivity): the policy page in a WebView under a plain title bar.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    public static void start(Context context, PrivacyBuilder builder) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra("asset_file", builder.assetFile);
        intent.putExtra("asset_file_cn", builder.assetFileCn);
        intent.putExtra("privacy_url", builder.privacyUrl);
        intent.putExtra("privacy_url_cn", builder.privacyUrlCn);
        intent.putExtra("title", builder.title);
        intent.putExtra("title_color", builder.titleColor);
        intent.putExtra("title_bar_color", builder.getTitleBarColor());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Intent intent = getIntent();
        int titleBarColor = intent.getIntExtra("title_bar_color", 0);
        String title = intent.getStringExtra("title");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title != null ? title : "Privacy Policy");
        titleView.setTextColor(intent.getIntExtra("title_color", 0));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setBackgroundColor(titleBarColor);
        // The bar is 7/2 of the 16dp padding, so 56dp high.
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 7 / 2));
        WebView webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        getWindow().setStatusBarColor(titleBarColor);

        // The zh pages for Chinese locales; an asset file before a URL.
        boolean chinese = "zh".equals(getResources().getConfiguration().locale.getLanguage());
        String asset = intent.getStringExtra(chinese ? "asset_file_cn" : "asset_file");
        String url = intent.getStringExtra(chinese ? "privacy_url_cn" : "privacy_url");
        webView.loadUrl(asset != null ? "file:///android_asset/" + asset : url);
    }
}
