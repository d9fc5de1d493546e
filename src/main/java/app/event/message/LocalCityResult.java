/*
 * A city result with no extra payload, built only through create, which passes both arguments to
 * the base constructor.
 */
package app.event.message;

import com.prisario.weather.entity.City;

public class LocalCityResult extends CityResult {

    private LocalCityResult(City city, boolean isLocation) {
        super(city, isLocation);
    }

    public static LocalCityResult create(City city, boolean isLocation) {
        return new LocalCityResult(city, isLocation);
    }

}
