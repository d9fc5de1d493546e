/*
 * Checks the main page for a saved city found by search. Once a whole-degree temperature shows,
 * the title, temperature and phrase must match the city's current weather. The card list must
 * contain the four named card titles, the sky view must hold the scene SceneFactory builds for
 * that weather, and both forecast charts must be laid out with a nonzero width.
 */
package com.prisario.weather.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.module.scene.base.WeatherSkinView;
import com.prisario.weather.utils.UnitFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.city.CityManager;
import app.weather.holder.DaysChartHolder;
import app.weather.holder.HoursChartHolder;
import app.weather.scene.SceneFactory;
import testhost.AppHost;
import weather.forecast.live.weather.R;

/** Job 3: the main page of a saved city shows its current weather, the cards and the sky of that weather. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void mainPageShowsTheCitysWeatherCardsAndSky() {
        AppHost.startServer();
        City paris = Searched.city("Paris");
        CityManager.getInstance().addCity(paris);
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        TextView temperature = main.findViewById(R.id.current_temperature);
        assertTrue(AppHost.runUntil(() -> temperature.getText().toString().matches("-?\\d+°"), 15000));
        // One more second lets the cards and charts bind after the temperature first appears.
        AppHost.run(1000);

        assertEquals("Paris", ((TextView) main.findViewById(R.id.title_city)).getText().toString());
        // The expected text is formatted with the same UnitFormatter instance the screen uses, so
        // the check holds whichever unit is set.
        assertEquals(UnitFormatter.getInstance().formatTemperature(paris.getCurrentWeather().getTemperature(), false),
                temperature.getText().toString());
        assertEquals(paris.getCurrentWeather().getWeatherPhrase(),
                ((TextView) main.findViewById(R.id.current_weather)).getText().toString());
        View cards = main.findViewById(R.id.main_weather_recyclerView);
        for (String title : new String[]{"Hourly forecast", "Daily weather", "Air quality", "Wind"}) {
            assertNotNull(title, LaunchTest.findByText(cards, title));
        }
        WeatherSkinView sky = main.findViewById(R.id.main_weather_skin);
        // assertEquals compares with equals, so this holds only if the scene type's equality
        // matches a scene built the same way.
        assertEquals(SceneFactory.create(paris.getCurrentWeather()), sky.getScene());
        View decor = main.getWindow().getDecorView();
        // Screens.holder finds the bound holder of the given class below the decor view; the
        // charts are read from inside those holders.
        View hoursChart = Screens.holder(decor, HoursChartHolder.class).itemView.findViewById(R.id.hours_weather_chart);
        View daysChart = Screens.holder(decor, DaysChartHolder.class).itemView.findViewById(R.id.temp_chart);
        assertTrue("the hourly chart is laid out", hoursChart.getWidth() > 0);
        assertTrue("the daily chart is laid out", daysChart.getWidth() > 0);
    }
}
