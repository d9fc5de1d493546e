/*
 * Base for one-time upgrade steps. The constructor reads the stored version, saves 203, and marks
 * the run as due when the two differed.
 */
package app.update.task;

import com.prisario.weather.utils.AppPreferences;

public class BaseUpdateTask {

    protected boolean shouldRun = false;
    protected int savedVersion;

    public BaseUpdateTask() {
        savedVersion = AppPreferences.getInstance().getVersion();
        if (203 != savedVersion) {
            AppPreferences.getInstance().setVersion(203);
            shouldRun = true;
        }
    }

    public void execute() {
        // Method body should be implemented by subclasses
    }

    /**
     * For example, an old version of 180 passes code 200 but not 170, and an old version of 203
     * passes nothing.
     */
    public boolean isApplicable(int code) {
        return shouldRun && savedVersion < code && 203 >= code;
    }
}
