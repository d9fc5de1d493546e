/*
 * Shows one detail row per entry of the items array, pairing each label with the value that
 * AirQuality reports for the same index, a colored rect view, and either the number or a dash. The
 * row index is also the type passed to getValueByType and updateColor, so the array order must
 * follow those type indices. Data comes in through the constructor or setAirQuality, and
 * setAirQuality rebinds every row. Taps on rows that have a value go to the ItemClickListener
 * along with the context and the index.
 */
package app.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.callback.ItemClickListener;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.view.aqi.AirQualityRectView;

import weather.forecast.live.weather.R;

public class AirQualityAdapter2 extends RecyclerView.Adapter<AirQualityAdapter2.AirQualityHolder> {

    private final Context context;
    private AirQuality airQuality;
    private final String[] items;
    private ItemClickListener listener;

    /**
     * Starts with no AirQuality, so every row shows a dash and stays disabled until setAirQuality
     * supplies one.
     */
    public AirQualityAdapter2(Context context, String[] stringArray) {
        this(context, stringArray, null);
    }

    public AirQualityAdapter2(Context context, String[] items, AirQuality airQuality) {
        this.context = context;
        this.items = items;
        this.airQuality = airQuality;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public void onBindViewHolder(AirQualityHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public AirQualityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AirQualityHolder(LayoutInflater.from(context).inflate(R.layout.item_air_quality_detail_layout, parent, false));
    }

    public void setAirQuality(AirQuality airQuality) {
        this.airQuality = airQuality;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class AirQualityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Index from the last bind, kept so onClick can report which row was tapped.
         */
        private int position;
        private final LinearLayout rootLayout;
        private final AirQualityRectView rectView;
        private final TextView valueText;
        private final TextView nameText;

        AirQualityHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.root);
            rectView = view.findViewById(R.id.air_rect_view);
            valueText = view.findViewById(R.id.num);
            nameText = view.findViewById(R.id.air_name);
            rootLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // -1 marks a type without a value
            int value;
            if (airQuality == null) {
                value = -1;
            } else {
                value = airQuality.getValueByType(this.position);
            }
            nameText.setText(items[position]);
            boolean hasValue = value != -1;
            // A disabled view does not deliver its click listener, so rows without a value never
            // reach onClick. Example: with airQuality null every value is -1, so each row shows
            // "-" and taps on it are ignored.
            rootLayout.setEnabled(hasValue);
            rectView.updateColor(position, value);
            valueText.setText(hasValue ? String.valueOf(value) : "-");
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(context, position);
            }
        }
    }
}
