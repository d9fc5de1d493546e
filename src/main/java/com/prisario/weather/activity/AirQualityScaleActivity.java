/*
 * Shows a fixed legend of air quality index bands as a vertical list. Four parallel arrays hold
 * each band's color, title, numeric range and description at the same index. ScaleAdapter takes
 * its row count from the color array, and each ScaleViewHolder reads all four arrays at its row's
 * position. launch opens the screen, initView connects the toolbar and the list, and
 * getBackgroundColor darkens the inherited background.
 */
package com.prisario.weather.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.AdManager;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.forecast.live.weather.R;

public class AirQualityScaleActivity extends BaseActivity {

    /**
     * The four arrays are parallel, so index i in each describes the same band and they must keep
     * the same length and order; getItemCount uses this array's length, so a shorter array
     * elsewhere would throw ArrayIndexOutOfBoundsException in bind.
     */
    private final int[] aqiColors = new int[]{
            R.color.aqi_color1,
            R.color.aqi_color2,
            R.color.aqi_color3,
            R.color.aqi_color4,
            R.color.aqi_color5,
            R.color.aqi_color6
    };

    private final int[] aqiTitles = new int[]{
            R.string.aqi_title1,
            R.string.aqi_title2,
            R.string.aqi_title3,
            R.string.aqi_title4,
            R.string.aqi_title5,
            R.string.aqi_title6
    };

    /**
     * Ranges are literal text rather than string resources; index 0 pairs "0-50" with aqi_color1,
     * aqi_title1 and the first description.
     */
    private final String[] aqiRanges = new String[]{
            "0-50",
            "51-100",
            "101-150",
            "151-200",
            "201-300",
            "301-500"
    };

    private final int[] aqiDescriptions = new int[]{
            R.string.air_quality_report_describe1,
            R.string.air_quality_report_describe2,
            R.string.air_quality_report_describe3,
            R.string.air_quality_report_describe4,
            R.string.air_quality_report_describe5,
            R.string.air_quality_report_describe6
    };

    /**
     * When the caller is MainActivity, a pending ad is flagged with AdManager before the activity
     * starts; any other context only starts it.
     */
    public static void launch(Context context) {
        if (context instanceof MainActivity) {
            AdManager.setPendingAd(true);
        }
        context.startActivity(new Intent(context, AirQualityScaleActivity.class));
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setBackToolbar(this, getResources().getString(R.string.air_quality_scale));

        // The list is looked up through the inherited contentView field rather than rootView, and
        // it gets one adapter built once for the fixed set of rows.
        RecyclerView reportView = (RecyclerView) contentView.findViewById(R.id.report_recyclerview);
        reportView.setLayoutManager(new LinearLayoutManager(this));
        reportView.setAdapter(new ScaleAdapter(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_quality_scale;
    }

    /**
     * Color.BLACK & 0x26FFFFFF keeps black's RGB and replaces its alpha with 0x26, which is 38 of
     * 255, about 0.149; compositeColors then lays that over whatever the base class returns.
     */
    @Override
    public int getBackgroundColor() {
        // Lays a 15% black overlay over the base translucent color.
        return ColorUtils.compositeColors(Color.BLACK & 0x26FFFFFF, super.getBackgroundColor());
    }

    /**
     * There is a single view type, so every row this adapter creates is a ScaleViewHolder.
     */
    public class ScaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;

        public ScaleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return aqiColors.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The instanceof check always passes, because onCreateViewHolder only returns
            // ScaleViewHolder; the row index comes from getAdapterPosition rather than the
            // position argument.
            if (holder instanceof ScaleViewHolder) {
                ((ScaleViewHolder) holder).bind(holder.getAdapterPosition());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScaleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_air_quality_scale, parent, false));
        }

    }

    public class ScaleViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconView;
        private final TextView titleView;
        private final TextView rangeView;
        private final TextView describeView;

        public ScaleViewHolder(View itemView) {
            super(itemView);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            rangeView = (TextView) itemView.findViewById(R.id.range);
            describeView = (TextView) itemView.findViewById(R.id.describe);
        }

        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            // SRC_IN keeps the icon's shape but fills it with the band color, after getColor turns
            // the resource id into an ARGB value.
            iconView.setColorFilter(iconView.getResources().getColor(aqiColors[position]), PorterDuff.Mode.SRC_IN);
            titleView.setText(aqiTitles[position]);
            // This takes a String, while the neighbouring calls pass string resource ids.
            rangeView.setText(aqiRanges[position]);
            describeView.setText(aqiDescriptions[position]);
        }
    }

}
