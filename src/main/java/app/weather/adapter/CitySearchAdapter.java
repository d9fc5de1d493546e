/*
 * Shows city search results in a RecyclerView and lets the user add one by tapping it. setCities
 * copies the new results, flags each result that matches a city already held by CityManager, and
 * redraws the whole list. bindCity then colours flagged rows with the theme colour and the others
 * white. Tapping a flagged row shows a toast instead of adding the city again.
 */
package app.weather.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ListUtils;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.CityViewHolder> {

    /**
     * Holds its own copy of the results. setCities clears and refills it and never keeps the
     * caller's list.
     */
    private final List<City> cities = new ArrayList<City>();
    private final BaseActivity activity;
    /**
     * Resolved once in the constructor and used as the text colour of rows whose city is already
     * added.
     */
    private final int themeColor;

    public CitySearchAdapter(BaseActivity activity) {
        this.activity = activity;
        this.themeColor = activity.getResources().getColor(R.color.app_theme_color);
    }

    // Marks search results that are already in the user's city list.
    private void updateAddedState() {
        List<City> myCities = CityManager.getInstance().getCities();
        // When there are no results the loop is skipped; an empty city list leaves every result
        // not added.
        if (ListUtils.getSize(cities) > 0) {
            // Each result's flag is reset first, so no flag from an earlier call survives. A
            // result is then marked added if any saved city matches it by WeatherUtils.isSameCity.
            for (City cityFromServer : cities) {
                cityFromServer.setAdded(false);
                if (ListUtils.getSize(myCities) == 0) {
                    continue;
                }
                for (City localCity : myCities) {
                    if (WeatherUtils.isSameCity(cityFromServer, localCity)) {
                        cityFromServer.setAdded(true);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        holder.bindCity(cities.get(position));
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityViewHolder(this.activity.getLayoutInflater().inflate(R.layout.item_city_search, parent, false));
    }

    /**
     * Null or empty input leaves the list empty. Added flags are computed only here, so a tap that
     * adds a city does not recolour any row until the next call.
     */
    public void setCities(List<City> cityList) {
        cities.clear();
        if (ListUtils.getSize(cityList) > 0) {
            cities.addAll(cityList);
        }
        updateAddedState();
        notifyDataSetChanged();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;

        public CityViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.item_city_text);
            view.setOnClickListener(this);
        }

        public void bindCity(City city) {
            nameView.setTextColor(city.isAdded() ? themeColor : Color.WHITE);
            // Text is set only when the city name is non-empty. For example, name Paris, area
            // Ile-de-France and country France give "Paris, Ile-de-France (France)", and with no
            // area the result is "Paris (France)".
            if (!TextUtils.isEmpty(city.getCityName())) {
                StringBuilder builder = new StringBuilder(city.getCityName());
                if (!TextUtils.isEmpty(city.getAreaName())) {
                    builder.append(", ");
                    builder.append(city.getAreaName());
                }
                if (!TextUtils.isEmpty(city.getCountryName())) {
                    builder.append(" (");
                    builder.append(city.getCountryName());
                    builder.append(")");
                }
                nameView.setText(builder.toString());
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the adapter is updating, so this
            // bounds check stops a tap during a refresh from indexing outside the list.
            if (position >= 0 && position < ListUtils.getSize(cities)) {
                City city = cities.get(position);
                if (city.isAdded()) {
                    ToastUtil.show(activity, R.string.city_elready_exists);
                } else {
                    CityManager.getInstance().addCity(city);
                }
            }
        }
    }
}
