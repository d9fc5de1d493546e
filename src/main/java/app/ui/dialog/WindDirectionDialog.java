/*
 * Shows the wind for the city's hourly forecast. A ViewPager2 of blank pages, one per entry of
 * getM24HoursWeather(), drives a compass and three labels that sit outside the pager. The
 * constructor builds the dialog and wires the views at once; show() only displays it. While the
 * pager scrolls, WindPageChangeListener blends speed and direction between the two neighbouring
 * hours by the scroll offset. The arrow buttons step one page within bounds, and the title
 * navigator is tied to the same pager and city.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.WindDirectionCompassView;
import com.prisario.weather.view.navigator.TitleNavigatorView;
import com.lb.library.ListUtils;

import weather.forecast.live.weather.R;

public class WindDirectionDialog implements View.OnClickListener {

    private final AlertDialog dialog;
    private final View view;
    private final City city;
    private WindDirectionCompassView compassView;
    private TextView windNameView;
    private TextView windDirectionView;
    private TextView windSpeedView;
    private final Context context;
    private ViewPager2 pager;

    /**
     * Inflated without a parent; the dialog receives the view through setView.
     */
    @SuppressLint("InflateParams")
    public WindDirectionDialog(Context context, City city) {
        this.context = context;
        this.city = city;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        this.view = LayoutInflater.from(context).inflate(R.layout.dialog_wind_direction, null);
        builder.setView(this.view);
        this.dialog = builder.create();
        this.dialog.setCancelable(true);
        bindViews();
    }

    private void bindViews() {
        this.view.findViewById(R.id.pre).setOnClickListener(this);
        this.view.findViewById(R.id.next).setOnClickListener(this);
        this.windNameView = this.view.findViewById(R.id.wind_name);
        this.windDirectionView = this.view.findViewById(R.id.wind_direction);
        this.windSpeedView = this.view.findViewById(R.id.wind_speed);
        this.compassView = this.view.findViewById(R.id.wind);

        this.pager = this.view.findViewById(R.id.view_pager);
        // Registered before the adapter is set, so page callbacks from the first layout reach the
        // listener.
        this.pager.registerOnPageChangeCallback(new WindPageChangeListener());

        this.pager.setAdapter(new WindPagerAdapter());

        TitleNavigatorView titleNavigator = this.view.findViewById(R.id.time);
        titleNavigator.setCity(this.city);
        titleNavigator.setupWithViewPager(this.pager);
    }

    public void show() {
        // Calling show() on a dialog that is already open does nothing.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int nextPosition;
        int id = v.getId();
        if (id == R.id.next) {
            // Next stops at the last hour: with 24 entries on page 23, min(23, 24) stays 23.
            nextPosition = Math.min(ListUtils.getSize(this.city.getM24HoursWeather()) - 1, this.pager.getCurrentItem() + 1);
            this.pager.setCurrentItem(nextPosition, true);
        } else if (id == R.id.pre) {
            // Previous stops at page 0.
            nextPosition = Math.max(0, this.pager.getCurrentItem() - 1);
            this.pager.setCurrentItem(nextPosition, true);
        }
    }

    public static class WindPageHolder extends RecyclerView.ViewHolder {
        public WindPageHolder(View itemView) {
            super(itemView);
        }
    }

    public class WindPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Pages are empty full-size views that only give the pager something to scroll, so
            // onBindViewHolder has nothing to bind.
            View itemView = new View(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new WindPageHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The page count follows the hourly list, the same list the scroll callback indexes by
            // position.
            return ListUtils.getSize(city.getM24HoursWeather());
        }
    }

    public class WindPageChangeListener extends ViewPager2.OnPageChangeCallback {
        /**
         * True while the pager is at rest; it starts true.
         */
        public boolean isIdle = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int pageCount = ListUtils.getSize(city.getM24HoursWeather());
            int nextPosition = position + 1;
            BaseWeather currentItem = city.getM24HoursWeather().get(position);
            // On the last page the next hour falls back to the current one, so nothing is blended
            // past the end.
            BaseWeather nextItem = nextPosition >= pageCount ?
                    currentItem : city.getM24HoursWeather().get(nextPosition);
            double speedDiff = currentItem.getWindSpeed();
            // Linear blend by offset: 10 to 20 at offset 0.25 gives 12.5.
            double speed = speedDiff + (nextItem.getWindSpeed() - speedDiff) * positionOffset;
            // Direction is blended along the shorter arc, wrapping at 360: 350° to 10° at
            // offset 0.5 gives 0°.
            double directionDiff = nextItem.getWindDirection() - currentItem.getWindDirection();
            if (directionDiff > 180) {
                directionDiff -= 360;
            } else if (directionDiff < -180) {
                directionDiff += 360;
            }
            // Taking the modulus, adding 360 and taking it again brings negative sums into [0,
            // 360). For example, 10° to 350° at offset 0.75 gives 10 − 15 = −5, which becomes 355.
            float direction = (float) ((((currentItem.getWindDirection() + positionOffset * directionDiff) % 360) + 360) % 360);
            // The direction name follows the current hour without blending, so it changes only
            // when position advances.
            windNameView.setText(currentItem.getWindDirectionName());
            windDirectionView.setText(new StringBuilder(UnitFormatter.getInstance().formatDecimal(direction)).append("°"));
            windSpeedView.setText(UnitFormatter.getInstance().formatWindSpeed((float) speed, true));
            compassView.setDegree(direction);
        }

        @Override
        public void onPageSelected(int position) {
            // Skipped during a drag or settle, when onPageScrolled calls already keep the views
            // current.
            if (this.isIdle) {
                // This calls the override above, so the values are refreshed for the selected hour.
                onPageScrolled(position, 0.0f, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any non-idle state, such as dragging or settling, clears the flag.
            this.isIdle = state == ViewPager2.SCROLL_STATE_IDLE;
        }
    }
}
