package app.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.weather.adapter.CitySearchAdapter;

import com.prisario.weather.base.BaseFragment;
import com.prisario.weather.entity.City;
import com.lb.library.MainHandler;
import com.lb.library.executor.BackgroundExecutor;

import java.util.List;

import weather.forecast.live.weather.R;

/**
 * The "popular cities" tab of AddCityActivity: lists CityManager's top cities; a tapped city is
 * added by the adapter.
 */
public class PopularCityFragment extends BaseFragment {

    private CitySearchAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popular_city;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(R.id.popular_city_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new CitySearchAdapter(activity);
        recyclerView.setAdapter(adapter);
        // The top-city list is read from the bundled asset on a background thread and handed to
        // the adapter on the main thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<City> cities = CityManager.getInstance().getTopCities();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setCities(cities);
                    }
                });
            }
        });
    }
}
