// Stand-in for the maker's locale library (lib.app.locale.AppLocale): the app language is English or the system locale.
package lib.app.locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

public class AppLocale {

    public interface LanguageCallback {
        boolean useEnglish();
    }

    private static LanguageCallback languageCallback;

    public static void setLanguageCallback(LanguageCallback callback) {
        languageCallback = callback;
    }

    /**
     * English (with a country) when the callback says so, else the system locale.
     */
    public static Locale getLocale() {
        // Locale.US carries a country, and preferEnglish then returns true.
        if (languageCallback != null && languageCallback.useEnglish()) {
            return Locale.US;
        }
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    public static Locale getCurrentLocale() {
        return getLocale();
    }

    public static boolean preferEnglish() {
        return "en".equals(getLocale().getLanguage());
    }

    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return context.createConfigurationContext(configuration);
    }

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        apply(activity.getApplication());
        apply(activity);
    }

    /**
     * An activity left with an older language (changed while it was in the background) is
     * recreated.
     */
    public static void onActivityResumed(Activity activity) {
        // The whole locale is compared, country included, so a change of region alone also
        // recreates the activity.
        if (!getLocale().equals(activity.getResources().getConfiguration().locale)) {
            activity.recreate();
        }
    }

    public static void onActivityDestroyed(Activity activity) {
    }

    public static void onActivityConfigurationChanged(Activity activity, Configuration configuration) {
        configuration.setLocale(getLocale());
        apply(activity);
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration configuration) {
        configuration.setLocale(getLocale());
        apply(application);
    }

    public static void updateLanguage(Activity activity) {
        apply(activity.getApplication());
        apply(activity);
        activity.recreate();
    }

    private static void apply(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale();
        // Resources are updated only on a real change, so the repeated calls from each lifecycle
        // event cost nothing once the locale matches.
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
