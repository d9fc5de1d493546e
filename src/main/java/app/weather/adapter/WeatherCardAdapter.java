/*
 * Builds the main weather screen as a list of cards, one per string key in itemKeys, all showing
 * the same City. getItemViewType turns a key into a numeric view type through getViewTypeForKey,
 * and onCreateViewHolder turns that number into a holder class and layout. onBindViewHolder then
 * hands the city to each BaseWeatherHolder. Dragging one draggable card onto another swaps their
 * keys, saves both new positions in AppPreferences by view type and posts a CityPosition event on
 * the default EventBus.
 */
package app.weather.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import org.greenrobot.eventbus.EventBus;
import app.weather.holder.AirQualityHolder;
import app.weather.holder.BaseWeatherHolder;
import app.weather.holder.CurrentWeatherIconHolder;
import app.weather.holder.DaysChart2Holder;
import app.weather.holder.DaysChartHolder;
import app.weather.holder.DaysListHolder;
import app.weather.holder.EmptyHolder;
import app.weather.holder.HoursChartHolder;
import app.weather.holder.HumidityHolder;
import app.weather.holder.NativeAdHolder;
import app.weather.holder.NonVipAdHolder;
import app.weather.holder.RadarMapHolder;
import app.weather.holder.RadarMapHolder2;
import app.weather.holder.RainProbabilityHolder;
import app.weather.holder.SecondAdHolder;
import app.weather.holder.SourceViewHolder;
import app.weather.holder.SunRiseSetHolder;
import app.weather.holder.SunRiseSetSummaryHolder;
import app.weather.holder.SvgaIconHolder;
import app.weather.holder.UviViewHolder;
import app.weather.holder.WeatherDetailHolder;
import app.weather.holder.WeatherDetailHolder2;
import app.weather.holder.WindSpeedDetailHolder;
import app.weather.holder.WindSpeedHolder;
import app.weather.holder.WindViewHolder;
import app.event.message.CityPosition;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.view.recyclerview.ItemMoveListener;

import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weather.forecast.live.weather.R;

