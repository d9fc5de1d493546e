/*
 * Placeholder card that has only the base holder's shared view lookup and binding chain, with no
 * content of its own.
 */
package app.weather.holder;

import android.view.View;

public class EmptyHolder extends BaseWeatherHolder {
    public EmptyHolder(View view) {
        super(view);
    }
}
