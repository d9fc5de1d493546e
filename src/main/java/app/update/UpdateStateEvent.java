/*
 * Immutable holder of one flag telling whether a newer app version exists.
 */
package app.update;

/**
 * Result of an update check.
 */
public class UpdateStateEvent {

    private final boolean newVersion;

    public UpdateStateEvent(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
