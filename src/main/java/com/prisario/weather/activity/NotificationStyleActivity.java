/*
 * Lets the user pick one of four notification styles and shows a check mark on the chosen one. The
 * stored style codes do not follow the theme order: theme 1 is 2, theme 2 is 1, theme 3 is 3 and
 * theme 4 is 0. Choosing a new style moves the check mark, saves the code to AppPreferences,
 * refreshes the notification through NotificationService and posts an event on EventBus. Choosing
 * the style that is already selected does nothing.
 */
package com.prisario.weather.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import app.event.message.InstanceCreator;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.forecast.live.weather.R;

public class NotificationStyleActivity extends BaseActivity {

    /**
     * Marks for the four themes; checkClick makes exactly one of them visible.
     */
    private ImageView notificationCheck1,notificationCheck2,notificationCheck3,notificationCheck4;
    /**
     * Mirrors the stored notification type; checkClick compares against it to ignore repeated
     * taps.
     */
    private int currentStyle;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setToolbarTitle(this, R.string.notification_style);
        notificationCheck1 = view.findViewById(R.id.notification_check_1);
        notificationCheck2 = view.findViewById(R.id.notification_check_2);
        notificationCheck3 = view.findViewById(R.id.notification_check_3);
        notificationCheck4 = view.findViewById(R.id.notification_check_4);

        currentStyle = AppPreferences.getInstance().getNotificationType();
        // Style values: 2 -> theme 1, 1 -> theme 2, 3 -> theme 3, 0 -> theme 4
        ImageView selectedCheck = (currentStyle == 0) ? notificationCheck4 : (currentStyle == 3) ? notificationCheck3 : (currentStyle == 1) ? notificationCheck2 : notificationCheck1;
        // A stored value of 2, or any code other than 0, 1 or 3, falls through to the first check
        // mark.
        selectedCheck.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_style;
    }

    private void applyNotificationStyle(){
        // The true argument is passed unchanged to NotificationService so it rebuilds the
        // notification after the preference changes.
        NotificationService.updateNotification(true);
    }

    public void checkClick(View view) {
        // Each case checks whether the tapped theme is already selected; if so it returns, so
        // nothing is saved or posted. An unknown id also returns, and only a real change breaks
        // out to the post below.
        switch (view.getId()) {
            case R.id.notification_theme_1 : {
                if (currentStyle != 2) {
                    notificationCheck1.setVisibility(View.VISIBLE);
                    notificationCheck2.setVisibility(View.INVISIBLE);
                    notificationCheck3.setVisibility(View.INVISIBLE);
                    notificationCheck4.setVisibility(View.INVISIBLE);
                    // Updated before saving so that a second tap on the same theme is ignored.
                    currentStyle = 2;
                    AppPreferences.getInstance().setNotificationType(currentStyle);
                    applyNotificationStyle();
                    break;
                } else {
                    return;
                }
            }
            case R.id.notification_theme_2: {
                if(currentStyle != 1) {
                    notificationCheck1.setVisibility(View.INVISIBLE);
                    notificationCheck2.setVisibility(View.VISIBLE);
                    notificationCheck3.setVisibility(View.INVISIBLE);
                    notificationCheck4.setVisibility(View.INVISIBLE);
                    currentStyle = 1;
                    AppPreferences.getInstance().setNotificationType(currentStyle);
                    applyNotificationStyle();
                    break;
                } else {
                    return;
                }
            }
            case R.id.notification_theme_3: {
                if(currentStyle != 3) {
                    notificationCheck1.setVisibility(View.INVISIBLE);
                    notificationCheck2.setVisibility(View.INVISIBLE);
                    notificationCheck3.setVisibility(View.VISIBLE);
                    notificationCheck4.setVisibility(View.INVISIBLE);
                    currentStyle = 3;
                    AppPreferences.getInstance().setNotificationType(currentStyle);
                    applyNotificationStyle();
                    break;
                } else {
                    return;
                }
            }
            case R.id.notification_theme_4: {
                if(currentStyle != 0) {
                    notificationCheck1.setVisibility(View.INVISIBLE);
                    notificationCheck2.setVisibility(View.INVISIBLE);
                    notificationCheck3.setVisibility(View.INVISIBLE);
                    notificationCheck4.setVisibility(View.VISIBLE);
                    currentStyle = 0;
                    AppPreferences.getInstance().setNotificationType(currentStyle);
                    applyNotificationStyle();
                    break;
                } else {
                    return;
                }
            }
            default:return;
        }
        // Reached only after a style change, announcing it to any EventBus subscribers.
        EventBus.getDefault().post(InstanceCreator.create());
    }
}
