/*
 * Lays out a city's weather cards in a two-column RecyclerView grid and forwards lifecycle-style
 * calls to the card holders that are currently on screen. The constructor builds the card key list
 * for the current display mode, sorts it by saved indexes, and wires up the adapter and a drag
 * helper. The list reaches the adapter only through submitCardOrder, which resumeCards calls when
 * no card views exist yet. Most public methods walk the attached child views and call one holder
 * method on each, so holders that are scrolled off or not yet bound are not reached. The span
 * lookup reads the same key list by adapter position.
 */
package app.weather.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.adapter.WeatherCardAdapter;
import app.weather.holder.BaseWeatherHolder;
import app.weather.holder.NativeAdHolder;
import app.weather.holder.RadarMapHolder2;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.view.recyclerview.LinearTouchCallback;
import com.lb.library.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import weather.forecast.live.weather.R;

public class WeatherCardsView extends CityPage {


    private final RecyclerView recyclerView;
    private final WeatherCardAdapter adapter;
    /**
     * Card keys in display order. The span lookup indexes this list by adapter position, so it has
     * to stay in the same order as the keys handed to the adapter.
     */
    private final List<String> cardOrder = new ArrayList<>();

    public WeatherCardsView(BaseActivity activity, City city, View parent) {
        super(activity, city, parent);
        recyclerView = parent.findViewById(R.id.main_weather_recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        // In the grid layout the small cards take half a row, everything else a full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only in mode 4 can a card be half width; position 0 is always full width, and
                // the size check keeps positions past the key list from throwing. For example, in
                // mode 4 positions 7 to 12 hold the six small grid keys, so they fill three rows
                // of two.
                if (ModeHelper.isMode4() && position > 0 && position < ListUtils.getSize(cardOrder)) {
                    String key = cardOrder.get(position);
                    if ("sun_rise_and_set_grid".equals(key) || "wind_grid".equals(key) || "rainfall_grid".equals(key)
                            || "real_feel_temp_grid".equals(key) || "visible_grid".equals(key) || "humidity".equals(key)) {
                        return 1;
                    }
                }
                return 2;
            }
        });

        // Only weather-card holders that report drag as enabled can be moved; any other holder
        // type is refused.
        LinearTouchCallback callback = new LinearTouchCallback(new LinearTouchCallback.ViewHolderFilter() {
            @Override
            public boolean accept(RecyclerView.ViewHolder holder) {
                return holder instanceof BaseWeatherHolder && ((BaseWeatherHolder) holder).isDragEnabled();
            }
        });
        // Drag starts only when a holder asks the touch helper for it, never from a long press on
        // the card: LinearTouchCallback has long-press drag off.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // The adapter has to exist before sortCardsByOrder runs, because the comparator asks it
        // for each key's view type.
        adapter = new WeatherCardAdapter(activity, city);
        adapter.setItemTouchHelper(itemTouchHelper);

        recyclerView.setAdapter(adapter);

        // Keys are built and sorted here but not yet given to the adapter; that happens in
        // submitCardOrder.
        populateCardOrder();
        sortCardsByOrder();

    }

    /**
     * Appends to cardOrder without clearing it; the constructor calls it once.
     */
    private void populateCardOrder() {
        // Mode 4 uses a fixed list with _grid keys, six of which the span lookup makes half width.
        if (ModeHelper.isMode4()) {
            cardOrder.add("main_ui_grid");
            cardOrder.add("hours");
            cardOrder.add("admob_native_small");
            cardOrder.add("daily_c");
            cardOrder.add("air_quality");
            cardOrder.add("cloud_map");
            cardOrder.add("admob_native_a");

            cardOrder.add("sun_rise_and_set_grid");
            cardOrder.add("real_feel_temp_grid");
            cardOrder.add("rainfall_grid");
            cardOrder.add("wind_grid");
            cardOrder.add("humidity");
            cardOrder.add("visible_grid");

            cardOrder.add("admob_native_b");
            cardOrder.add("uiv");


        } else {

            // A getMode value outside 0 to 3 matches no case here or in the two switches below, so
            // the list then has no header, no daily card and no admob_native_a or admob_native_b
            // keys.
            switch (ModeHelper.getMode()) {
                case 0:
                    cardOrder.add("main_ui_as");
                    break;
                case 1:
                    cardOrder.add("main_ui_bm");
                    break;
                case 2:
                    cardOrder.add("main_ui_accu");
                    break;
                case 3:
                    cardOrder.add("main_ui_black");
                    break;
            }

            cardOrder.add("hours");
            cardOrder.add("admob_native_small");
            switch (ModeHelper.getMode()) {
                case 0:
                    cardOrder.add("daily_b");
                    break;
                case 1:
                case 2:
                    cardOrder.add("daily_a");
                    break;
                case 3:
                    cardOrder.add("daily_b");
                    break;
            }
            cardOrder.add("air_quality");
            cardOrder.add("sun_rise_and_set");
            cardOrder.add("wind");

            cardOrder.add("rainfall");
            cardOrder.add("real_feel_temp");
            cardOrder.add("visible");
            cardOrder.add("uiv");
            cardOrder.add("cloud_map");
            // Only mode 2 adds rain_probable and wind_condition, ahead of the two ad keys.
            switch (ModeHelper.getMode()) {
                case 0:
                case 1:
                    cardOrder.add("admob_native_a");
                    cardOrder.add("admob_native_b");
                    break;
                case 2:
                    cardOrder.add("rain_probable");
                    cardOrder.add("wind_condition");
                    cardOrder.add("admob_native_a");
                    cardOrder.add("admob_native_b");
                    break;
                case 3:
                    cardOrder.add("admob_native_a");
                    cardOrder.add("admob_native_b");
                    break;
            }
        }
        // Added last on both paths; outside mode 4 the later sort can still move it.
        cardOrder.add("weather_source");
    }

    @Override
    public void setCity(City city) {
        // Reads this.city after super.setCity rather than using the argument, then passes it to
        // the adapter and directly to every holder attached as a child view, so cards already on
        // screen receive it too.
        super.setCity(city);
        adapter.setCity(this.city);
        if (recyclerView != null) {
            if (recyclerView.getChildCount() > 0) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                        if (holder instanceof BaseWeatherHolder) {
                            ((BaseWeatherHolder) holder).setCity(this.city);
                        }
                    }
                }
            }
        }
    }


    /**
     * When cards are on screen, calls onRecycle on each attached weather-card holder. When the
     * grid has no children yet, it hands the key list to the adapter instead, which is how the
     * constructor's key list first reaches the adapter in this class.
     */
    public void resumeCards() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            // getChildCount covers only laid-out child views, not every adapter item.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).onRecycle();
                    }
                }
            }
        } else {
            submitCardOrder();
        }
    }

    /**
     * Calls onAttach on each attached weather-card holder and does nothing when the grid is empty.
     */
    public void pauseCards() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).onAttach();
                    }
                }
            }
        }
    }

    /**
     * Starts the radar animation on the first attached RadarMapHolder2 in child order and stops
     * there. It does not scroll, and a radar card that is off screen is not reached.
     */
    public void scrollToFirstScrollable() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof RadarMapHolder2) {
                        ((RadarMapHolder2) holder).startRadarAnimation();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Calls onDetach on each attached weather-card holder.
     */
    public void updateCards() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).onDetach();
                    }
                }
            }
        }
    }

    /**
     * Calls onResume on each attached weather-card holder.
     */
    public void startCardAnimations() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).onResume();
                    }
                }
            }
        }
    }

    /**
     * Calls onHide on each attached weather-card holder.
     */
    public void stopCardAnimations() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).onHide();
                    }
                }
            }
        }
    }

    /**
     * Calls refreshContent on each attached weather-card holder.
     */
    public void releaseCards() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).refreshContent();
                    }
                }
            }
        }
    }

    /**
     * Calls onRefresh on each attached weather-card holder.
     */
    public void recycleCards() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).onRefresh();
                    }
                }
            }
        }
    }

    /**
     * Marks every item as changed so each one is rebound when shown, unlike the loops above that
     * reach only attached holders.
     */
    public void notifyCardsChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pauses the ad in each attached NativeAdHolder; no weather-card holder is called.
     */
    public void refreshCharts() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof NativeAdHolder) {
                        ((NativeAdHolder) holder).pauseAd();
                    }
                }
            }
        }
    }

    /**
     * Calls onRelease on each attached weather-card holder.
     */
    public void destroyCards() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseWeatherHolder) {
                        ((BaseWeatherHolder) holder).onRelease();
                    }
                }
            }
        }
    }

    /**
     * Hands cardOrder to the adapter as its key list; the span lookup then reads the same list by
     * position.
     */
    public void submitCardOrder() {
        if (adapter != null) {
            adapter.setKeys(cardOrder);
        }
    }

    /**
     * Mode 4 skips sorting and keeps its fixed grid order; an empty list needs no sort.
     */
    public void sortCardsByOrder() {
        if (ModeHelper.isMode4()) {
            return;
        }
        if (ListUtils.getSize(cardOrder) == 0) {
            return;
        }
        // Order the cards by the sort index the user saved for each card type
        Collections.sort(cardOrder, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int type1 = adapter.getViewTypeForKey(o1);
                int type2 = adapter.getViewTypeForKey(o2);
                // Each key is mapped to its view type and then to the saved index for that type,
                // so keys sharing a view type share an index. Ties return 0, and Collections.sort
                // is stable, so tied keys keep their populate order. For example, indexes 3 and 1
                // put the second key first.
                int i1 = AppPreferences.getInstance().getMainWeatherSortIndex(type1);
                int i2 = AppPreferences.getInstance().getMainWeatherSortIndex(type2);
                if (i1 > i2) {
                    return 1;
                } else if (i1 < i2) {
                    return -1;
                }
                return 0;
            }
        });
    }


}
