/*
 * Shows a single-choice dialog for one unit or format setting, chosen by a string key that is also
 * the preference key. The constructor picks the option array and title for that key. Tapping a row
 * stores the choice, reloads UnitFormatter, posts a CityHolder for the focus city on the default
 * EventBus, and dismisses the dialog. The time-format rows map to stored values -1, 0 and 1, and
 * the date-format rows each show the current time in their own pattern.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import app.event.message.CityHolder;
import app.city.CityManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ApplicationHolder;

import weather.forecast.live.weather.R;

public class UnitSettingDialog {
    private final BaseActivity activity;
    private AlertDialog dialog;
    /**
     * Used both to choose the options and as the preference name the choice is saved under.
     */
    private final String key;
    private String title;
    /**
     * Loaded from a resource array, and its length sets the row count.
     */
    private String[] items;

    public UnitSettingDialog(BaseActivity activity, String key) {
        this.activity = activity;
        this.key = key;

        initUnitOptions();
    }

    private void initUnitOptions() {
        // A switch on a String throws NullPointerException when the key is null, so the key must
        // be non-null.
        switch (key) {
            // Listing default first does not matter, because the named cases are matched first.
            // Any key not listed here gets the notification options.
            default:
                items = activity.getResources().getStringArray(R.array.unit_notification);
                title = activity.getString(R.string.notification);
                break;
            case "unit_temperature":
                items = activity.getResources().getStringArray(R.array.unit_temperature);
                title = activity.getString(R.string.temperature);
                break;
            case "unit_wind_speed":
                items = activity.getResources().getStringArray(R.array.unit_wind_speed);
                title = activity.getString(R.string.wind_speed);
                break;
            case "unit_pressure":
                items = activity.getResources().getStringArray(R.array.unit_pressure);
                title = activity.getString(R.string.pressure);
                break;
            case "unit_precipitation":
                items = activity.getResources().getStringArray(R.array.unit_precipitation);
                title = activity.getString(R.string.precipitation);
                break;
            case "unit_visibility":
                items = activity.getResources().getStringArray(R.array.unit_visibility);
                title = activity.getString(R.string.visibility);
                break;
            case "unit_date":
                items = activity.getResources().getStringArray(R.array.unit_date);
                title = activity.getString(R.string.date_format);
                break;
            case "unit_time":
                items = activity.getResources().getStringArray(R.array.unit_time);
                title = activity.getString(R.string.time_format);
                break;
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        builder.setView(view);

        dialog = builder.create();
        dialog.setCancelable(true);

        ((TextView) view.findViewById(R.id.unit_dialog_title)).setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new UnitSettingAdapter());
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class UnitSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView message;
        ImageView icon;

        UnitSettingViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.unit_select_icon);
            message = itemView.findViewById(R.id.unit_message);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The time setting is not stored as a plain row index, so it takes this separate path.
            if ("unit_time".equals(key)) {
                // Time format rows 0, 1, 2 are stored as -1, 0, 1
                int val = 0;
                switch (getAdapterPosition()) {
                    case 0:
                        val = -1;
                        break;
                    case 1:
                        val = 0;
                        break;
                    case 2:
                        val = 1;
                        break;
                }
                AppPreferences.getInstance().setInt(key, val);
            } else {
                // Every other setting stores the row index directly. For example, the third row is
                // saved as 2.
                AppPreferences.getInstance().setInt(key, getAdapterPosition());
            }
            // The formatter is reloaded before the event is posted, so subscribers that format
            // with UnitFormatter see the new setting.
            UnitFormatter.getInstance().loadUnits(ApplicationHolder.getInstance().getContext());
            // Posting the focus city gives listeners a signal to redraw that city with the updated
            // units.
            EventBus.getDefault().post(new CityHolder(CityManager.getInstance().getFocusCity()));
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class UnitSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UnitSettingViewHolder unitViewHolder = (UnitSettingViewHolder) holder;
            // The selected icon is worked out per key so that it matches how onClick stored the
            // value.
            switch (key) {
                case "unit_time":
                    int val = AppPreferences.getInstance().getUnitSetting("unit_time");
                    // This reverses the time mapping: stored -1, 0 and 1 select rows 0, 1 and 2.
                    // Any other stored value selects no row here.
                    switch (val) {
                        case -1:
                            unitViewHolder.icon.setSelected(position == 0);
                            break;
                        case 0:
                            unitViewHolder.icon.setSelected(position == 1);
                            break;
                        case 1:
                            unitViewHolder.icon.setSelected(position == 2);
                            break;
                    }
                    break;
                default:
                    // For other keys the stored value is compared with the row index.
                    unitViewHolder.icon.setSelected(AppPreferences.getInstance().getUnitSetting(key) == position);
                    break;
            }
            boolean isDate = key.equals("unit_date");
            if (isDate) {
                // Each date row shows the current time formatted with that row's pattern for the
                // focus city, so the user sees a live sample instead of the raw pattern.
                unitViewHolder.message.setText(DateTimeUtils.formatDateTime(System.currentTimeMillis(), items[position], CityManager.getInstance().getFocusCity()));
            } else {
                unitViewHolder.message.setText(items[position]);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates without attaching, leaving the RecyclerView to add the row.
            return new UnitSettingViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }
    }
}
