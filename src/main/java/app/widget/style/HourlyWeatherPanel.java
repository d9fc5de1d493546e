/*
 * Shows one hour's forecast for a city as a panel. The constructor picks an icon array and a label
 * array by the concrete weather subtype and fills a matching array of value strings. load inflates
 * the layout, fills the header views and shows the three arrays as a two-column grid through
 * HourItemAdapter. startAnimation slides the header views in from above and makes every grid cell
 * slide up once; detach re-arms it, and load must run before it because it uses the views and the
 * adapter.
 */
package app.widget.style;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.CityManager;
import app.city.WeatherIcons;
import app.weather.detail.BitWeatherDetailFormatter;
import app.weather.detail.OpenWeatherDetailFormatter;
import app.weather.detail.WeatherDetailFormatter;
import app.weather.detail.WeatherDetailHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;
import com.prisario.weather.entity.OneHoursWeatherOpen;
import com.prisario.weather.entity.OneHoursWeatherWo;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.MainHandler;

import weather.forecast.live.weather.R;

public class HourlyWeatherPanel extends BasePanel {
    private final City city;
    private final OneHoursWeather weather;
    /**
     * This hour's index, compared with the city's current hour index to label the hour as now,
     * hours later or hours ago.
     */
    private final int currentHour;
    /**
     * icons, titleIds and values are parallel arrays read at the same position; values is sized
     * from icons, so titleIds must be at least that long.
     */
    private final int[] icons;
    private final int[] titleIds;
    private final String[] values;
    private TextView timeText, dateText, tempText, rainText, descText;
    private AnimatedImageView animatedIcon;
    private AppCompatImageView iconPng;
    private RecyclerView recyclerView;
    public HourItemAdapter adapter;

    public HourlyWeatherPanel(BaseActivity activity, City city, OneHoursWeather weather, int currentHour) {
        super(activity);
        this.city = city;
        this.currentHour = currentHour;
        this.weather = weather;
        // The three specific subtypes are tested before the generic fallback, and each branch
        // sizes values from its own icon array before its formatter fills it.
        if (weather instanceof OneHoursWeatherWo) {
            icons = WeatherDetailHelper.detailIconsCopy;
            titleIds = WeatherDetailHelper.detailLabelsCopy;
            values = new String[icons.length];
            WeatherDetailHelper.fillHourlyWeather(activity, ((OneHoursWeatherWo) weather), values);
        } else if (weather instanceof OneHoursWeatherBit) {
            icons = BitWeatherDetailFormatter.hourIcons;
            titleIds = BitWeatherDetailFormatter.hourTitles;
            values = new String[icons.length];
            BitWeatherDetailFormatter.fillHourDetails(activity, ((OneHoursWeatherBit) weather), values);
        } else if (weather instanceof OneHoursWeatherOpen) {
            icons = OpenWeatherDetailFormatter.hourIcons;
            titleIds = OpenWeatherDetailFormatter.hourTitles;
            values = new String[icons.length];
            OpenWeatherDetailFormatter.fillHourDetails(activity, ((OneHoursWeatherOpen) weather), values);
        } else {
            icons = WeatherDetailFormatter.hourIcons;
            titleIds = WeatherDetailFormatter.hourTitles;
            values = new String[icons.length];
            WeatherDetailFormatter.fillHourDetails(activity, weather, values);
        }
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        // Inflated with no parent, so the view is not attached here; BasePanel.attach adds it to a
        // container later.
        view = activity.getLayoutInflater().inflate(R.layout.hour_weather_item, null);
        timeText = view.findViewById(R.id.time);
        dateText = view.findViewById(R.id.date);
        animatedIcon = view.findViewById(R.id.weather_icon);
        iconPng = view.findViewById(R.id.weather_icon_png);
        tempText = view.findViewById(R.id.weather_temp);
        rainText = view.findViewById(R.id.weather_rain);
        descText = view.findViewById(R.id.weather_description);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Turned off so the grid does not take part in nested scrolling with an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * True after construction and after each detach; the first startAnimation call clears it, so
     * the entry animation plays once per attach.
     */
    private boolean canAnimate = true;

    @SuppressLint("SetTextI18n")
    private void bindData() {
        int currentIndex = CityManager.getInstance().getCurrentHourIndex(city);
        // Example: currentHour 5 with current index 3 gives 2, shown through hours_later with 2;
        // currentHour 1 gives -2, shown through hours_ago with the absolute value 2.
        int offset = currentHour - currentIndex;
        if (offset == 0) {
            timeText.setText(R.string.now);
        } else {
            Resources resources = activity.getResources();
            timeText.setText(offset > 0 ? resources.getString(R.string.hours_later, Math.abs(offset)) : resources.getString(R.string.hours_ago, Math.abs(offset)));
        }
        dateText.setText(DateTimeUtils.formatShortDate(weather.getDate(), city));
        // In modes 3 and 4 a static image replaces the animated view, which is made INVISIBLE so
        // it still keeps its space in the layout. Otherwise the animated view gets the drawable
        // and AnimatedImageUtils.stopAnimation is applied to it.
        if (ModeHelper.isMode3() || ModeHelper.isMode4()) {
            animatedIcon.setVisibility(View.INVISIBLE);
            iconPng.setVisibility(View.VISIBLE);
            iconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(weather.getWeatherIcon()));
        } else {
            animatedIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(weather.getWeatherIcon()));
            AnimatedImageUtils.stopAnimation(animatedIcon);
        }
        tempText.setText(UnitFormatter.getInstance().formatTemperature(weather.getTemperature(), false));
        // The label, a ": " separator and the probability formatted through percent_format.
        rainText.setText(activity.getString(R.string.precipitation1) + ": " + activity.getString(R.string.percent_format, weather.getPrecipitationProbability()));
        descText.setText(weather.getWeatherPhrase());

