// Stand-in for the maker's privacy library (com.prisario.privacy.PrivacyHelper): a consent panel shown until the user agrees once.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyHelper {

    private static final String PREFS_NAME = "privacy_helper";
    private static final String KEY_AGREED = "agreed";

    /**
     * The flag lives in the app's private preferences, so clearing app data shows the panel again.
     */
    public static boolean shouldShow(Activity activity) {
        return !activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /**
     * Adds the panel (a short text, the policy link and an Agree button) to the container; Agree
     * saves the flag, removes the panel and calls onAccepted().
     */
    public static void show(final Activity activity, final ViewGroup container, boolean mode, int color, final PrivacyCallback callback) {
        final PrivacyBuilder builder = callback.createBuilder();
        // The mode argument is unused here, and the panel's texts are fixed English strings.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        final LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackground(builder.background);
        // Clickable so taps on the panel do not reach views under it in the container.
        panel.setClickable(true);

        TextView message = new TextView(activity);
        message.setText("We respect your privacy. Please read our Privacy Policy and agree to it to continue.");
        message.setTextColor(builder.textColor);
        message.setGravity(Gravity.CENTER);
        panel.addView(message);

        TextView link = new TextView(activity);
        link.setText("Privacy Policy");
        link.setTextColor(color);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setPadding(padding, padding / 2, padding, padding / 2);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.start(activity, builder);
            }
        });
        panel.addView(link);

        Button agree = new Button(activity);
        agree.setText("Agree");
        agree.setTextColor(Color.BLACK);
        agree.setBackgroundColor(color);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
                container.removeView(panel);
                callback.onAccepted();
            }
        });
        panel.addView(agree, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }
}
