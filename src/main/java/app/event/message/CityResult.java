/*
 * Base carrier for a city and a location flag, both fixed at construction, plus a mutable title
 * and enabled state. The title stays null until setTitle is called, enabled starts as true, and
 * subclasses add their own payload.
 */
package app.event.message;

import com.prisario.weather.entity.City;

public class CityResult {
    private final City city;
    private String title;
    private boolean enabled = true;
    private final boolean location;

    public CityResult(City city, boolean isLocation) {
        this.city = city;
        this.location = isLocation;
    }

    public City getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocation() {
        return location;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
