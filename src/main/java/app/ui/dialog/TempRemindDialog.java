/*
 * Shows a list dialog with seven fixed rows for the temperature reminder. Row 0 means no reminder,
 * and rows 1 to 6 show a threshold built from the row index. Tapping a row saves that row index as
 * the reminder limit, tells the optional listener, and dismisses the dialog. The row whose index
 * equals the saved limit has its icon selected.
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

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.UnitFormatter;

import weather.forecast.live.weather.R;

public class TempRemindDialog {
    private final BaseActivity activity;
    /**
     * Set by show and used by each row's click handler to dismiss the dialog, so rows can only be
     * clicked after show has run.
     */
    private AlertDialog dialog;
    private final OnRemindSelectedListener listener;

    public interface OnRemindSelectedListener {
        void onRemindSelected(int position);
    }

    public TempRemindDialog(BaseActivity activity, OnRemindSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        builder.setView(view);

        dialog = builder.create();
        dialog.setCancelable(true);

        ((TextView) view.findViewById(R.id.unit_dialog_title)).setText(R.string.weather_temp_remind);
        RecyclerView recyclerView = view.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TempAdapter());
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class TempViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView message;
        ImageView icon;

        TempViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.unit_select_icon);
            message = itemView.findViewById(R.id.unit_message);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row index is saved, not a temperature. For example, tapping row 3 saves 3.
            AppPreferences.getInstance().setTempRemindLimitValue(getAdapterPosition());
            if (listener != null) {
                listener.onRemindSelected(getAdapterPosition());
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class TempAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Always seven rows: the no-reminder row plus six thresholds.
            return 7;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TempViewHolder unitViewHolder = (TempViewHolder) holder;
            // Rebinding reads the saved limit again, so the selected icon follows the stored
            // value.
            unitViewHolder.icon.setSelected(AppPreferences.getInstance().getTempRemindLimitValue() == position);
            if (position == 0) {
                unitViewHolder.message.setText(R.string.not_remind);
            } else {
                // The threshold is the row index plus 4. Row 1 gives 5 and row 6 gives 10,
                // formatted by UnitFormatter as an integer temperature.
                String temp = UnitFormatter.getInstance().formatTemperatureInteger(position + 4);
                // The same formatted value fills both arguments of the format string.
                unitViewHolder.message.setText(activity.getString(R.string.temp_remind_format, temp, temp));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the parent but without attaching, so the RecyclerView adds the row
            // itself.
            return new TempViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }
    }
}
