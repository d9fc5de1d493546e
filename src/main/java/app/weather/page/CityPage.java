/*
 * Abstract base for a page bound to one city: it keeps the page's root view and owning activity
 * fixed, lets setCity swap the city, and leaves onClick empty for subclasses.
 */
package app.weather.page;

import android.view.View;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

public abstract class CityPage implements View.OnClickListener {
    public final View rootView;
    public final BaseActivity activity;
    public City city;

    public CityPage(BaseActivity activity, City city, View rootView) {
        this.activity = activity;
        this.city = city;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {

    }

    public void setCity(City city) {
        this.city = city;
    }
}
