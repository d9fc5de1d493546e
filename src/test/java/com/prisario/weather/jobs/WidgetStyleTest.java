/*
 * Opens the widget style screen with pin requests allowed and taps the custom style at position 5.
 * It then acts as the launcher, placing a custom widget and firing the success callback the app
 * attached to its pin request. It checks that the style is stored and that the tapped item is
 * marked.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.widget.WidgetCustom4x3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 25: a custom style tapped on the widget tab asks the launcher to pin; once placed, the style is kept and checked. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStyleTest {

    @Test
    public void pinnedCustomWidgetTakesTheChosenStyle() throws Exception {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(AppHost.app()));
        // Makes the shadow widget manager report that the launcher supports pin requests.
        host.setRequestPinAppWidgetSupported(true);
        WidgetStyleActivity activity = AppHost.launch(WidgetStyleActivity.class, null).get();
        AppHost.run(500);
        RecyclerView styles = findList(activity.findViewById(R.id.view_pager));
        // Scrolling first makes sure position 5 is bound, so its holder is not null when clicked.
        styles.scrollToPosition(5);
        AppHost.run(200);
        styles.findViewHolderForAdapterPosition(5).itemView.performClick();

        // The launcher places the widget and sends the app's success callback.
        host.createWidget(WidgetCustom4x3.class, R.layout.widget_natural_style);
        // FLAG_NO_CREATE only returns an existing PendingIntent with the same request code, 0, and
        // an intent with the same action and package, so a non-null result shows the app
        // registered this callback.
        PendingIntent callback = PendingIntent.getBroadcast(AppHost.app(), 0, new Intent("action.widget.add.success.CUSTOM").setPackage(AppHost.app().getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull("pin requested with a callback", callback);
        // send() delivers the broadcast as the launcher would after placing the widget.
        callback.send();
        AppHost.run(1000);
        // Style 1 is the value the test expects to be stored for the item at position 5.
        assertEquals(1, AppPreferences.getInstance().getWidgetStyle());
        assertEquals(View.VISIBLE, styles.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.widget_bg_check).getVisibility());
    }

    /**
     * Searches depth first and returns the first RecyclerView under the view, the view itself
     * included, or null when there is none.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
