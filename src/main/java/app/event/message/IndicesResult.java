/*
 * Adds a public list of indices entries to a city result; the city and location flag are stored by
 * the base class.
 */
package app.event.message;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;

import java.util.List;

public class IndicesResult extends CityResult {

    public List<Indices> indices;

    public IndicesResult(City city, boolean isLocation, List<Indices> indices) {
        super(city, isLocation);
        this.indices = indices;
    }

}
