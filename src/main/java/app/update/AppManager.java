/*
 * Keeps one shared instance whose update state is reset to "no new version" by init and handed
 * back unchanged by queryUpdateState, synchronously on the caller's thread. The reminder flag
 * lives under hide_update_reminder in the private app_update preferences and reads as false until
 * set. checkUpdate opens the market details page for the activity's own package.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

/**
 * App update: the launch-time check, the "hide update reminder" setting and the store page. No
 * store can be asked for its latest version here, so every check reports no new version.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public interface UpdateStateCallback {
        void onUpdateState(UpdateStateEvent event);
    }

    private UpdateStateEvent state = new UpdateStateEvent(false);

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        state = new UpdateStateEvent(false);
    }

    public void queryUpdateState(Activity activity, UpdateStateCallback callback) {
        callback.onUpdateState(state);
    }

    public boolean isHideUpdateReminder() {
        return prefs(com.lb.library.ApplicationHolder.getInstance().getContext()).getBoolean("hide_update_reminder", false);
    }

    public void setHideUpdateReminder(boolean hide) {
        // apply stores the flag in memory at once and writes it to disk asynchronously, so an
        // immediate isHideUpdateReminder already sees the new value.
        prefs(com.lb.library.ApplicationHolder.getInstance().getContext()).edit().putBoolean("hide_update_reminder", hide).apply();
    }

    public void checkUpdate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            // With no app that handles market: links, startActivity throws; the exception is
            // swallowed, so the call does nothing.
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_update", Context.MODE_PRIVATE);
    }
}
