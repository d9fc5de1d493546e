/*
 * Base for the app's activities. onCreate applies the theme, locale and font scale, then resolves
 * the "city_param" extra into city. Unless onPrepare returns true, it then sets up the status bar
 * and calls setupContent, which inflates getLayoutId(), looks up the optional background views,
 * applies colors and finally calls the subclass's initView. Subclasses tune colors and setup by
 * overriding getBackgroundColor, getExtraPadding, getStatusBarColor, shouldApplyStatusBar and
 * onPrepare. Static helpers size the top inset under the status bar or a display cutout, sharing
 * the measured height through cutoutTop, and launchAction maps a fixed set of action strings to
 * activities.
 */
package com.prisario.weather.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import lib.app.locale.AppLocale;
import app.city.CityManager;
import app.weather.scene.SceneFactory;

import com.prisario.appwall.AppWall;
import com.prisario.appwall.AppWallConfig;
import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ActivityLifecycleHelper;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherImageLoader;
import com.lb.library.ApplicationHolder;
import com.lb.library.DisplayUtils;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.permission.PermissionHelper;

import java.util.List;

import weather.forecast.live.weather.R;

public abstract class BaseActivity extends AppCompatActivity implements PermissionHelper.PermissionCallbacks {
    /**
     * Both permission callbacks do nothing by default; a subclass overrides the one it needs.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }


    /**
     * The fine and coarse location permissions, kept together so they can be asked for as one set.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Set in onCreate from the "city_param" extra. It stays null when there is no intent;
     * otherwise it holds whatever CityManager returns for the key, which subclasses such as
     * WindyActivity check for null.
     */
    public City city;
    public String extraTag;
    // The intent action, read by the subclasses that accept one.
    protected String action;
    public ImageView blurBackground;
    public ImageView colorBackground;
    protected View contentView;
    /**
     * Backs the isDestroyed override. It is set true in finish and onDestroy and false in onCreate
     * and onResume, so it already reads true between finish() and the real destroy.
     */
    private boolean destroyed;

    static {
        // Lets AppCompat load vector drawables from resources. Being static, it runs once, when
        // the class loads and before any activity is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static int statusBarHeight(Context context) {
        // Uses the measured cutout height only when it is positive; -1 and -2 both fall back to
        // the status bar height. Example: with cutoutTop 120 and a 72 px status bar, this returns
        // 120.
        return cutoutTop <= 0 ? ScreenUtils.getStatusBarHeight(context) : cutoutTop;
    }

    // -1: not measured yet, -2: no cutout taller than the status bar
    public static int cutoutTop = -1;

