/*
 * Shows Indices entries as rows, with layoutType choosing between a full and a small row layout.
 * Rows can be dragged to reorder them and tapped to show details. updateIndices copies the entries
 * into the adapter's own list. onItemMove reorders that list and saves the new order at once to
 * AppPreferences as dot-joined ids. A tap opens a styled CommonDialog titled with the entry's name
 * and showing its category as the message.
 */
package app.weather.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.city.WeatherIcons;
import app.ui.dialog.DialogStyles;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.view.recyclerview.ItemMoveListener;
import com.lb.library.ListUtils;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class IndicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    private final BaseActivity activity;
    /**
     * Owned by the adapter and never replaced; updateIndices clears and refills it, so the
     * caller's list is not kept.
     */
    private final List<Indices> indices = new ArrayList<>();
    private final int layoutType;

    public IndicesAdapter(BaseActivity activity, int layoutType) {
        this.activity = activity;
        this.layoutType = layoutType;
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Needs at least two entries; both positions are used as list indices directly.
        if (ListUtils.getSize(indices) >= 2) {
            notifyItemMoved(fromPosition, toPosition);
            Indices remove = indices.get(fromPosition);
            indices.remove(remove);
            indices.add(toPosition, remove);
            // store the order as dot-separated ids
            StringBuilder sb = new StringBuilder();
            // For example, ids 3, 1 and 7 in that order are saved as "3.1.7", with no trailing
            // dot.
            for (int i = 0; i < indices.size(); i++) {
                sb.append(indices.get(i).getId());
                if (i != indices.size() - 1) {
                    sb.append('.');
                }
            }
            AppPreferences.getInstance().setIndicesSort(sb.toString());
        }
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    }

    public void updateIndices(List<Indices> indices) {
        this.indices.clear();
        // Null or empty input leaves the list empty, and all rows are rebound either way.
        if (ListUtils.getSize(indices) > 0) {
            this.indices.addAll(indices);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(indices);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IndicesHolder) holder).bind(indices.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout type 0 uses the full row, and any other value uses the small row.
        if (layoutType == 0) {
            return new IndicesHolder(activity.getLayoutInflater().inflate(R.layout.layout_indices_item, parent, false));
        } else {
            return new IndicesHolder(activity.getLayoutInflater().inflate(R.layout.layout_indices_item_small, parent, false));
        }
    }

    class IndicesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final TextView nameText;
        private final TextView categoryText;
        private Indices indices;

        IndicesHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.indices_icon);
            nameText = itemView.findViewById(R.id.indices_name);
            categoryText = itemView.findViewById(R.id.indices_category);
            itemView.setOnClickListener(this);
        }

        void bind(Indices indices) {
            this.indices = indices;
            int iconRes = WeatherIcons.getActivityIcon(indices.getId());
            // A result of -1 means no icon, so the view keeps any image from a recycled row.
            if (iconRes != -1) {
                iconView.setImageResource(iconRes);
            }
            nameText.setText(indices.getName());
            categoryText.setText(indices.getCategory());
        }

        @Override
        public void onClick(View v) {
            // Stays null until the first bind, and a tap before then does nothing.
            if (indices != null) {
                CommonDialog.CommonParams dialog = DialogStyles.createStyledDialog(activity);
                dialog.title = indices.getName();
                dialog.message = indices.getCategory();
                CommonDialog.showDialog(activity, dialog);
            }
        }
    }
}
