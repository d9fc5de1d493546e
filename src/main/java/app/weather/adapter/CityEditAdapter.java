/*
 * Drives a city-management list in which each saved City becomes a row, and a special location row
 * sits at the top when the first city is a location city. Rows respond to taps for opening a city,
 * confirming and requesting deletion, and choosing the reminder city. A long press or the drag
 * handle starts a reorder. Drag moves change the shared list in place; 300 ms later the whole list
 * is written to CityDao on a background thread and a city event is posted. Both holders read the
 * edit state (editMode, deleteCity) and defaultCityKey while binding, so each change to deleteCity
 * or the reminder key is followed by notifyDataSetChanged to rebind every row.
 */
package app.weather.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.city.WeatherNotificationManager;
import org.greenrobot.eventbus.EventBus;
import app.event.message.CityFactory;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.recyclerview.ItemMoveListener;
import com.lb.library.ListUtils;
import com.lb.library.ToastUtil;
import com.lb.library.executor.DelayExecutor;
import com.lb.library.executor.BackgroundExecutor;

import java.util.List;

import weather.citydb.CityDao;
import weather.forecast.live.weather.R;

/**
 * Implements ItemMoveListener so a drag helper can report row moves to onItemMove, which reorders
 * and persists the list.
 */
public class CityEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    private final BaseActivity activity;
    /**
     * Held by reference from setCities and reordered in place by onItemMove, so the caller's list
     * changes too.
     */
    private List<City> cities;
    /**
     * When true, rows show delete, reminder and drag controls, hide temperature and weather, and
     * root taps no longer open the main screen.
     */
    private boolean editMode;
    private ItemDragListener dragListener;
    /**
     * The city whose delete confirmation is open; at most one at a time, because tapping a delete
     * icon either replaces it or toggles it back to null.
     */
    private City deleteCity = null;
    /**
     * Must be set through setItemTouchHelper before any long press or drag-handle touch, since
     * both call startDrag on it.
     */
    private androidx.recyclerview.widget.ItemTouchHelper touchHelper;
    /**
     * Key of the reminder city, loaded from AppPreferences in the constructor; an empty string
     * means no city is chosen.
     */
    private String defaultCityKey;
    /**
     * Tint used for the default city's reminder icon and for the location row's reminder icon.
     */
    private final int highlightColor;

    public interface ItemDragListener {
        void onDragStart();
    }

    public CityEditAdapter(BaseActivity activity) {
        this.activity = activity;
        defaultCityKey = AppPreferences.getInstance().getRemindCity();
        highlightColor = activity.getResources().getColor(R.color.chart_line_hot_color);
    }

    private String formatCityName(City city) {
        // For example, area "Kent" and country "UK" give "Kent (UK)".
        return city.getAreaName() + " (" + city.getCountryName() + ")";
    }

    private boolean hasLocationCity() {
        // A location city, when present, is expected at index 0, so only the first entry is
        // checked.
        return ListUtils.getSize(cities) >= 1 && cities.get(0).isLocation();
    }

    private boolean isReorderable(int position) {
        // The lower bound excludes position 0 only in edit mode with a location city, which keeps
        // the location row fixed and stops it being a drop target. For example, with 4 cities, the
        // first a location city, in edit mode, positions 1 to 3 qualify. Otherwise any position
        // from 0 to getItemCount()-1 qualifies.
        return position < getItemCount() && position > (editMode && hasLocationCity() ? 0 : -1);
    }

    private boolean isDefaultCity(String cityKey) {
        // An empty key never matches, so clearing the reminder turns off every row's highlight.
        return !TextUtils.isEmpty(defaultCityKey) && defaultCityKey.equals(cityKey);
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Both positions are read before the list is changed.
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // The move is ignored unless there are at least two cities and both ends are in the
        // reorderable range.
        if (ListUtils.getSize(cities) >= 2 && isReorderable(fromPosition) && isReorderable(toPosition)) {
            notifyItemMoved(fromPosition, toPosition);
            City remove = cities.get(fromPosition);
            // Removing the object and reinserting it at toPosition shifts the rows between the two
            // positions by one. For example, [A,B,C,D] moving 1 to 3 becomes [A,C,D] and then
            // [A,C,D,B].
            cities.remove(remove);
            cities.add(toPosition, remove);
            // persist the new order shortly after the move
            DelayExecutor.executeDelayed("UpdateCityList", new Runnable() {
                @Override
                public void run() {
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Writes the shared field, so the database receives whatever order the
                            // list has when this background task runs.
                            CityDao.getInstance().insertCities(cities);
                        }
                    });
                    // Posted right after the insert is queued, not after it has finished.
                    EventBus.getDefault().post(CityFactory.create());
                }
            }, 300);
        }
    }

    /**
     * Nothing to do here; reordering and persisting already happen in onItemMove.
     */
    @Override
    public void onItemMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    }

    @Override
    public int getItemCount() {
        int n = ListUtils.getSize(cities);
        // A lone city flagged as default yields zero rows, so the list appears empty. For example,
        // one default city gives 0, and two cities give 2.
        if (n == 1 && cities.get(0).isDefault()) {
            return 0;
        }
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the location row at position 0 and type 1 every other row; onCreateViewHolder
        // maps these types to holders.
        return position == 0 && hasLocationCity() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The location holder binds index 0 directly, since that type is only returned for
        // position 0.
        if (holder instanceof LocationCityHolder) {
            ((LocationCityHolder) holder).bind(cities.get(0));
        } else if (holder instanceof CityItemHolder) {
            ((CityItemHolder) holder).bind(cities.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LocationCityHolder(activity.getLayoutInflater().inflate(R.layout.item_city_edit_location, parent, false));
        }
        // Type 2 inflates the add-city row, whose tap only shows the maximum-size toast.
        if (viewType == 2) {
            return new AddCityHolder(activity.getLayoutInflater().inflate(R.layout.item_city_add, parent, false));
        } else {
            return new CityItemHolder(activity.getLayoutInflater().inflate(R.layout.item_city_edit, parent, false));
        }
    }

    public void refresh() {
        hasLocationCity();
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper) {
        touchHelper = itemTouchHelper;
    }

    public void setDragListener(ItemDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setCities(List<City> cities) {
        // Stores the caller's list by reference rather than copying it, then rebinds all rows.
        this.cities = cities;
        notifyDataSetChanged();
    }

    private class AddCityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddCityHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ToastUtil.show(activity, R.string.add_city_max_size);
        }
    }

    /**
     * Row for an ordinary city. A root tap opens the city outside edit mode, the delete icon
     * toggles confirmation, the delete text or item asks CityManager to remove the city, the
     * reminder toggles the reminder city, and a long press or the drag handle starts a drag.
     */
    public class CityItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener,
            View.OnLongClickListener {

        private final TextView nameText;
        private final TextView countryText;
        private final AppCompatImageView deleteIcon;
        private final TextView deleteText;
        private final AppCompatImageView remindIcon;
        private final AppCompatImageView dragIcon;
        private final TextView tempText, weatherText;
        /**
         * Last bound city, used by the click handlers; it stays null if bind received null.
         */
        private City city;

        @SuppressLint("ClickableViewAccessibility")
        public CityItemHolder(View itemView) {
            super(itemView);
            View sub = itemView.findViewById(R.id.item_city_root);
            sub.setOnClickListener(this);
            sub.setOnLongClickListener(this);
            nameText = itemView.findViewById(R.id.name_city);
            countryText = itemView.findViewById(R.id.city_country);
            deleteIcon = itemView.findViewById(R.id.image_delete);
            deleteText = itemView.findViewById(R.id.text_delete);
            remindIcon = itemView.findViewById(R.id.remind);
            dragIcon = itemView.findViewById(R.id.drag_image);
            tempText = itemView.findViewById(R.id.city_temp);
            weatherText = itemView.findViewById(R.id.city_weather);
            itemView.findViewById(R.id.remind_item).setOnClickListener(this);
            itemView.findViewById(R.id.delete_item).setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            remindIcon.setOnClickListener(this);
            dragIcon.setOnTouchListener(this);
        }

        private void updateEditVisibility() {
            // In edit mode, the row matching deleteCity rotates its delete icon 90 degrees, shows
            // the delete text and hides the reminder and drag icons. Outside edit mode the delete
            // text is always hidden.
            if (CityEditAdapter.this.editMode) {
                boolean isDeleteMode = WeatherUtils.isSameCity(deleteCity, city);
                deleteIcon.setRotation(isDeleteMode ? 90.0F : 0.0F);
                remindIcon.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
                dragIcon.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
                deleteText.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
            } else {
                deleteText.setVisibility(View.GONE);
            }
        }

        public void bind(City city) {
            try {
                this.city = city;
                if (city == null) {
                    // A null city returns early and leaves the previous contents of a recycled
                    // view in place.
                    return;
                }
                nameText.setText(city.getCityName());
                countryText.setText(formatCityName(city));
                deleteIcon.setVisibility(CityEditAdapter.this.editMode ? View.VISIBLE : View.GONE);
                // The icon is hidden only outside edit mode for a city that is neither the
                // reminder city nor a location city, so outside editing it marks the reminder
                // city.
                remindIcon.setVisibility(!CityEditAdapter.this.editMode && !isDefaultCity(city.getCityKey())
                        && !city.isLocation() ? View.GONE : View.VISIBLE);
                // Taps on the icon work only while editing.
                remindIcon.setEnabled(CityEditAdapter.this.editMode);
                remindIcon.setColorFilter(isDefaultCity(city.getCityKey()) ? highlightColor : Color.WHITE, PorterDuff.Mode.SRC_IN);
                dragIcon.setVisibility(CityEditAdapter.this.editMode ? View.VISIBLE : View.GONE);
                // Disabled while editing; root taps are gated separately by the editMode check in
                // onClick.
                itemView.setEnabled(!CityEditAdapter.this.editMode);
                // Weather appears only with current weather and at least one daily forecast.
                if (city.getCurrentWeather() != null && city.getM10DayWeather() != null && !city.getM10DayWeather().isEmpty()) {
                    tempText.setVisibility(CityEditAdapter.this.editMode ? View.GONE : View.VISIBLE);
                    // The first daily entry is formatted, and everything after the first '/' is
                    // coloured. For example, in "25°/18°" the "18°" is coloured. With no '/',
                    // indexOf returns -1, so the span starts at 0 and covers the whole text.
                    String temp = UnitFormatter.getInstance().formatDayTemperature(city.getM10DayWeather().get(0));
                    SpannableString spannableString = new SpannableString(temp);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.chart_line_cool_color))
                            , temp.indexOf('/') + 1, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tempText.setText(spannableString);
                    weatherText.setVisibility(CityEditAdapter.this.editMode ? View.GONE : View.VISIBLE);
                    weatherText.setText(city.getCurrentWeather().getWeatherPhrase());
                } else {
                    tempText.setVisibility(View.GONE);
                    weatherText.setVisibility(View.GONE);
                }
                updateEditVisibility();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_delete) {
                // Tapping the same row again closes the confirmation, while tapping another row
                // moves it there; rebinding every row closes the previous one.
                deleteCity = WeatherUtils.isSameCity(deleteCity, city) ? null : city;
                notifyDataSetChanged();
            } else if (id == R.id.text_delete || id == R.id.delete_item) {
                // The only city cannot be deleted. This handler neither changes cities nor
                // notifies the adapter itself.
                if (ListUtils.getSize(cities) == 1) {
                    ToastUtil.show(activity, R.string.can_not_delete);
                } else {
                    CityManager.getInstance().removeCity(city);
                }
            } else if (id == R.id.item_city_root) {
                if (!CityEditAdapter.this.editMode) {
                    // The adapter position is passed as the index of the city to open.
                    MainActivity.startWithIndex(CityEditAdapter.this.activity, getAdapterPosition());
                }
            } else if (id == R.id.remind || id == R.id.remind_item) {
                String cityKey = city.getCityKey();
                // Tapping the current reminder city clears the key to "", and any other city
                // becomes the reminder; rebinding every row moves the highlight.
                defaultCityKey = isDefaultCity(cityKey) ? "" : cityKey;
                AppPreferences.getInstance().setRemindCity(defaultCityKey);
                notifyDataSetChanged();
                if (TextUtils.isEmpty(defaultCityKey)) {
                    ToastUtil.show(activity, R.string.cancel_setting);
                } else {
                    // Alerts are refreshed only when a city was set; clearing only shows a toast.
                    WeatherNotificationManager.getInstance().refreshAlerts();
                    ToastUtil.show(activity, R.string.set_successfully);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no tap follows the drag start.
            touchHelper.startDrag(this);
            if (dragListener != null) {
                dragListener.onDragStart();
            }
            return true;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The drag starts on the first touch of the handle without waiting for a long press;
            // other actions return false and pass through.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
                if (dragListener != null) {
                    dragListener.onDragStart();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Row for the location city at position 0. It has no drag handle, and its reminder icon always
     * uses the highlight tint.
     */
    private class LocationCityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameText;
        private final TextView countryText;
        private final AppCompatImageView deleteIcon;
        private final TextView deleteText;
        private final TextView tempText, weatherText;
        private final AppCompatImageView remindIcon;
        private City city;

        LocationCityHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.item_city_root).setOnClickListener(this);
            itemView.findViewById(R.id.image_location).setVisibility(android.view.View.VISIBLE);
            nameText = itemView.findViewById(R.id.name_city);
            countryText = itemView.findViewById(R.id.city_country);
            deleteIcon = itemView.findViewById(R.id.image_delete);
            deleteText = itemView.findViewById(R.id.text_delete);
            tempText = itemView.findViewById(R.id.city_temp);
            weatherText = itemView.findViewById(R.id.city_weather);
            remindIcon = itemView.findViewById(R.id.remind);
            itemView.findViewById(R.id.delete_item).setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        private void updateEditVisibility() {
            if (CityEditAdapter.this.editMode) {
                boolean isDeleteMode = WeatherUtils.isSameCity(deleteCity, city);
                deleteIcon.setRotation(isDeleteMode ? 90.0F : 0.0F);
                remindIcon.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
                deleteText.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
            } else {
                deleteText.setVisibility(View.GONE);
            }
        }

        public void bind(City city) {
            try {
                this.city = city;
                if (city == null) {
                    return;
                }
                // With a location city the row shows its names; otherwise it shows either the
                // location-failed or the locating text and hides the country.
                if (hasLocationCity()) {
                    nameText.setText(city.getCityName());
                    countryText.setVisibility(View.VISIBLE);
                    countryText.setText(formatCityName(city));
                } else {
                    nameText.setText(AppPreferences.getInstance().isLocationFail() ? R.string.location_fail : R.string.location_now);
                    countryText.setVisibility(View.GONE);
                }
                itemView.setEnabled(!CityEditAdapter.this.editMode);
                deleteIcon.setVisibility(CityEditAdapter.this.editMode ? View.VISIBLE : View.GONE);
                // Without a location city, the delete icon is disabled and dimmed to 30% opacity.
                deleteIcon.setEnabled(hasLocationCity());
                deleteIcon.setAlpha(hasLocationCity() ? 1.0f : 0.3f);
                remindIcon.setVisibility(!CityEditAdapter.this.editMode && !isDefaultCity(city.getCityKey()) &&
                        !city.isLocation() ? View.GONE : View.VISIBLE);
                remindIcon.setEnabled(CityEditAdapter.this.editMode);
                remindIcon.setColorFilter(CityEditAdapter.this.highlightColor, PorterDuff.Mode.SRC_IN);
                if (city.getCurrentWeather() != null && city.getM10DayWeather() != null && !city.getM10DayWeather().isEmpty()) {
                    tempText.setVisibility(CityEditAdapter.this.editMode ? View.GONE : View.VISIBLE);
                    String temp = UnitFormatter.getInstance().formatDayTemperature(city.getM10DayWeather().get(0));
                    SpannableString spannableString = new SpannableString(temp);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.chart_line_cool_color)),
                            temp.indexOf('/') + 1, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tempText.setText(spannableString);
                    weatherText.setVisibility(CityEditAdapter.this.editMode ? View.GONE : View.VISIBLE);
                    weatherText.setText(city.getCurrentWeather().getWeatherPhrase());
                } else {
                    tempText.setVisibility(View.GONE);
                    weatherText.setVisibility(View.GONE);
                }
                updateEditVisibility();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_delete) {
                deleteCity = WeatherUtils.isSameCity(deleteCity, city) ? null : city;
                notifyDataSetChanged();
            } else if (id == R.id.text_delete || id == R.id.delete_item) {
                if (ListUtils.getSize(cities) == 1) {
                    ToastUtil.show(activity, R.string.can_not_delete);
                } else {
                    CityManager.getInstance().removeCity(city);
                }
            } else if (id == R.id.item_city_root) {
                // Without a location city, a tap asks for location instead, and the cast requires
                // the adapter's activity to be an EditCityActivity.
                if (CityEditAdapter.this.hasLocationCity()) {
                    if (!CityEditAdapter.this.editMode) {
                        MainActivity.startWithIndex(CityEditAdapter.this.activity, getAdapterPosition());
                    }
                } else {
                    ((EditCityActivity) CityEditAdapter.this.activity).requestLocation();
                }
            }
        }
    }
}
