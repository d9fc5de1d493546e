/*
 * Adds a public alert list to a city result; the city and location flag go to the base
 * constructor.
 */
package app.event.message;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

import java.util.List;

public class AlertResult extends CityResult {

    public List<Alert> alerts;

    public AlertResult(City city, boolean isLocation, List<Alert> alerts) {
        super(city, isLocation);
        this.alerts = alerts;
    }
}
