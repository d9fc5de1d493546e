/*
 * Builds a side menu whose view is created in the constructor, so it exists without load. Four
 * parallel arrays of 11 entries give each item's view id, icon, tint colour and title, and every
 * item's click goes to onClick. onClick opens a screen for the stored city or runs an app action.
 * refreshCity reads the city from MainActivity and restyles the background; clicks made before it
 * pass a null city.
 */
package app.widget.style;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.city.AdManager;
import app.update.AppManager;
import app.weather.forecast.WeatherUrls;
import app.weather.scene.SceneFactory;

import com.prisario.appwall.AppWallManager;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.activity.IndicesActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.NetworkUtils;
import com.prisario.weather.utils.WeatherBackgroundUtils;
import com.lb.library.AndroidUtil;
import com.lb.library.ColorUtil;
import com.lb.library.ShareUtil;

import weather.forecast.live.weather.R;

public class MenuPanel extends BasePanel implements View.OnClickListener {

    private City city;
    private AppCompatImageView blurBackground;

    public MenuPanel(BaseActivity activity) {
        super(activity);
        // Field initializers run before this call, so the four arrays are already filled when
        // initMenu reads them.
        initMenu();
    }

    /**
     * Position i in menuIds, menuIcons, menuColors and menuTitles describes the same entry, so an
     * entry must be added, removed or moved in all four at once.
     */
    private final int[] menuIds = {
            R.id.menu_city_manager, R.id.menu_nowadays, R.id.menu_hours_weather, R.id.menu_days_weather, R.id.menu_hours_rainfall, R.id.menu_indices,
            R.id.menu_widgets, R.id.menu_notification,
            R.id.menu_share, R.id.menu_rate, R.id.menu_setting,
    };
    private final int[] menuIcons = {
            R.drawable.vector_menu_city, R.drawable.vector_menu_nowday, R.drawable.vector_menu_hours_weather, R.drawable.vector_menu_days_weather, R.drawable.vector_menu_days_rain, R.drawable.vector_menu_indies,
            R.drawable.vector_menu_widget, R.drawable.vector_menu_notification,
            R.drawable.vector_menu_share, R.drawable.vector_menu_rate, R.drawable.vector_menu_settings
    };
    /**
     * ARGB colours, used only as icon tints in mode 3.
     */
    private final int[] menuColors = {
            0xffffcb00, 0xffffae02, 0xffdd91ff, 0xff10d1ff, 0xff4efed6, 0xffffcb00,
            0xffffae02, 0xffffae02,
            0xffdd91ff, 0xff10d1ff, 0xff4efed6
    };
    private final int[] menuTitles = {
            R.string.city_manager, R.string.nowadays, R.string.hourly_weather, R.string.daily_weather, R.string.precipitation, R.string.indices,
            R.string.widget_style, R.string.notification_style,
            R.string.share, R.string.rate_for_us, R.string.setting
    };

    @SuppressLint("InflateParams")
    private void initMenu() {
        view = activity.getLayoutInflater().inflate(R.layout.layout_menu, null);
        // The gift entry is hidden in mode 3 and shown in every other mode.
        if (ModeHelper.isMode3()) {
            view.findViewById(R.id.menu_gift).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.menu_gift).setVisibility(View.VISIBLE);
        }
        blurBackground = view.findViewById(R.id.menu_background_blur);
        for (int i = 0; i < menuIds.length; i++) {
            int id = menuIds[i];
            View menuLayout = view.findViewById(id);
            // The indices entry is hidden when no indices service is configured
            if (id == R.id.menu_indices && TextUtils.isEmpty(WeatherUrls.BASE_URL)) {
                menuLayout.setVisibility(View.GONE);
                // A skipped entry gets no icon, title or click listener.
                continue;
            }
            ImageView menuIcon = menuLayout.findViewById(R.id.menu_item_image);
            TextView menuTitle = menuLayout.findViewById(R.id.menu_item_text);
            menuIcon.setImageResource(menuIcons[i]);
            if (ModeHelper.isMode3()) {
                // Only mode 3 tints the icons, using the same colour for every state; other modes
                // keep the drawable's own colours.
                ImageViewCompat.setImageTintList(menuIcon, ColorUtil.createColorStateList(menuColors[i], menuColors[i]));
            }
            menuTitle.setText(menuTitles[i]);
            menuLayout.setOnClickListener(this);
        }
        // The game-center entry is outside the arrays, so its listener is set separately.
        view.findViewById(R.id.menu_game_center).setOnClickListener(this);
    }

    public void refreshCity() {
        // The activity is cast to MainActivity, so this panel works only inside that screen.
        city = ((MainActivity) activity).getCurrentCity();
        WeatherBackgroundUtils.setOverlayBackground(city, view.findViewById(R.id.background));
        blurBackground.setBackgroundColor(SceneFactory.currentTint());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_game_center) {
            AppWallManager.getInstance().showAppWall(activity);
        } else if (id == R.id.menu_city_manager) {
            // With no city or only the default city and no network, the location dialog is shown
            // and city management is not opened.
            if ((city == null || city.isDefault()) && !NetworkUtils.isNetworkConnected(activity)) {
                ((MainActivity) activity).getHelper().showLocationDialog();
                return;
            }
            AdManager.setPendingAd(true);
            // The city editor launch is handed to showFeaturesInterstitial as a callback rather
            // than started directly.
            AdManager.showFeaturesInterstitial(activity, true, new Runnable() {
                @Override
                public void run() {
                    EditCityActivity.start(activity);
                }
            });
        } else if (id == R.id.menu_nowadays) {
            CurrentWeatherActivity.launch(activity, city);
        } else if (id == R.id.menu_hours_weather) {
            // Both detail screens are opened at position 0.
            HoursWeatherDetailActivity.start(activity, city, 0);
        } else if (id == R.id.menu_days_weather) {
            DaysWeatherDetailActivity.start(activity, city, 0);
        } else if (id == R.id.menu_hours_rainfall) {
            TwentyHourRainFallActivity.launch(activity, city);
        } else if (id == R.id.menu_indices) {
            IndicesActivity.launch(activity, city);
        } else if (id == R.id.menu_widgets) {
            AdManager.setPendingAd(true);
            // The widget and notification entries open the same activity, passing 0 or 1.
            WidgetStyleActivity.launch(activity, 0);
        } else if (id == R.id.menu_notification) {
            AdManager.setPendingAd(true);
            WidgetStyleActivity.launch(activity, 1);
        } else if (id == R.id.menu_rate) {
            AdManager.initAds(activity);
            // The app is rated on its store page.
            AppManager.getInstance().checkUpdate(activity);
        } else if (id == R.id.menu_share) {
            ShareUtil.shareApp(activity);
        } else if (id == R.id.menu_setting) {
            AdManager.setPendingAd(true);
            AndroidUtil.start(activity, SettingActivity.class);
        }
    }
}