        // Each bind builds a new adapter. Every cell spans one of the 2 columns, so items fill the
        // grid row by row; for example, 7 items give 4 rows with one cell in the last.
        adapter = new HourItemAdapter(activity);
        GridLayoutManager linearLayoutManager1 = new CatchExceptionLayoutManager(activity, 2);
        linearLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager1);
        // Data is set before the adapter is attached, so the first layout already sees the full
        // item count.
        adapter.setData(icons, titleIds, values);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void load() {
        super.load();
        // findViews must run first because bindData writes into the views it looks up; each load
        // inflates and binds a fresh view.
        findViews();
        bindData();
    }

    @Override
    public void detach() {
        super.detach();
        // Re-arms the entry animation for the next time the panel is shown.
        canAnimate = true;
    }

    private ValueAnimator animator;

    /**
     * The animator is built once and reused. It runs from -1 to 0 over 300 ms, and each header
     * view is shifted by the value times its own height. For example, a 40 px text at half time
     * sits at -20 px, then comes to rest at 0. Both cancel and end reset the offsets to 0. A
     * running animator is cancelled first so it restarts from -1.
     */
    public void startAnimation() {
        if (canAnimate) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(-1, 0);
                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        dateText.setTranslationY(value * dateText.getHeight());
                        timeText.setTranslationY(value * timeText.getHeight());
                        animatedIcon.setTranslationY(value * animatedIcon.getHeight());
                        iconPng.setTranslationY(value * iconPng.getHeight());
                        tempText.setTranslationY(value * tempText.getHeight());
                        descText.setTranslationY(value * descText.getHeight());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        dateText.setTranslationY(0);
                        timeText.setTranslationY(0);
                        animatedIcon.setTranslationY(0);
                        iconPng.setTranslationY(0);
                        tempText.setTranslationY(0);
                        descText.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dateText.setTranslationY(0);
                        timeText.setTranslationY(0);
                        animatedIcon.setTranslationY(0);
                        iconPng.setTranslationY(0);
                        tempText.setTranslationY(0);
                        descText.setTranslationY(0);
                    }
                });
            } else if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
            // With the flag set, notifyDataSetChanged rebinds every cell, and each bind starts
            // that holder's own slide. The flag is cleared on the main handler after the same 300
            // ms, so later binds, such as those from scrolling, do not animate.
            adapter.setAnimating(true);
            adapter.notifyDataSetChanged();
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setAnimating(false);
                }
            }, 300);
        }
        // Cleared even when canAnimate was already false, so only a call made after construction
        // or detach animates.
        canAnimate = false;
    }

    /**
     * Adapter over the parallel icon, label and value arrays; it reports 0 items until setData
     * gives it an icon array.
     */
    public static class HourItemAdapter extends RecyclerView.Adapter<HourItemHolder> {
        private boolean animating = false;
        private final Context context;
        private int[] icons, titleIds;
        private String[] values;

        public HourItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public HourItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HourItemHolder(LayoutInflater.from(context).inflate(R.layout.hour_weather_item_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HourItemHolder holder, int position) {
            // The flag is copied before bind because bind decides from it whether to start the
            // cell animation.
            holder.setAnimating(animating);
            holder.bind(icons[position], titleIds[position], values[position]);
        }

        public void setAnimating(boolean animating) {
            this.animating = animating;
        }

        @Override
        public int getItemCount() {
            return icons == null ? 0 : icons.length;
        }

        public void setData(int[] icons, int[] titleIds, String[] values) {
            this.icons = icons;
            this.titleIds = titleIds;
            this.values = values;
        }
    }

    /**
     * Holds one grid cell. When its flag is set, each bind slides the cell up from one cell height
     * below.
     */
    public static class HourItemHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconView;
        private final TextView titleView;
        private final TextView contentView;
        private boolean animating = false;

        public HourItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
        }

        public void setAnimating(boolean animating) {
            this.animating = animating;
        }

        private ValueAnimator animator;

        public void startAnimation() {
            if (animator == null) {
                // From 1 to 0, so the cell starts offset downward by its own height and rises to
                // 0. The animator is reused, and a running one is cancelled so it restarts.
                animator = ValueAnimator.ofFloat(1, 0);
                animator.setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        itemView.setTranslationY(value * itemView.getHeight());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        itemView.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        itemView.setTranslationY(0);
                    }
                });
            } else if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
        }

        public void bind(int icon, int titleId, String value) {
            iconView.setImageResource(icon);
            // Both the ASCII colon and the full-width colon are removed from the label, so
            // "Humidity:" is shown as "Humidity".
            titleView.setText(titleView.getResources().getString(titleId).replace(":", "").replace("：", ""));
            contentView.setText(value);
            if (animating) {
                startAnimation();
            }
        }
    }
}
