/*
 * Holds no state; instances come only from create, which returns a new one on each call.
 */
package app.event.message;

public class CityFactory {

    private CityFactory() {

    }

    public static CityFactory create() {
        return new CityFactory();
    }

}
