/*
 * Builds one shared instance on the first getInstance call, which loads the asset through the
 * application context from ApplicationHolder. The volatile field and the second null check inside
 * the lock stop two racing threads from both loading. getString, getBaseUrl and getKey are the
 * same lookup as getValue.
 */
package app.city;

import android.content.Context;

import com.lb.library.ApplicationHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Service settings by numbered key, read once from the asset api_config.properties that ships with
 * the app. A key that is not set gives "".
 */
public class ApiConfig {

    private static final String FILE_NAME = "api_config.properties";
    private static volatile ApiConfig instance;
    private final Properties values = new Properties();

    private ApiConfig(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            values.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig(ApplicationHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    public String getValue(String key) {
        return values.getProperty(key, "");
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String getBaseUrl(String key) {
        return getValue(key);
    }

    public String getKey(String key) {
        return getValue(key);
    }
}