    /**
     * Sets the height of the view whose id is looked up by the name "action_bar_margin_top" to
     * statusBarHeight, and skips layouts without that view. On API 28 and above, and only while
     * cutoutTop is still -1, it measures the cutout 500 ms later, once the root view can report
     * window insets.
     */
    public static void applyTopInset(final BaseActivity activity, View rootView) {
        if (rootView == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int id = activity.getResources().getIdentifier("action_bar_margin_top", "id", activity.getPackageName());
            if (id > 0) {
                View view = rootView.findViewById(id);
                if (view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams == null) {
                        // A view with no layout params gets full width, and its height is set just
                        // below.
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    }
                    layoutParams.height = statusBarHeight(activity);
                    view.setLayoutParams(layoutParams);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutoutTop == -1) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DisplayCutout cutout;
                        WindowInsets windowInsets = rootView.getRootWindowInsets();
                        // If there are no insets or no cutout, cutoutTop stays -1, so the next
                        // call schedules another measurement.
                        if (windowInsets != null && (cutout = windowInsets.getDisplayCutout()) != null) {
                            int newCutoutTop = cutout.getSafeInsetTop();
                            int minCutoutHeight = DisplayUtils.dpToPx(activity, 3);
                            // A cutout counts only if it is more than 3 dp taller than the status
                            // bar; the method then runs again to apply the new height. Example at
                            // density 3: status bar 72 px plus 9 px gives 81, so a safe inset of
                            // 90 sets cutoutTop to 90, while 80 sets it to -2. Either way
                            // cutoutTop is no longer -1, so no further measurement is scheduled.
                            if (newCutoutTop > ScreenUtils.getStatusBarHeight(activity) + minCutoutHeight) {
                                cutoutTop = newCutoutTop;
                                applyTopInset(activity, rootView);
                            } else {
                                cutoutTop = -2;
                            }
                        }
                    }
                }, 500);
            }
        }
    }


    /**
     * Stores the city key under "city_param", the same key that onCreate and launchAction read
     * back.
     */
    public static void putCityParam(Intent intent, String city) {
        intent.putExtra("city_param", city);
    }

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    public int getBackgroundColor() {
        return SceneFactory.currentTint();
    }

    public int getExtraPadding() {
        return 0;
    }

    public int getStatusBarColor() {
        return getBackgroundColor();
    }

    protected abstract int getLayoutId();

    public int getNavigationBarColor() {
        // MainActivity's navigation bar follows the weather color of the current city. It falls
        // back to the scene color when the city or its weather is missing. Other activities use
        // the background color.
        if (this instanceof MainActivity) {
            if (city == null || city.getCurrentWeather() == null) {
                return SceneFactory.currentColor();
            }
            return SceneFactory.colorForWeather(city.getCurrentWeather());
        } else {
            return getBackgroundColor();
        }
    }

    public void launchAction(String action) {
        // Only actions accepted by isActionSupported get past this check, so intent is set by the
        // time startActivity runs. Each target gets the action set on its intent. Only the alert
        // action also forwards the city key and two alert extras from this activity's own intent.
        // Exceptions while copying extras or starting the activity are swallowed, so a failed
        // launch has no visible effect.
        if (isActionSupported(action)) {
            Intent intent = null;
            switch (action) {
                case "com.prisario.weather.ACTION_CURRENT_WEATHER":
                    intent = new Intent(this, CurrentWeatherActivity.class);
                    intent.setAction(action);
                    break;
                case "com.prisario.weather.ACTION_HOURLY_WEATHER":
                    intent = new Intent(this, HoursWeatherActivity.class);
                    intent.setAction(action);
                    break;
                case "com.prisario.weather.ACTION_DAILY_WEATHER":
                    intent = new Intent(this, DaysWeatherActivity.class);
                    intent.setAction(action);
                    break;
                case "com.prisario.weather.ACTION_WIDGET_STYLE":
                    intent = new Intent(this, WidgetStyleActivity.class);
                    intent.setAction(action);
                    break;
                case "com.prisario.weather.ACTION_EDIT_CITY":
                    intent = new Intent(this, EditCityActivity.class);
                    intent.setAction(action);
                    break;
                case "com.prisario.weather.ACTION_ALERT_CITY":
                    intent = new Intent(this, AlertActivity.class);
                    intent.setAction(action);
                    try {
                        putCityParam(intent, getIntent().getStringExtra("city_param"));
                        intent.putExtra("key_alert", getIntent().getSerializableExtra("key_alert"));
                        intent.putExtra("key_next_alert_city", getIntent().getSerializableExtra("key_next_alert_city"));
                    } catch (Exception ignored) {
                    }
                    break;
            }
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    public void setupContent(Bundle savedInstanceState) {
        // The order matters here: the background views are looked up before applyBackground uses
        // them, and initView runs last, on a layout that is already set and colored.
        contentView = getLayoutInflater().inflate(getLayoutId(), null);
        blurBackground = contentView.findViewById(R.id.background_blur);
        colorBackground = contentView.findViewById(R.id.background_color);
        setContentView(contentView);
        applyBackground();
        initView(contentView, savedInstanceState);
    }

    /**
     * Returning true makes onCreate stop right after city is resolved, skipping the status bar and
     * content setup, which the subclass then handles itself.
     */
    protected boolean onPrepare(Bundle savedInstanceState) {
        return false;
    }

    public boolean isActionSupported(String action) {
        // A null or empty action is rejected. The accepted strings must match the cases in
        // launchAction's switch.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return action.equals("com.prisario.weather.ACTION_CURRENT_WEATHER")
                || action.equals("com.prisario.weather.ACTION_HOURLY_WEATHER")
                || action.equals("com.prisario.weather.ACTION_DAILY_WEATHER")
                || action.equals("com.prisario.weather.ACTION_WIDGET_STYLE")
                || action.equals("com.prisario.weather.ACTION_EDIT_CITY")
                || action.equals("com.prisario.weather.ACTION_ALERT_CITY");
    }

    protected boolean shouldApplyStatusBar() {
        return true;
    }

    protected void applyBackground() {
        // Does nothing once finish or onDestroy has set the destroyed flag.
        if (isDestroyed()) {
            return;
        }
        ImageView imageView = blurBackground;
        if (imageView != null) {
            WeatherImageLoader.loadCurrentIcon(imageView);
        }
        applyBackgroundColors();
    }

    /**
     * Window bar colors are set only from API 21. For the content background, a non-zero
     * getBackgroundColor wins. When it returns 0, the value of getExtraPadding is applied as a
     * background resource, and a 0 there leaves the background untouched.
     */
    public void applyBackgroundColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getNavigationBarColor());
            getWindow().setStatusBarColor(getStatusBarColor());
        }
        if (colorBackground == null) {
            return;
        }
        int backgroundColor = getBackgroundColor();
        if (backgroundColor != 0) {
            colorBackground.setBackgroundColor(backgroundColor);
        } else {
            int extraRes = getExtraPadding();
            if (extraRes != 0) {
                colorBackground.setBackgroundResource(extraRes);
            }
        }
    }

    // Called by CustomToolbarLayout once the toolbar is the support action bar.
    public void onToolbarSetup() {
    }

    /**
     * Lets the window draw into the cutout area along the short edges, on API 28 and above only.
     */
    public void enableCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams ll = window.getAttributes();
            ll.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(ll);
        }
    }

    public void applyTheme() {
        // Picks the LTR theme when English is forced. onCreate calls it before super.onCreate so
        // the theme is in place when the window is created.
        setTheme(AppPreferences.getInstance().isUseEnglish() ? R.style.AppThemeLTR : R.style.AppTheme);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources are read from it.
        super.attachBaseContext(AppLocale.wrap(newBase));
    }

    public void applyFontScale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Replaces the system font scale with the one from UnitFormatter. MyApplication has
        // already copied the system value into UnitFormatter.defaultScale at startup.
        configuration.fontScale = UnitFormatter.getInstance().getFontScale();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void finish() {
        // The flag is set before super.finish, so applyBackground stops working right away instead
        // of waiting for onDestroy.
        destroyed = true;
        super.finish();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        AppLocale.onActivityConfigurationChanged(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applying the theme has to come before super.onCreate, and the locale and font scale are
        // applied before any layout is inflated in setupContent.
        applyTheme();
        super.onCreate(savedInstanceState);
        ApplicationHolder.getInstance().init(getApplication());
        AppLocale.onActivityCreated(this, savedInstanceState);
        applyFontScale();
        // Attaches AppWall to every activity with automatic showing turned off.
        AppWall.getInstance().attach(BaseActivity.this, new AppWallConfig()
                .setAutoShow(false));
        destroyed = false;
        Intent intent = getIntent();
        if (intent != null) {
            city = CityManager.getInstance().findCityByKey(intent.getStringExtra("city_param"));
        }
        // city is already resolved at this point, so an onPrepare override can use it.
        if (onPrepare(savedInstanceState)) {
            return;
        }
        if (shouldApplyStatusBar()) {
            StatusBarUtils.setupStatusBar(this);
        }
        setupContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears image memory and detaches locale tracking before the activity is destroyed, and
        // marks the flag so late callers of applyBackground stop.
        WeatherImageLoader.clearMemory(this);
        AppLocale.onActivityDestroyed(this);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleHelper.onActivityPaused(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionHelper with this activity as the callback receiver for
        // the two permission methods above.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        // Resetting the flag here lets applyBackground run again after the activity returns to the
        // foreground.
        destroyed = false;
        AppLocale.onActivityResumed(this);
        super.onResume();
    }
}
