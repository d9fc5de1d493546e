/*
 * Shows font-size choices in an AlertDialog and stores the tapped choice under the preference key
 * given to the constructor. show() fills a RecyclerView from the unit_font_size string array. Each
 * row previews its own size and is marked when it matches the value stored for that key. Tapping a
 * row closes the dialog, saves the row index, reloads UnitFormatter's units and posts an
 * EmptyResultA event on the default EventBus. The stored value is the row index, so the array
 * order must match the size cases in bind.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.event.message.EmptyResultA;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ApplicationHolder;
import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class FontSizeDialog {

    private final BaseActivity activity;
    private final String prefKey;
    private AlertDialog dialog;
    private String[] fontSizeNames;
    private String title;
    /**
     * The system font scale, read once in the constructor; bind divides every preview size by it.
     */
    private final float fontScale;
    private final float baseTextSize;

    public FontSizeDialog(BaseActivity activity, String prefKey) {
        this.activity = activity;
        this.prefKey = prefKey;
        fontScale = activity.getResources().getConfiguration().fontScale;
        // 15dp converted to pixels; every preview size in bind is a multiple of this base.
        baseTextSize = DisplayUtils.dp2pxFloat(activity, 15);
        loadResources();

    }

    private void loadResources() {
        // Read once at construction, so each later show() reuses the same names and title.
        fontSizeNames = activity.getResources().getStringArray(R.array.unit_font_size);
        title = activity.getString(R.string.font_size);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        builder.setView(rootView);
        dialog = builder.create();
        dialog.setCancelable(true);

        TextView titleView = rootView.findViewById(R.id.unit_dialog_title);
        titleView.setText(title);
        RecyclerView recyclerView = rootView.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        FontSizeAdapter adapter = new FontSizeAdapter();
        recyclerView.setAdapter(adapter);
        // Any exception from showing is swallowed, and the dialog then simply does not appear.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    class FontSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // One row per entry of the string array, so the row index and the stored value share
            // one range.
            return fontSizeNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((FontSizeViewHolder) holder).bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attach set to false, so the row gets the parent's
            // layout params and RecyclerView attaches it.
            return new FontSizeViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }
    }

    class FontSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView icon;
        TextView message;

        FontSizeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.unit_select_icon);
            message = itemView.findViewById(R.id.unit_message);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The row is marked only when the stored setting equals its index; if the stored value
            // matches no index, no row is marked.
            boolean selected = AppPreferences.getInstance().getUnitSetting(prefKey) == position;
            icon.setSelected(selected);
            message.setText(fontSizeNames[position]);
            // Worked number: at 2 px per dp the base is 30px, and with font scale 1.15 case 3
            // gives 30 / 1.15 × 1.1 ≈ 28.7px. Case 0 takes UnitFormatter.defaultScale and case 2
            // the plain base. A position above 5 keeps the text size from the item layout.
            switch (position) {
                case 0:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.f / fontScale) * baseTextSize * UnitFormatter.defaultScale);
                    break;
                case 1:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.f / fontScale) * baseTextSize * 0.8f);
                    break;
                case 2:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * (1.f / fontScale) );
                    break;
                case 3:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.f / fontScale) * baseTextSize * 1.1f);
                    break;
                case 4:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.f / fontScale) * baseTextSize * 1.2f);
                    break;
                case 5:
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, (1.f / fontScale) * baseTextSize * 1.3f);
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            // Guarded because dialog is assigned only in show().
            if (dialog != null) {
                dialog.dismiss();
            }
            // The preference is written before loadUnits so that the reload picks up the new
            // value. Listeners of EmptyResultA therefore see the reloaded units.
            AppPreferences.getInstance().setInt(prefKey, getAdapterPosition());
            UnitFormatter.getInstance().loadUnits(ApplicationHolder.getInstance().getContext());
            EventBus.getDefault().post(new EmptyResultA());
        }
    }
}
