package com.prisario.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.jobs.Searched;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.city.CityManager;
import testhost.AppHost;
import weather.citydb.CityDao;
import weather.forecast.live.weather.R;

/**
 * The main screen's locate rules: a failed first locate sends the user to the city manager; a located city goes
 * ahead of a saved one. One method: a second would start the application again on the same event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageControllerTest {

    @Test
    public void failedFirstLocateOpensTheCityManagerAndALaterFixGoesAheadOfTheSavedCity() {
        AppHost.startServer();
        AppHost.giveLocation(51.5074, -0.1278);
        ActivityController<MainActivity> screen = AppHost.launch(MainActivity.class, null);
        MainActivity main = screen.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.location_layout).getVisibility());
        // No fix comes within the 15 s.
        AppHost.run(17000);
        Intent next = AppHost.nextStarted();
        assertNotNull(next);
        assertEquals(EditCityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance().isLocationFail());
        assertEquals(main.getString(R.string.no_city_add), ((TextView) main.findViewById(R.id.title_city)).getText().toString());
        assertFalse("no unit dialog without a real city", AppPreferences.getInstance().isUnitSet());

        // In the city manager the user adds Paris; later the city is located.
        screen.pause();
        City paris = Searched.city("Paris");
        CityManager.getInstance().addCity(paris);
        screen.resume();
        City london = Searched.located("51.5074,-0.1278");
        AppHost.run(1000);
        List<City> cities = CityManager.getInstance().getCities();
        assertEquals(2, cities.size());
        assertTrue(cities.get(0).isLocation());
        assertEquals(london.getCityKey(), cities.get(0).getCityKey());
        assertEquals(paris, cities.get(1));
        assertEquals(2, main.getPages().size());
        assertEquals("100001", CityDao.getInstance().getAllCities().get(0).getCityKey());
    }
}
