/*
 * Shows a list of weather alerts, each as a colour swatch and a type name, and cycles through them
 * with cross-fades. setData copies the list, shows the first alert and, when there are two or
 * more, posts rotateTask after 5000 ms. Each run of rotateTask fades the next alert in on one of
 * two stacked layouts while the other fades out. The end of the fade-out posts the next run, so
 * the cycle keeps going while running is true.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.weather.entity.Alert;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class AlertView extends FrameLayout {
    private View layoutFirst;
    private ImageView colorViewFirst;
    private TextView textViewFirst;
    private View layoutSecond;
    private ImageView colorViewSecond;
    private TextView textViewSecond;

    private List<Alert> alerts = new ArrayList<>();
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    /**
     * Set by setData; while it is true, each finished fade-out schedules another rotation.
     */
    private boolean running;
    /**
     * Index of the alert the next rotation will show; setData starts it at 1 because alert 0 is
     * already on the first layout.
     */
    private int currentIndex;
    /**
     * Its parity picks the layout: an even count uses the second layout and an odd count uses the
     * first.
     */
    private long tickCount;

    // The two layouts take turns: the next alert fades in on one while the other fades out
    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            Alert alert = alerts.get(currentIndex);
            // Example with three alerts: tick 0 shows alert 1 on the second layout, tick 1 shows
            // alert 2 on the first, and tick 2 shows alert 0 on the second.
            if ((tickCount + 1) % 2 == 1) {
                colorViewSecond.setColorFilter(Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue()));
                textViewSecond.setText(alert.getTypeName());
                textViewSecond.setSelected(true);
                layoutSecond.setVisibility(VISIBLE);
                layoutSecond.startAnimation(fadeInAnimation);
                layoutFirst.startAnimation(fadeOutAnimation);
            } else {
                colorViewFirst.setColorFilter(Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue()));
                textViewFirst.setText(alert.getTypeName());
                textViewFirst.setSelected(true);
                layoutFirst.startAnimation(fadeInAnimation);
                layoutSecond.startAnimation(fadeOutAnimation);
            }
            tickCount++;
            currentIndex++;
            if (currentIndex >= alerts.size()) {
                currentIndex = 0;
            }
        }
    };

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_alert, this, true);
        layoutFirst = findViewById(R.id.layout_alert1);
        colorViewFirst = layoutFirst.findViewById(R.id.alarms_color_view);
        textViewFirst = layoutFirst.findViewById(R.id.alarms_text_view);

        layoutSecond = findViewById(R.id.layout_alert2);
        colorViewSecond = layoutSecond.findViewById(R.id.alarms_color_view);
        textViewSecond = layoutSecond.findViewById(R.id.alarms_text_view);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setFillAfter(true);
        // Only the fade-out drives the timer; both fades last 500 ms and start together, so the
        // next step comes 5000 ms after they finish.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (running) {
                    postDelayed(rotateTask, 5000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    long createdTime = System.currentTimeMillis();

    public void setData(List<Alert> alertsData) {
        // An equal list, compared element by element by List.equals, leaves the running cycle
        // untouched. alertsData must be non-null and hold at least one alert, because get(0) is
        // read unconditionally.
        if (alertsData.equals(alerts)) {
            return;
        }
        running = true;
        alerts.clear();
        alerts.addAll(alertsData);
        tickCount = 0;
        currentIndex = 1;

        Alert alert = alertsData.get(0);
        colorViewFirst.setColorFilter(Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue()));
        textViewFirst.setText(alert.getTypeName());
        textViewFirst.setSelected(true);
        // Clearing the animations drops the alpha states kept by fill-after, and removeCallbacks
        // stops any pending rotation so that only one cycle runs.
        layoutFirst.clearAnimation();
        layoutSecond.clearAnimation();
        layoutFirst.setVisibility(GONE);
        layoutSecond.setVisibility(GONE);
        removeCallbacks(rotateTask);
        if (alerts.size() > 1) {
            layoutFirst.setVisibility(VISIBLE);
            layoutSecond.setVisibility(GONE);
            postDelayed(rotateTask, 5000);
        } else {
            layoutFirst.setVisibility(VISIBLE);
            layoutSecond.setVisibility(GONE);
        }
    }
}
