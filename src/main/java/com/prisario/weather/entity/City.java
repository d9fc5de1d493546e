/*
 * Holds one place's identity and its weather data: names in English and localized forms,
 * coordinates, an offset from UTC in hours, a time-zone name, and the current, hourly, 10-day,
 * air-quality, index and alert data. The name getters choose the English or localized form from
 * AppLocale.preferEnglish() and fall back to the other form when the preferred one is empty. The
 * weather setters other than setAlerts ignore null or empty input, so earlier data stays in place.
 * reset() nulls that data and the cached time zone. setM10DayWeather trims the daily list so the
 * city's current day comes first, getTimeZone derives and caches a zone, and equality rests on the
 * city key plus the location flag.
 */
package com.prisario.weather.entity;

import android.text.TextUtils;

import com.prisario.weather.utils.DateTimeUtils;
import com.lb.library.ListUtils;
import com.lb.library.LogUtil;
import lib.app.locale.AppLocale;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class City implements Serializable {
    private static final long serialVersionUID = -3721080713429672028L;
    private String cityKey;
    private String localizedCityName;
    private String enCityName;
    private String localizedRegionName;
    private String enRegionName;
    private String localizedCountryName;
    private String enCountryName;
    private String localizedAreaName;
    private String enAreaName;
    private String countryId;
    /**
     * Offset from UTC in hours, e.g. 5.5 for five and a half hours. The value -100 marks it as
     * unset, and getTimeZone skips its offset-based steps while it holds that value.
     */
    private float timeOffset = -100;
    private double latitude;
    private double longitude;
    private String localParentCityName;
    private String enParentCityName;
    /**
     * Starts empty, but reset() sets this and the other weather lists to null, so callers of the
     * getters must handle null.
     */
    private List<OneDayWeather> m10DayWeather = new ArrayList<>();
    private List<OneHoursWeather> m24HoursWeather = new ArrayList<>();
    private CurrentWeather currentWeather;
    private AirQuality mAirQuality;
    private List<Indices> indices = new ArrayList<>();
    /**
     * Unlike the other lists this starts null, and setAlerts stores null or empty input as given.
     */
    private List<Alert> alerts;
    private boolean isAdded = false;
    private boolean isLocation;
    private boolean isDefault;
    /**
     * Filled lazily by getTimeZone and cleared only by reset(). setTimeZoneName and setTimeOffset
     * do not clear it, so changes made after the first getTimeZone call take effect only after
     * reset().
     */
    private TimeZone timeZone;
    private String timeZoneName;

    /**
     * Whether the time lies between sunrise and sunset of the first or second forecast day.
     */
    public boolean isDayTime(long time) {
        // With no list, or fewer than two days, the city counts as in daytime. The bounds are
        // exclusive, so a time exactly at sunrise or sunset counts as night.
        if (m10DayWeather == null || m10DayWeather.size() <= 1) {
            return true;
        }
        return (time > m10DayWeather.get(0).getSunRise() && time < m10DayWeather.get(0).getSunSet())
                || (time > m10DayWeather.get(1).getSunRise() && time < m10DayWeather.get(1).getSunSet());
    }

    /**
     * A blank City flagged as default; every other field keeps its initial value, including
     * timeOffset at -100.
     */
    public static City getDefault() {
        City city = new City();
        city.setDefault(true);
        return city;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public AirQuality getAirQuality() {
        return mAirQuality;
    }

    public void setAirQuality(AirQuality mAirQuality) {
        // Null is ignored, so the earlier air-quality value stays.
        if (mAirQuality == null) {
            return;
        }
        this.mAirQuality = mAirQuality;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    /**
     * Clears weather data and the cached zone but keeps names, key, coordinates, offset, zone name
     * and flags. The lists become null, not empty, and the list setters other than setAlerts
     * ignore empty input, so those stay null until non-empty data arrives.
     */
    public void reset() {
        timeZone = null;
        currentWeather = null;
        m24HoursWeather = null;
        m10DayWeather = null;
        indices = null;
        alerts = null;
        mAirQuality = null;
    }

    public String getAreaName() {
        // The English name is taken when English is preferred and the localized name otherwise; if
        // the preferred one is empty, the other is returned even when it is also null or empty.
        // getCityName, getCountryName and getRegionName follow the same rule.
        if (AppLocale.preferEnglish()) {
            return !TextUtils.isEmpty(enAreaName) ? enAreaName : localizedAreaName;
        } else {
            return !TextUtils.isEmpty(localizedAreaName) ? localizedAreaName : enAreaName;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityKey() {
        return cityKey;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public String getLocalizedCityName() {
        return localizedCityName;
    }

    public void setLocalizedCityName(String localizedCityName) {
        this.localizedCityName = localizedCityName;
    }

    public String getEnCityName() {
        return enCityName;
    }

    public void setEnCityName(String enCityName) {
        this.enCityName = enCityName;
    }

    public String getCityName() {
        if (AppLocale.preferEnglish()) {
            return !TextUtils.isEmpty(enCityName) ? enCityName : localizedCityName;
        } else {
            return !TextUtils.isEmpty(localizedCityName) ? localizedCityName : enCityName;
        }
    }

    public String getCountryName() {
        if (AppLocale.preferEnglish()) {
            return !TextUtils.isEmpty(enCountryName) ? enCountryName : localizedCountryName;
        } else {
            return !TextUtils.isEmpty(localizedCountryName) ? localizedCountryName : enCountryName;
        }
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public List<OneDayWeather> getM10DayWeather() {
        return m10DayWeather;
    }

    public void setM10DayWeather(List<OneDayWeather> m10DayWeather) {
        // Null or empty input is ignored. The list is stored by reference and modify10DayWeather
        // may remove items from it, so it must be modifiable, and the caller's list changes too.
        if (ListUtils.getSize(m10DayWeather) == 0) {
            return;
        }
        this.m10DayWeather = m10DayWeather;
        modify10DayWeather();
    }

    /**
     * Drops the days before the city's current day so that today leads the list, while keeping the
     * weather tip that was on the original first entry.
     */
    private void modify10DayWeather() {
        if (m10DayWeather == null || m10DayWeather.isEmpty()) {
            return;
        }
        // The tip is read before trimming because clearing the head removes the entry that carries
        // it.
        String tip = m10DayWeather.get(0).getWeatherTip();

        OneDayWeather oldDayWeather = null;
        // There is no break, so when several entries match, the last one wins.
        for (OneDayWeather oneDayWeather : m10DayWeather) {
            if (DateTimeUtils.isSameDay(oneDayWeather.getDate(), this)) {
                oldDayWeather = oneDayWeather;
            }
        }

        if (oldDayWeather != null) {
            int index = m10DayWeather.indexOf(oldDayWeather);
            // Only a match at index 1 through 8 trims the list. For example, a match at 2 removes
            // entries 0 and 1, so 10 days become 8 with today first. A match at 0 needs no change,
            // and a match at 9 or later leaves the list as is.
            if (index > 0 && index < 9) {
                // subList returns a view, so clearing it removes those items from m10DayWeather
                // itself.
                m10DayWeather.subList(0, index).clear();
            }
        }

        if (ListUtils.getSize(m10DayWeather) > 0) {
            // Puts the saved tip on the new head; when nothing was trimmed, this rewrites the same
            // value.
            m10DayWeather.get(0).setWeatherTip(tip);
        }
    }

    public List<OneHoursWeather> getM24HoursWeather() {
        return m24HoursWeather;
    }

    public void setM24HoursWeather(List<OneHoursWeather> m24HoursWeather) {
        // Null or empty input is ignored, so the previous hourly list remains.
        if (ListUtils.getSize(m24HoursWeather) == 0) {
            return;
        }
        this.m24HoursWeather = m24HoursWeather;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        // Null is ignored, so the previous current conditions remain.
        if (currentWeather == null) {
            return;
        }
        this.currentWeather = currentWeather;
    }

    public List<Indices> getIndices() {
        return indices;
    }

    public void setIndices(List<Indices> indices) {
        // Null or empty input is ignored, so the previous indices remain.
        if (ListUtils.getSize(indices) == 0) {
            return;
        }
        this.indices = indices;
    }

    public String getLocalParentCityName() {
        return localParentCityName;
    }

    public void setLocalParentCityName(String localParentCityName) {
        this.localParentCityName = localParentCityName;
    }

    public String getEnParentCityName() {
        return enParentCityName;
    }

    public void setEnParentCityName(String enParentCityName) {
        this.enParentCityName = enParentCityName;
    }

    /**
     * Four-step fallback: the parent name in the preferred language, then in the other language,
     * then the area name in the preferred language, then the other area name, which is returned
     * even when empty. For example, with English preferred, no parent names and an empty
     * enAreaName, the localized area name is returned.
     */
    public String getParentCityName() {
        if (AppLocale.preferEnglish()) {
            if (!TextUtils.isEmpty(enParentCityName)) {
                return enParentCityName;
            } else if (!TextUtils.isEmpty(localParentCityName)) {
                return localParentCityName;
            } else if (!TextUtils.isEmpty(enAreaName)) {
                return enAreaName;
            } else {
                return localizedAreaName;
            }
        } else {
            if (!TextUtils.isEmpty(localParentCityName)) {
                return localParentCityName;
            } else if (!TextUtils.isEmpty(enParentCityName)) {
                return enParentCityName;
            } else if (!TextUtils.isEmpty(localizedAreaName)) {
                return localizedAreaName;
            } else {
                return enAreaName;
            }
        }
    }

    public float getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(float timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getLocalizedCountryName() {
        return localizedCountryName;
    }

    public void setLocalizedCountryName(String localizedCountryName) {
        this.localizedCountryName = localizedCountryName;
    }

    public String getEnCountryName() {
        return enCountryName;
    }

    public void setEnCountryName(String enCountryName) {
        this.enCountryName = enCountryName;
    }

    public String getLocalizedRegionName() {
        return localizedRegionName;
    }

    public void setLocalizedRegionName(String localizedRegionName) {
        this.localizedRegionName = localizedRegionName;
    }

    public String getEnRegionName() {
        return enRegionName;
    }

    public void setEnRegionName(String enRegionName) {
        this.enRegionName = enRegionName;
    }

    public String getRegionName() {
        if (AppLocale.preferEnglish()) {
            return !TextUtils.isEmpty(enRegionName) ? enRegionName : localizedRegionName;
        } else {
            return !TextUtils.isEmpty(localizedRegionName) ? localizedRegionName : enRegionName;
        }
    }

    public boolean isLocation() {
        return isLocation;
    }

    public String getLocalizedAreaName() {
        return localizedAreaName;
    }

    public void setLocalizedAreaName(String localizedAreaName) {
        this.localizedAreaName = localizedAreaName;
    }

    public String getEnAreaName() {
        return enAreaName;
    }

    public void setEnAreaName(String enAreaName) {
        this.enAreaName = enAreaName;
    }

    /**
     * Resolves the zone once and caches it. It tries a named zone whose current offset matches
     * timeOffset, then a fixed GMT±HH:mm zone built from timeOffset, then the zone parsed from the
     * first hourly entry's ISO 8601 time, then the device default. The first two steps run only
     * when timeZoneName is non-empty and timeOffset is set, so an offset alone is never used.
     */
    public TimeZone getTimeZone() {
        if (timeZone == null) {
            if (!TextUtils.isEmpty(timeZoneName) && timeOffset != -100) {
                timeZone = TimeZone.getTimeZone(timeZoneName);
                // Keeps the named zone only when its offset now, in milliseconds, equals
                // timeOffset in milliseconds; e.g. timeOffset 8 gives 28,800,000, which must match
                // exactly. TimeZone.getTimeZone returns GMT for an ID it cannot understand, and
                // GMT fails this check unless timeOffset is 0.
                if (timeOffset * 3600.0F * 1000.0F != timeZone.getOffset(System.currentTimeMillis())) {
                    timeZone = null;
                }

                if (timeZone == null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    // SimpleDateFormat formats in the device zone, so subtracting that zone's raw
                    // offset cancels the shift and leaves the hours and minutes of |timeOffset|.
                    // For example, 5.5 gives 19,800,000 ms, formatted as 05:30. The float goes
                    // through DateFormat.format(Object), which takes its long value.
                    String timeOffsetStr = sdf.format(Math.abs(timeOffset) * 3600.0F * 1000.0F - TimeZone.getDefault().getRawOffset());
                    // The sign is added separately because Math.abs dropped it; e.g. -3.5 becomes
                    // GMT-03:30.
                    timeZone = TimeZone.getTimeZone("GMT" + (timeOffset >= 0 ? "+" : "-") + timeOffsetStr);
                }
            }

            if (timeZone == null && ListUtils.getSize(m24HoursWeather) > 0) {
                timeZone = TimeZone.getTimeZone(DateTimeUtils.parseTimeZone(m24HoursWeather.get(0).getIso8601Time()));
            }

            if (timeZone == null) {
                timeZone = TimeZone.getDefault();
            }
        }
        return timeZone;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    @Override
    public boolean equals(Object o) {
        // Two cities match only when they share the location flag and have the same non-empty key.
        // An empty key is never equal to any other object, even one whose key is also empty; only
        // the same instance matches.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        City city = (City) o;
        if (isLocation() != city.isLocation()) return false;
        if (TextUtils.isEmpty(getCityKey()) || TextUtils.isEmpty(city.getCityKey())) {
            return false;
        }
        return getCityKey().equals(city.getCityKey());
    }

    @Override
    public int hashCode() {
        // Uses the same two inputs as equals, so equal cities hash alike; e.g. a null key on a
        // location city gives 31*0+1 = 1.
        int result = cityKey != null ? cityKey.hashCode() : 0;
        return 31 * result + (isLocation ? 1 : 0);
    }

    /**
     * Removes the first hourly entry when it lies in an earlier whole hour than the city's current
     * time, comparing epoch milliseconds divided by 3,600,000. For example, an entry at 7,199,999
     * is in bucket 1 and a current time of 7,200,001 is in bucket 2, so the entry goes. At most
     * one entry is removed per call.
     */
    private void modify24HoursWeather() {
        if (ListUtils.getSize(m24HoursWeather) > 0) {
            OneHoursWeather oneHoursWeather = m24HoursWeather.get(0);
            long currentTimeMillis = DateTimeUtils.getCurrentTimeMillis(this);
            // The first two log calls run only when LogUtil.debug is set; the later two are made
            // either way.
            if (LogUtil.debug) {
                LogUtil.log("DebugLog", "\u5c0f\u65f6\u5929\u6c14\u9996\u9879 = " + (oneHoursWeather.getDate() / 3600000L));
                LogUtil.log("DebugLog", "\u57ce\u5e02\u5f53\u524d\u5c0f\u65f6 = " + (currentTimeMillis / 3600000L));
            }
            if (oneHoursWeather.getDate() / 3600000L < currentTimeMillis / 3600000L) {
                LogUtil.log("DebugLog", "\u53bb\u6389\u5c0f\u65f6\u5929\u6c14\u7b2c\u4e00\u4e2a\u6570\u636e");
                m24HoursWeather.remove(0);
            } else {
                LogUtil.log("DebugLog", "\u5c0f\u65f6\u5929\u6c14\u4e0d\u5904\u7406");
            }
        }
    }

    @Override
    public String toString() {
        // Prints names, offset, coordinates and the current, hourly and daily weather, but not
        // countryId, the zone, indices, alerts, air quality or the flags.
        return "City{" +
                "cityKey='" + cityKey + '\'' +
                ", localizedCityName='" + localizedCityName + '\'' +
                ", enCityName='" + enCityName + '\'' +
                ", localizedRegionName='" + localizedRegionName + '\'' +
                ", enRegionName='" + enRegionName + '\'' +
                ", localizedCountryName='" + localizedCountryName + '\'' +
                ", enCountryName='" + enCountryName + '\'' +
                ", localizedAreaName='" + localizedAreaName + '\'' +
                ", enAreaName='" + enAreaName + '\'' +
                ", timeOffset=" + timeOffset +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localParentCityName='" + localParentCityName + '\'' +
                ", enParentCityName='" + enParentCityName + '\'' +
                ", m10DayWeather=" + m10DayWeather +
                ", m24HoursWeather=" + m24HoursWeather +
                ", currentWeather=" + currentWeather +
                '}';
    }

}
