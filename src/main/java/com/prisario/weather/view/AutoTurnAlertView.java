/*
 * Cycles alert descriptions on a single line every 5000 ms, sliding the current one out to the top
 * while the next comes in from the bottom. Two stacked text views do the work. switchTask writes
 * the next description into the second view and animates both views. When the in-animation ends,
 * the first view gets the same text, so the next out-animation shows the text that is leaving. A
 * hidden placeholder holds the longest description to keep the view's size steady.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.weather.entity.Alert;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class AutoTurnAlertView extends FrameLayout {

    private final List<Alert> alerts = new ArrayList<>();
    /**
     * Index of the alert on screen; setAlertText shows an empty string when the index falls
     * outside the list.
     */
    private int currentIndex;
    private Animation inAnimation;
    private Animation outAnimation;

    private boolean running;

    private TextView textViewFirst;
    private TextView textViewSecond;
    private TextView placeholderView;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to 0 after the last alert, so three alerts cycle 0, 1, 2, 0.
            currentIndex++;
            if (currentIndex >= alerts.size()) {
                currentIndex = 0;
            }
            setAlertText(textViewSecond);
            textViewFirst.startAnimation(outAnimation);
            textViewSecond.startAnimation(inAnimation);
        }
    };

    public AutoTurnAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_auto_turn_alert, this, true);
        placeholderView = findViewById(R.id.placeholder_text);
        textViewFirst = findViewById(R.id.layout_alert_text_1);
        textViewSecond = findViewById(R.id.layout_alert_text_2);

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in);
        inAnimation.setFillAfter(true);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAlertText(textViewFirst);
                if (running) {
                    postDelayed(switchTask, 5000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_top_out);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setAlertText(TextView textView) {
        textView.setText(currentIndex >= 0 && currentIndex < ListUtils.getSize(alerts) ? alerts.get(currentIndex).getDescription() : "");
    }

    public void setData(List<Alert> alertsData) {
        running = true;
        alerts.clear();
        // With an empty list, the placeholder keeps its previous text.
        if (ListUtils.getSize(alertsData) > 0) {
            alerts.addAll(alertsData);
            // The placeholder holds the longest description so the view keeps a stable size
            String placeholder = alerts.get(0).getDescription();
            for (Alert alert : alerts) {
                try {
                    if (alert.getDescription().length() > placeholder.length()) {
                        placeholder = alert.getDescription();
                    }
                } catch (Exception e) {
                }
            }
            placeholderView.setText(placeholder);
        }
        currentIndex = 0;
        textViewFirst.clearAnimation();
        textViewSecond.clearAnimation();
        // Clearing the animations and removing pending callbacks leaves a single switch loop after
        // new data arrives; rotation starts only with two or more alerts.
        removeCallbacks(switchTask);
        setAlertText(textViewFirst);
        textViewSecond.setText("");
        if (alerts.size() >= 2) {
            postDelayed(switchTask, 5000);
        }
    }
}
