/*
 * Holds no state; create is the only way to get an instance, and each call makes a new one.
 */
package app.event.message;

public class InstanceCreator {

    private InstanceCreator() {

    }

    public static InstanceCreator create() {
        return new InstanceCreator();
    }

}
