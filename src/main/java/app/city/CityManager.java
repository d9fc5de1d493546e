/*
 * Keeps the app's ordered list of saved cities in memory, mirrored to CityDao, and tracks which
 * one is in focus. The list loads lazily from the database through loadCitiesIfEmpty, which
 * getFocusCity triggers. Every add, remove or update is written back to CityDao, and adds and
 * removes are announced on AppEventBus with the affected index. Weather and alerts are requested
 * from WeatherManager as cities appear. getCities returns the singleton's own list, so callers
 * share and can change this state.
 */
package app.city;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.event.message.IndexFactory;
import app.event.message.IndexHolder;
import app.weather.forecast.WeatherUrls;
import app.weather.manager.WeatherManager;
import app.weather.online.accu.AccuJsonParser;
import app.weather.page.CurrentWeatherPage;
import org.greenrobot.eventbus.EventBus;
import lib.app.locale.AppLocale;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ApplicationHolder;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import com.lb.library.executor.BackgroundExecutor;
import weather.citydb.CityDao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityManager {
    /**
     * Created by getInstance with double-checked locking; volatile makes the fully built instance
     * visible to other threads.
     */
    private static volatile CityManager instance = null;
    /**
     * Saved cities in display order; addCity keeps a location city at index 0 by inserting new
     * cities after it.
     */
    private final List<City> cities = new ArrayList<>();
    /**
     * Filled from the bundled asset by getTopCities the first time it is asked for.
     */
    private final List<City> topCities = new ArrayList<>();
    /**
     * Position of the focus city, seeded from saved preferences; getFocusCity clamps it into range
     * before use.
     */
    private int cityIndex = AppPreferences.getInstance().getMainIndex();
    /**
     * Cached focus city; setCityIndex clears it so the next getFocusCity picks again.
     */
    private City currentCity;
    private CurrentWeather currentWeather;

    private CityManager() {

    }

    public static CityManager getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new CityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests alerts for every city unless the cached copy of the chosen city has complete
     * time-zone data and the same localized name. The chosen city is the second entry when there
     * are two or more, else the first. An empty list does nothing.
     */
    private void refreshCityInfo() {
        if (ListUtils.getSize(cities) >= 1) {
            City focusCity = ListUtils.getSize(cities) >= 2 ? cities.get(1) : cities.get(0);
            City cached = WeatherManager.getInstance().loadCachedCity(focusCity.getCityKey());
            if (cached != null) {
                // A missing zone name or the -100 offset only logs, then falls through to the
                // alert requests.
                if (TextUtils.isEmpty(cached.getTimeZoneName()) || cached.getTimeOffset() == -100) {
                    LogUtil.log("DebugLog", "城市时区信息为空");
                } else if (focusCity.getLocalizedCityName().equals(cached.getLocalizedCityName())) {
                    LogUtil.log("DebugLog", "城市名一样 不更新城市信息");
                    return;
                }
            }
            for (City city : cities) {
                WeatherManager.getInstance().requestAlerts(city, false, AppLocale.getLocale().getLanguage());
            }
        }
    }

    /**
     * Inserts a new city near the front, then requests its weather, saves the whole list and posts
     * its index; a city already present by equals is ignored. Example: [Loc, A] plus B gives [Loc,
     * B, A], while [A] plus B gives [B, A].
     */
    public void addCity(City city) {
        if (containsCity(city)) {
            return;
        }
        // A lone default entry is dropped so the first real city takes its place.
        if (cities.size() == 1 && cities.get(0).isDefault()) {
            cities.clear();
        }
        if (cities.size() == 0) {
            cities.add(city);
        } else if (cities.get(0).isLocation()) {
            cities.add(1, city);
        } else {
            cities.add(0, city);
        }
        WeatherManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city);
        CityDao.getInstance().insertCities(cities);
        EventBus.getDefault().post(new IndexHolder(CityManager.getInstance().indexOfCity(city)));
    }

    public boolean containsCity(City city) {
        for (City city1 : cities) {
            if (city1.equals(city)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the city and clears what refers to it: daily-push settings, its pending weather
     * task, its last-closed-alert time and its database row. A null city does nothing.
     */
    public void removeCity(City city) {
        if (city != null) {
            String cityKey = AppPreferences.getInstance().getDailyPushCityKey();
            // The push is cancelled when this is the push city, or when no push key is stored and
            // this is the location city.
            if (cityKey.equals(city.getCityKey()) || (TextUtils.isEmpty(cityKey) && city.isLocation())) {
                AppPreferences.getInstance().setDailyPushHours(-1);
                AppPreferences.getInstance().setDailyPushMinutes(-1);
                AppPreferences.getInstance().setDailyPushCityKey("");
            }
            // Taken before removal so the posted event carries the old position; it is -1 if the
            // city was not in the list.
            int index = cities.indexOf(city);
            cities.remove(city);
            WeatherManager.getInstance().removeTask(CurrentWeatherPage.TAG, city);
            AppPreferences.getInstance().setLastCloseAlert(city.getCityKey(), 0L);
            CityDao.getInstance().deleteCity(city);
            EventBus.getDefault().post(IndexFactory.create(index));
        }
    }

    /**
     * Returns the first city with that key, or null for a null or empty key or no match.
     */
    public City findCityByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (City city : cities) {
            if (key.equals(city.getCityKey())) {
                return city;
            }
        }
        return null;
    }

    public List<City> getCities() {
        return cities;
    }

    /**
     * Returns the index of the last hourly entry whose time lies within the hour before now, else
     * 0. Example: at 10:30, entries at 09:00, 10:00 and 11:00 give 1, since 10:00 is 0.5 h back,
     * 09:00 is 1.5 h back and 11:00 is ahead.
     */
    public int getCurrentHourIndex(City city) {
        int index = 0;
        List<OneHoursWeather> hour24 = city.getM24HoursWeather();
        if (hour24 != null) {
            long cur = System.currentTimeMillis();
            for (int i = 0; i < city.getM24HoursWeather().size(); i++) {
                long hTime;
                hTime = city.getM24HoursWeather().get(i).getDate();
                // Dividing the millisecond gap by 3.6E06 turns it into hours.
                if (cur > hTime && (cur - hTime) / 3.6E06F < 1.0F) {
                    index = i;
                }
            }
        }
        return index;
    }

    public OneHoursWeather getCurrentHourWeather(City city) {
        int index = getCurrentHourIndex(city);
        // Guards a null or empty list, where the default index 0 has no entry.
        if (city.getM24HoursWeather() != null && city.getM24HoursWeather().size() > index) {
            return city.getM24HoursWeather().get(index);
        }
        return null;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    /**
     * Re-picks the focus city when none is cached or the cached one is a default; loads the list
     * first if empty and returns null when it stays empty.
     */
    public City getFocusCity() {
        if (currentCity == null || currentCity.isDefault()) {
            loadCitiesIfEmpty();
            int length = ListUtils.getSize(cities);
            if (length == 0) {
                return null;
            }
            // Clamps and stores the index: with three cities, 5 becomes 2 and -1 becomes 0.
            cityIndex = Math.max(0, Math.min(length - 1, cityIndex));
            currentCity = cities.get(cityIndex);
        }
        return currentCity;
    }

    /**
     * An empty result from the asset leaves the cache empty, so the next call reads the asset
     * again.
     */
    public List<City> getTopCities() {
        if (ListUtils.getSize(topCities) == 0) {
            topCities.addAll(loadTopCitiesFromAsset());
        }
        return topCities;
    }

    public int indexOfCity(City city) {
        return cities.indexOf(city);
    }

    public OneDayWeather getTodayWeather(City city) {
        return findWeatherForDate(city, city.getM10DayWeather());
    }

    /**
     * Returns the first entry that DateTimeUtils.isSameDay matches for this city, else the first
     * entry; null for a null or empty list.
     */
    public OneDayWeather findWeatherForDate(City city, List<OneDayWeather> oneDayWeatherList) {
        if (oneDayWeatherList == null) {
            return null;
        } else {
            for (OneDayWeather daily : oneDayWeatherList) {
                if (DateTimeUtils.isSameDay(daily.getDate(), city)) {
                    return daily;
                }
            }
            return oneDayWeatherList.size() != 0 ? oneDayWeatherList.get(0) : null;
        }
    }

    /**
     * True only when the first city carries a non-empty key, so a list holding just a keyless
     * entry counts as having none.
     */
    public boolean hasCities() {
        return cities.size() > 0 && !TextUtils.isEmpty(cities.get(0).getCityKey());
    }

    /**
     * Reads the database only while the list is empty, so repeat calls cost nothing; then requests
     * weather for all cities and refreshes alerts.
     */
    public void loadCitiesIfEmpty() {
        if (ListUtils.getSize(cities) == 0) {
            cities.addAll(CityDao.getInstance().getAllCities());
            WeatherManager.getInstance().requestWeatherBatch(CurrentWeatherPage.TAG, cities);
            refreshCityInfo();
        }
    }

    // True for a precipitation probability of 50 or more, or one of the listed weather icon codes.
    public boolean isAlertCondition(int weatherIcon, int precipitationProbability) {
        return precipitationProbability >= 50 || weatherIcon >= 12 && weatherIcon <= 18 || weatherIcon == 29 || weatherIcon >= 39 && weatherIcon <= 42;
    }

    /**
     * Reads AccuTopCity.txt line by line, joins the lines with no separator and parses the result.
     * An empty BASE_URL or any exception yields an empty list.
     */
    public List<City> loadTopCitiesFromAsset() {
        if (TextUtils.isEmpty(WeatherUrls.BASE_URL)) {
            return new ArrayList<>();
        }
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager am = ApplicationHolder.getInstance().getApplication().getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open("AccuTopCity.txt")));
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            return AccuJsonParser.parseCityList(sb.toString());
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    /**
     * Clearing currentCity makes the next getFocusCity apply the new index.
     */
    public void setCityIndex(int index) {
        this.cityIndex = index;
        this.currentCity = null;
    }

    /**
     * Moves cities whose country id matches the default locale's country, ignoring case, to the
     * front in their existing order; the given list is changed and returned. Example: with country
     * US, [Paris FR, NYC US, LA US] becomes [NYC, LA, Paris].
     */
    public List<City> moveLocalCountryFirst(List<City> cityList) {
        String countryId = Locale.getDefault().getCountry();
        List<City> countryCities = new ArrayList<>();
        for (City city : cityList) {
            if (countryId.equalsIgnoreCase(city.getCountryId())) {
                countryCities.add(city);
            }
        }
        if (!cityList.isEmpty() && !countryCities.isEmpty()) {
            cityList.removeAll(countryCities);
            cityList.addAll(0, countryCities);
        }
        return cityList;
    }

    /**
     * Rearranges a list of at least 40 entries in place; shorter lists are left as they are.
     */
    public void reorderIndices(List<Indices> indices) {
        if (indices.size() >= 40) {
            // Higher positions are removed first so 25 and then 2 still point at the original
            // entries.
            Indices windEffect = indices.remove(39);
            Indices airQualityIndex = indices.remove(25);
            String name = airQualityIndex.getName();
            if (name.contains("Forecast")) {
                airQualityIndex.setName(name.replace("Forecast", ""));
            }
            Indices glm = indices.remove(2);
            // Positions here are in the shortened list: the entry at 1 moves to 14 and glm goes to
            // 15, then windEffect and airQualityIndex take 1 and 2, so the size ends where it
            // began.
            indices.add(14, indices.remove(1));
            indices.add(15, glm);
            indices.add(1, windEffect);
            indices.add(2, airQualityIndex);
        }
    }

    /**
     * Copies the given city's data into the first stored city that WeatherUtils.isSameCity matches
     * and saves that city on a background thread; with no match nothing changes.
     */
    public void updateCity(City city) {
        for (City cached : cities) {
            if (WeatherUtils.isSameCity(city, cached)) {
                LogUtil.log("DebugLog", "更新城市信息");
                WeatherUtils.copyCity(cached, city, false);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        CityDao.getInstance().updateCity(cached);
                    }
                });
                break;
            }
        }
    }
}
