/*
 * Switches the weather source through the UI and checks that every saved city is reloaded from the
 * new one. Two cities are saved and the main screen is launched. Once Paris has weather,
 * sourceCard walks the view tree to find the data-source card, whose click starts the source
 * screen. Choosing the third row, which must read OpenWeather, and confirming must close the
 * screen, persist the new source, and give each saved city OpenWeather-typed current weather.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WeatherSourceActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherOpen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import app.weather.base.WeatherCache;
import app.weather.holder.SourceViewHolder;
import app.weather.manager.WeatherManager;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 18: the source card opens the comparison; choosing OpenWeather and confirming reloads every city from it. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    @Test
    public void switchingTheSourceReloadsEveryCity() {
        AppHost.startServer();
        City london = SavedCities.add("London");
        City paris = SavedCities.add("Paris");
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        // Waits up to 15 seconds for Paris's current weather before the card list is searched.
        assertTrue(AppHost.runUntil(() -> paris.getCurrentWeather() != null, 15000));
        sourceCard(main.findViewById(R.id.custom_toolbar_layout).getRootView()).itemView.performClick();
        Intent next = AppHost.nextStarted();
        WeatherSourceActivity screen = (WeatherSourceActivity) AppHost.launch(next).get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The rows fill asynchronously. The wait needs at least three children and a third row
        // whose source label ends in "OpenWeather", because position 2 is clicked next.
        assertTrue("rows filled", AppHost.runUntil(() -> rows.getChildCount() >= 3
                && ((TextView) rows.getChildAt(2).findViewById(R.id.source)).getText().toString().endsWith("OpenWeather"), 15000));

        rows.getChildAt(2).findViewById(R.id.content).performClick();
        screen.findViewById(R.id.confirm).performClick();
        assertTrue("reloaded and closed", AppHost.runUntil(screen::isFinishing, 15000));
        // The persisted key and the shown name differ: "OpenWeatherSource" is saved, while
        // "OpenWeather" is the current source name.
        assertEquals("OpenWeatherSource", WeatherCache.getInstance().getSavedSource());
        assertEquals("OpenWeather", WeatherManager.getInstance().getCurrentSourceName());
        for (City city : CityManager.getInstance().getCities()) {
            // Each city gets its own 10-second wait; a city that never gets OpenWeather data fails
            // with its name as the message.
            assertTrue(city.getCityName(), AppHost.runUntil(() -> city.getCurrentWeather() instanceof CurrentWeatherOpen, 10000));
        }
    }

    /** Scrolls the main page's card list until the data-source card is bound. */
    private static SourceViewHolder sourceCard(View root) {
        // A RecyclerView with an adapter is scanned position by position. Each position is
        // scrolled to, measured and laid out at 320×2000 px so that it gets a bound view holder,
        // and the first SourceViewHolder found is returned.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) {
            RecyclerView cards = (RecyclerView) root;
            for (int p = 0; p < cards.getAdapter().getItemCount(); p++) {
                cards.scrollToPosition(p);
                cards.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                cards.layout(0, 0, 320, 2000);
                if (cards.findViewHolderForAdapterPosition(p) instanceof SourceViewHolder) {
                    return (SourceViewHolder) cards.findViewHolderForAdapterPosition(p);
                }
            }
        }
        // If this view is not such a list, or the list held no source card, its children are
        // searched depth first and the first hit is returned. The method returns null when no
        // source card exists under root.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SourceViewHolder found = sourceCard(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
