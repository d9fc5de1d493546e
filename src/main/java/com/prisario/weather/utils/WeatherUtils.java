/*
 * Static helpers shared by the weather screens: view attachment, city copying and identity,
 * language checks on cached weather data, and text lookups for air quality and UV index. Others
 * detect forecast-list changes, start or stop chart icon animations, show a UV tip dialog and
 * order life indices from a saved preference. The class keeps no fields of its own. It reads
 * app-wide singletons such as the preferences, the weather manager, the app locale and the mode
 * helper, and the two change checks clear a flag on the lists they are given.
 */
package com.prisario.weather.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RawRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import lib.app.locale.AppLocale;
import app.weather.adapter.DaysWeatherAdapter;
import app.weather.manager.WeatherManager;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.AnimatedImageView;
import com.prisario.weather.view.chart.DaysWeatherView;
import com.prisario.weather.view.chart.HoursWeatherView;
import com.lb.library.DisplayUtils;
import com.lb.library.ListUtils;
import com.lb.library.ScreenUtils;
import com.lb.library.IoUtil;

import java.util.List;

import weather.forecast.live.weather.R;

public class WeatherUtils {

    /**
     * Makes child the only view in group: existing children are removed, and a child still
     * attached elsewhere is detached by clearing its current parent. A null group or child does
     * nothing.
     */
    public static void attachView(ViewGroup group, View child) {
        if (group != null && child != null) {
            if (group.getChildCount() > 0) {
                group.removeAllViews();
            }
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeAllViews();
            }
            // Re-checked because addView throws IllegalStateException for a view that still has a
            // parent.
            if (child.getParent() == null) {
                group.addView(child);
            }
        }
    }

    /**
     * Copies names, country and region fields, time zone name and offset from source onto des.
     * Coordinates are copied only when copyLatAndLng is true, so a caller can keep des's own
     * position. A null argument on either side makes this a no-op.
     */
    public static void copyCity(City des, City source, boolean copyLatAndLng) {
        if (des == null || source == null) {
            return;
        }
        des.setCityKey(source.getCityKey());
        des.setLocalizedCityName(source.getLocalizedCityName());
        des.setEnCityName(source.getEnCityName());

        des.setLocalParentCityName(source.getLocalParentCityName());
        des.setEnParentCityName(source.getEnParentCityName());
        des.setLocalizedAreaName(source.getLocalizedAreaName());
        des.setEnAreaName(source.getEnAreaName());
        des.setLocalizedCountryName(source.getLocalizedCountryName());
        des.setEnCountryName(source.getEnCountryName());
        des.setCountryId(source.getCountryId());
        des.setLocalizedRegionName(source.getLocalizedRegionName());
        des.setEnRegionName(source.getEnRegionName());

        if (copyLatAndLng) {
            des.setLatitude(source.getLatitude());
            des.setLongitude(source.getLongitude());
        }
        des.setTimeZoneName(source.getTimeZoneName());
        des.setTimeOffset(source.getTimeOffset());
    }

    /**
     * Identity rests on the city key alone. An empty or null key on either side never matches, so
     * two cities without keys are not the same.
     */
    public static boolean isSameCity(City city1, City city2) {
        if (city1 == null || city2 == null) {
            return false;
        }
        String key = city1.getCityKey();
        String key2 = city2.getCityKey();

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key2)) {
            return false;
        }
        return key.equals(key2);
    }

    public static boolean isCurrentWeatherLanguage(CurrentWeather currentWeather) {
        if (currentWeather != null) {
            return isCurrentLanguage(currentWeather.getLanguage());
        }
        return false;
    }

    public static boolean isCurrentLanguage(String language) {
        return isSameLanguage(language, AppLocale.getLocale().getLanguage());
    }

    /**
     * Two empty-or-null values match each other; otherwise a case-sensitive equals decides, so
     * "en" and "EN" differ.
     */
    public static boolean isSameLanguage(String language, String languageTarget) {
        if (TextUtils.isEmpty(language)) {
            return TextUtils.isEmpty(languageTarget);
        }
        if (TextUtils.isEmpty(languageTarget)) {
            return false;
        }
        return language.equals(languageTarget);
    }

    /**
     * 判断数据和当前语言是否一致
     */
    public static <T> boolean isListLanguageCurrent(List<T> list) {
        // Only the first element's language is checked; an empty list or an item that is neither
        // BaseWeather, Alert nor Indices counts as not current.
        if (ListUtils.getSize(list) > 0) {
            Object item = list.get(0);
            String language = null;
            if (item instanceof BaseWeather) {
                language = ((BaseWeather) item).getLanguage();
            } else if (item instanceof Alert) {
                language = ((Alert) item).getLanguage();
            } else if (item instanceof Indices) {
                language = ((Indices) item).getLanguage();
            } else {
                return false;
            }
            // A null language on the item counts as current only when the app locale's language is
            // also empty.
            return isCurrentLanguage(language);
        }
        return false;
    }

    /**
     * 返回指定aqi的描述文字资源id
     *
     * @param isTitle true:标题文字，否则返回具体描述文字
     */
    public static int getAqiText(int aqi, boolean isTitle) {
        // The bands are 0–50, 51–100, 101–150, 151–200 and 201–300; any other value, including
        // negatives, gets the sixth pair. For example, 75 gives aqi_title2 or aqi_tip2.
        if (aqi >= 0 && aqi <= 50) {
            return isTitle ? R.string.aqi_title1 : R.string.aqi_tip1;
        }
        if (aqi >= 51 && aqi <= 100) {
            return isTitle ? R.string.aqi_title2 : R.string.aqi_tip2;
        }
        if (aqi >= 101 && aqi <= 150) {
            return isTitle ? R.string.aqi_title3 : R.string.aqi_tip3;
        }
        if (aqi >= 151 && aqi <= 200) {
            return isTitle ? R.string.aqi_title4 : R.string.aqi_tip4;
        }
        if (aqi >= 201 && aqi <= 300) {
            return isTitle ? R.string.aqi_title5 : R.string.aqi_tip5;
        }
        return isTitle ? R.string.aqi_title6 : R.string.aqi_tip6;
    }

    public static float getBitmapSizeMb(Bitmap bitmap) {
        // Multiplied as longs so that large bitmaps cannot overflow int. A bitmap with 4320 row
        // bytes and a height of 1920 is 8,294,400 bytes, about 7.91 MB.
        long byteCount = (long) bitmap.getRowBytes() * (long) bitmap.getHeight();
        float sizeInKb = byteCount / 1024f;
        return sizeInKb / 1024f;
    }

    public static int getWeatherSourceId() {
        String key = WeatherManager.getInstance().getCurrentSource();
        // Unknown source names, like the default branch, give 10. The String switch throws
        // NullPointerException if the current source is null.
        int sourceId = 10;
        switch (key) {
            case "WorldWeatherOnlineSource":
                sourceId = 14;
                break;
            case "OpenWeatherSource":
                sourceId = 8;
                break;
            case "WeatherBitSource":
                sourceId = 16;
                break;
            default:
                sourceId = 10;
                break;
        }
        return sourceId;
    }

    public static String getPrivacyPolicyUrlCn() {
        // Modes 3 and 4 share one address, and any mode other than 1–4 falls to the default.
        switch (ModeHelper.getMode()) {
            case 1:
                return "https://terms-one.example/weather/AppPrivacy_cn.html";
            case 2:
                return "https://terms-two.example/weather/AppPrivacy_cn.html";
            case 3:
            case 4:
                return "https://terms-three.example/weather/AppPrivacy_cn.html";
            default:
                return "https://terms-four.example/weather/AppPrivacy_cn.html";
        }
    }

    public static String getPrivacyPolicyUrl() {
        // Uses the same mode mapping as getPrivacyPolicyUrlCn, but returns the other page at each
        // address.
        switch (ModeHelper.getMode()) {
            case 1:
                return "https://terms-one.example/weather/AppPrivacy.html";
            case 2:
                return "https://terms-two.example/weather/AppPrivacy.html";
            case 3:
            case 4:
                return "https://terms-three.example/weather/AppPrivacy.html";
            default:
                return "https://terms-four.example/weather/AppPrivacy.html";
        }
    }

    /**
     * Each threshold is an inclusive upper bound: up to 2 is low, 3–5 moderate, 6–7 high, 8–10
     * very high, and above 10 extreme. Negative values count as low.
     */
    public static String getUviLevelText(Context context, int uvi) {
        if (uvi <= 2) {
            return context.getResources().getString(R.string.uvi_level_low);
        } else if (uvi <= 5) {
            return context.getResources().getString(R.string.uvi_level_Moderate);
        } else if (uvi <= 7) {
            return context.getResources().getString(R.string.uvi_level_high);
        } else if (uvi <= 10) {
            return context.getResources().getString(R.string.uvi_level_very_high);
        } else {
            return context.getResources().getString(R.string.uvi_level_extreme_danger);
        }
    }

    /**
     * 是否有自定义城市
     */
    public static boolean hasCustomCity(List<City> list) {
        // True when the list holds two or more cities, or exactly one city that is not the
        // default.
        return !isCityListEmptyOrDefault(list);
    }

    /**
     * A null or empty list on either side counts as changed. A set refresh flag on the new first
     * item forces true and is cleared here, so the next comparison of the same list falls back to
     * comparing the first items' creation times.
     */
    public static boolean isDayWeatherChanged(List<OneDayWeather> oldList, List<OneDayWeather> newList) {
        boolean isChanged = true;
        if (ListUtils.getSize(oldList) > 0 && ListUtils.getSize(newList) > 0) {
            if (newList.get(0).isRefreshWeather()) {
                //这里修改标记的状态，防止后续进行多余的更新。
                newList.get(0).setRefreshWeather(false);
                return true;
            }
            isChanged = oldList.get(0).getCreateTimeMillis() != newList.get(0).getCreateTimeMillis();
        }
        return isChanged;
    }

    /**
     * Applies the same rule as isDayWeatherChanged to hourly lists.
     */
    public static boolean isHourWeatherChanged(List<OneHoursWeather> oldList, List<OneHoursWeather> newList) {
        boolean isChanged = true;
        if (ListUtils.getSize(oldList) > 0 && ListUtils.getSize(newList) > 0) {
            if (newList.get(0).isRefreshWeather()) {
                //这里修改标记的状态，防止后续进行多余的更新。
                newList.get(0).setRefreshWeather(false);
                return true;
            }
            isChanged = oldList.get(0).getCreateTimeMillis() != newList.get(0).getCreateTimeMillis();
        }
        return isChanged;
    }

    public static boolean isRtl(Context context) {
        // Reads the direction from the current resources configuration, so it follows the active
        // locale rather than any one view.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static String readRawResource(Context context, @RawRes int rawId) {
        return IoUtil.readString(context.getResources().openRawResource(rawId));
    }

    /**
     * 城市列表为空或只有一个并且是默认城市，返回true
     */
    public static boolean isCityListEmptyOrDefault(List<City> cityList) {
        // Size is checked before get(0), so an empty list never reaches the default-city test.
        return cityList == null || cityList.size() == 0 || ((cityList.size() == 1) && cityList.get(0).isDefault());
    }

    /**
     * Walks only the children currently attached to the RecyclerView, so recycled off-screen views
     * are not touched. Hourly holders give one icon, daily chart holders give day and night icons,
     * and forecast holders give one icon; other holders leave both references null.
     */
    public static void toggleChartAnimations(RecyclerView recyclerView, boolean stop) {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
            AnimatedImageView icon = null;
            AnimatedImageView iconLast = null;
            if (holder instanceof HoursWeatherView.HoursAdapter.HourViewHolder) {
                icon = ((HoursWeatherView.HoursAdapter.HourViewHolder) holder).weatherIcon;
            } else if (holder instanceof DaysWeatherView.DaysWeatherAdapter.DayViewHolder) {
                DaysWeatherView.DaysWeatherAdapter.DayViewHolder dayViewHolder = (DaysWeatherView.DaysWeatherAdapter.DayViewHolder) holder;
                icon = dayViewHolder.dayIcon;
                iconLast = dayViewHolder.nightIcon;
            } else if (holder instanceof DaysWeatherAdapter.ForecastViewHolder) {
                DaysWeatherAdapter.ForecastViewHolder forecastViewHolder = (DaysWeatherAdapter.ForecastViewHolder) holder;
                icon = forecastViewHolder.iconView;
            }
            if (stop) {
                AnimatedImageUtils.stopAnimation(icon);
                AnimatedImageUtils.stopAnimation(iconLast);
            } else {
                AnimatedImageUtils.startAnimation(icon);
                AnimatedImageUtils.startAnimation(iconLast);
            }
        }
    }

    public static void showUviLevelTip(Context context) {
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_uvi_level_tip_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        dialog.show();
        // The width is set after show(): 360 dp in landscape, otherwise 90% of the screen width. A
        // null window keeps the default size.
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    DisplayUtils.dpToPx(context, 360f) : ScreenUtils.getScreenWidth(context, 0.90f);
            window.setAttributes(attributes);
        }
        view.findViewById(R.id.confirm_button).setOnClickListener(v -> {
            try {
                // Exceptions from dismiss are swallowed, so a tap on the button cannot crash.
                dialog.dismiss();
            } catch (Exception e) {
            }
        });
    }

    /**
     * Fills target with source's indices in the order given by the saved preference, a
     * '.'-separated list of ids, then appends any indices not named there in their source order.
     * With the preference "3.1" and source ids 1, 2, 3, the result is 3, 1, 2. An empty preference
     * copies source as it is, and target is only appended to, never cleared.
     */
    public static void sortIndices(List<Indices> source, List<Indices> target) {
        try {
            String sortIndices = AppPreferences.getInstance().getIndicesSort();
            if (!TextUtils.isEmpty(sortIndices)) {
                String[] split = sortIndices.split("\\.");
                int id;
                for (String aSplit : split) {
                    for (Indices indices : source) {
                        try {
                            // A token that is not a number ends the scan for that token only, and
                            // the outer loop moves on. An id absent from source adds nothing, and
                            // a repeated id adds the same item again.
                            id = Integer.parseInt(aSplit);
                            if (id == indices.getId()) {
                                target.add(indices);
                                break;
                            }
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
                for (Indices indices : source) {
                    // contains compares with equals, so items already placed by the id pass are
                    // not added twice.
                    if (!target.contains(indices)) {
                        target.add(indices);
                    }
                }
            } else {
                target.addAll(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