public class WeatherCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    private final Context context;
    /**
     * Holds the cards in their on-screen order, so position i here is adapter position i.
     * onItemMove keeps this list in step with the screen by swapping entries.
     */
    private final List<String> itemKeys = new ArrayList<String>();
    /**
     * The single city that every card binds. setCity replaces it without notifying, so cards show
     * the new city only after the caller triggers a rebind.
     */
    private City city;
    /**
     * Read when a holder is created, not when it is bound. Holders created before
     * setItemTouchHelper runs keep a null helper.
     */
    private ItemTouchHelper itemTouchHelper;

    public WeatherCardAdapter(Context context, City city) {
        this.context = context;
        this.city = city;
    }

    // Swaps two draggable cards, stores their new positions and announces the move.
    @Override
    public void onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        // A move is handled only when both holders are BaseWeatherHolder instances that report
        // drag enabled. For a holder of any other type, or one with drag turned off, nothing is
        // moved or saved.
        if (fromHolder instanceof BaseWeatherHolder
                && ((BaseWeatherHolder) fromHolder).isDragEnabled()
                && toHolder instanceof BaseWeatherHolder
                && ((BaseWeatherHolder) toHolder).isDragEnabled()) {
            int fromPosition = fromHolder.getAdapterPosition();
            int toPosition = toHolder.getAdapterPosition();
            // Both keys are read before the swap, so each one is paired with the position it moves
            // to.
            String fromKey = this.itemKeys.get(fromPosition);
            String toKey = this.itemKeys.get(toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // Sort indexes are stored per view type, not per key. For example, dragging the wind
            // card at position 2 onto the rainfall card at position 3 stores type 600 at index 3
            // and type 700 at index 2, and then swaps the keys.
            AppPreferences.getInstance().setMainWeatherSortIndex(getViewTypeForKey(fromKey), toPosition);
            AppPreferences.getInstance().setMainWeatherSortIndex(getViewTypeForKey(toKey), fromPosition);
            Collections.swap(itemKeys, fromPosition, toPosition);
            // The event carries the city together with the positions before and after the move, in
            // that order.
            EventBus.getDefault().post(new CityPosition(city, fromPosition, toPosition));
        }
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        // LinearTouchCallback reports a move only here.
        onItemMove(fromHolder, toHolder);
    }

    // Unknown keys map to 0, which is shown as an empty card.
    public int getViewTypeForKey(String key) {
        // Types are grouped in hundreds by card family, and the value one higher is the grid
        // variant: wind is 600 and wind_grid is 601. Humidity uses 1600 and shares the grid
        // holder. A null key makes this String switch throw NullPointerException.
        switch (key) {
            case "main_ui_bm":
                return 100;
            case "main_ui_as":
                return 101;
            case "main_ui_black":
                return 102;
            case "main_ui_grid":
                return 103;
            case "main_ui_accu":
                return 104;
            case "humidity":
                return 1600;
            case "daily_a":
                return 300;
            case "daily_b":
                return 301;
            case "daily_c":
                return 302;
            case "air_quality":
                return 400;
            case "sun_rise_and_set":
                return 500;
            case "sun_rise_and_set_grid":
                return 501;
            case "wind":
                return 600;
            case "rainfall":
                return 700;
            case "real_feel_temp":
                return 800;
            case "visible":
                return 900;
            case "hours":
                return 200;
            case "wind_grid":
                return 601;
            case "rainfall_grid":
                return 701;
            case "real_feel_temp_grid":
                return 801;
            case "visible_grid":
                return 901;
            case "rain_probable":
                return 1200;
            case "cloud_map":
                return 1100;
            case "uiv":
                return 1000;
            case "wind_condition":
                return 1300;
            case "admob_native_a":
                return 1400;
            case "admob_native_b":
                return 1500;
            case "admob_native_small":
                return 1700;
            case "weather_source":
                return 1800;
        }
        return 0;
    }

    /**
     * Copies the keys, so later changes to the caller's list do not reach the adapter. Null or
     * empty input clears every card, and the whole list is redrawn.
     */
    public void setKeys(List<String> keys) {
        itemKeys.clear();
        if (ListUtils.getSize(keys) > 0) {
            itemKeys.addAll(keys);
        }
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(itemKeys);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is recomputed from the key on each call, so it follows any swap made by
        // onItemMove.
        return getViewTypeForKey(itemKeys.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A holder that is not a BaseWeatherHolder is left unbound.
        if (holder instanceof BaseWeatherHolder) {
            ((BaseWeatherHolder) holder).bindCity(city);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false because RecyclerView attaches the item view
        // itself. Each branch also passes a null click listener to its holder, and only some
        // branches pass itemTouchHelper as well.
        if (viewType == 100) {
            CurrentWeatherIconHolder holder = new CurrentWeatherIconHolder(LayoutInflater.from(context).inflate(R.layout.item_main_ui_bm, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 101) {
            SvgaIconHolder holder = new SvgaIconHolder(LayoutInflater.from(context).inflate(R.layout.item_main_ui_as, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 102) {
            WindSpeedHolder holder = new WindSpeedHolder(LayoutInflater.from(context).inflate(R.layout.item_main_ui_black, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 103) {
            WindSpeedDetailHolder holder = new WindSpeedDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_main_ui_grid, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 104) {
            HumidityHolder holder = new HumidityHolder(LayoutInflater.from(context).inflate(R.layout.item_main_ui_accu, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 200) {
            HoursChartHolder holder = new HoursChartHolder(LayoutInflater.from(context).inflate(R.layout.current_pager_hours_weather_layout, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 300) {
            DaysListHolder holder = new DaysListHolder(LayoutInflater.from(context).inflate(R.layout.item_main_daily_weather_a, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 301) {
            DaysChartHolder holder = new DaysChartHolder(LayoutInflater.from(context).inflate(R.layout.item_main_daily_weather_b, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 302) {
            DaysChart2Holder holder = new DaysChart2Holder(LayoutInflater.from(context).inflate(R.layout.item_main_daily_weather_c, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 400) {
            AirQualityHolder holder = new AirQualityHolder(LayoutInflater.from(context).inflate(R.layout.air_quality_layout, parent, false));
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 500) {
            SunRiseSetHolder holder = new SunRiseSetHolder(LayoutInflater.from(context).inflate(R.layout.item_main_sun_rise_set_layout, parent, false));
            holder.setClickListener(null);
            // The sunrise cards receive the helper. The types created above this branch do not,
            // and neither do the grid detail cards or the source card further down.
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 501) {
            SunRiseSetSummaryHolder holder = new SunRiseSetSummaryHolder(LayoutInflater.from(context).inflate(R.layout.item_main_sun_rise_set_layout_grid, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        // The four full-width detail cards share one holder and one layout. setViewType passes the
        // type on so the holder can tell the four apart.
        if (viewType == 600
                || viewType == 700
                || viewType == 800
                || viewType == 900) {
            WeatherDetailHolder holder = new WeatherDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_common_weather_layout, parent, false));
            holder.setViewType(viewType);
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 601
                || viewType == 701
                || viewType == 801
                || viewType == 901
                || viewType == 1600) {
            // Grid cells pick a side: 701 and 1600 use the left layout, while 601, 801 and 901 use
            // the right one.
            int layoutId = viewType == 701
                    || viewType == 1600
                    ? R.layout.item_common_weather_layout_grid_left : R.layout.item_common_weather_layout_grid_right;
            WeatherDetailHolder2 holder = new WeatherDetailHolder2(LayoutInflater.from(context).inflate(layoutId, parent, false));
            holder.setViewType(viewType);
            holder.setClickListener(null);
            return holder;
        }
        if (viewType == 1000) {
            UviViewHolder holder = new UviViewHolder(LayoutInflater.from(context).inflate(R.layout.item_uvi_layout, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 1100) {
            // API 23 and up get the MSN radar map, older devices the Windy map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RadarMapHolder2 holder = new RadarMapHolder2(LayoutInflater.from(context).inflate(R.layout.item_msn_radar_map_layout, parent, false));
                holder.setClickListener(null);
                holder.setItemTouchHelper(itemTouchHelper);
                return holder;
            } else {
                RadarMapHolder holder = new RadarMapHolder(LayoutInflater.from(context).inflate(R.layout.item_windy_radar_map_layout, parent, false));
                holder.setClickListener(null);
                holder.setItemTouchHelper(itemTouchHelper);
                return holder;
            }
        }
        if (viewType == 1200) {
            RainProbabilityHolder holder = new RainProbabilityHolder(LayoutInflater.from(context).inflate(R.layout.item_rain_fall_layout, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 1300) {
            WindViewHolder holder = new WindViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wind_view_delegate_layout, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 1400) {
            NativeAdHolder holder = new NativeAdHolder(LayoutInflater.from(context).inflate(R.layout.item_main_admob_native, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 1500) {
            // Types 1400 and 1500 inflate the same layout but use different holder classes.
            NonVipAdHolder holder = new NonVipAdHolder(LayoutInflater.from(context).inflate(R.layout.item_main_admob_native, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 1700) {
            SecondAdHolder holder = new SecondAdHolder(LayoutInflater.from(context).inflate(R.layout.item_main_admob_native_small, parent, false));
            holder.setClickListener(null);
            holder.setItemTouchHelper(itemTouchHelper);
            return holder;
        }
        if (viewType == 1800) {
            // The source card gets neither a click listener call nor the touch helper.
            return new SourceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_weather_source, parent, false));
        }
        // This is the fallback for every type that has no branch above.
        return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_main_empty, parent, false));
    }

    public void setCity(City city) {
        this.city = city;
    }
}
