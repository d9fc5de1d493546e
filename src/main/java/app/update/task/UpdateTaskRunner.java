/*
 * Runs the whole upgrade chain; LocationKeyFixTask runs AqiUpdateTask's step first.
 */
package app.update.task;

public class UpdateTaskRunner {

    public static void runAll() {
        new LocationKeyFixTask().execute();
    }
}
