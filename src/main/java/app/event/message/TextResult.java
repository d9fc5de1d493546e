/*
 * A city result with a mutable text field that stays null until setText is called.
 */
package app.event.message;

import com.prisario.weather.entity.City;

public class TextResult extends CityResult {
    private String text;

    public TextResult(City city, boolean isLocation) {
        super(city, isLocation);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
