/*
 * Lists air-quality indicator rows, one per label in items, each showing the AirQuality value for
 * that index and an indicator view colored by index and value. The index is the type handed to
 * getValueByType, so the labels must be ordered by type. No row has a value until setAirQuality is
 * called, and that call rebinds all rows. Rows that have a value forward taps to the
 * ItemClickListener with the context and the index.
 */
package app.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.callback.ItemClickListener;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.view.aqi.AirQualityIndicateView;

import weather.forecast.live.weather.R;

public class AirQualityAdapter extends RecyclerView.Adapter<AirQualityAdapter.AirIndicatorHolder> {
    private final Context context;
    private AirQuality airQuality;
    private final String[] items;
    private ItemClickListener listener;

    /**
     * Leaves airQuality null, so the first binds show a dash on every row.
     */
    public AirQualityAdapter(Context context, String[] strArr) {
        this.context = context;
        this.items = strArr;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public void onBindViewHolder(AirIndicatorHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public AirIndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AirIndicatorHolder(LayoutInflater.from(context).inflate(R.layout.item_air_quality_layout, parent, false));
    }

    public void setAirQuality(AirQuality airQuality) {
        this.airQuality = airQuality;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class AirIndicatorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on every bind so a recycled holder reports the row it shows now.
         */
        private int position;
        private final TextView nameText;
        private final TextView numText;
        private final AirQualityIndicateView indicateView;

        public AirIndicatorHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.air_quality_name);
            numText = view.findViewById(R.id.item_air_num);
            indicateView = view.findViewById(R.id.air_indicate_view);
            // The whole item view takes the click, and bind disables that view when no value
            // exists, so its listener then never fires.
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            nameText.setText(items[this.position]);
            // -1 marks a type without a value
            int value;
            if (airQuality != null) {
                value = airQuality.getValueByType(this.position);
            } else {
                value = -1;
            }

            // Example: if getValueByType returns 42, the row is enabled, shows "42" and colors the
            // indicator from (position, 42).
            itemView.setEnabled(value != -1);
            numText.setText(value != -1 ? String.valueOf(value) : "-");
            indicateView.setIndicatorColor(this.position, value);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(context, position);
            }
        }
    }
}
