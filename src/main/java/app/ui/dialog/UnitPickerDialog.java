/*
 * Base class for single-choice list dialogs. Subclasses supply the labels through getItemResIds,
 * which takes precedence, or through getItems, and also supply getSelectedIndex, getTitleRes and
 * createListener. The constructor resolves the labels and the listener once. show builds a dialog
 * with a RecyclerView, and tapping a row passes its position to the listener and dismisses the
 * dialog.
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

import weather.forecast.live.weather.R;

public class UnitPickerDialog {
    private final BaseActivity activity;
    private AlertDialog dialog;
    private final OnUnitSelectedListener listener;
    /**
     * Fixed at construction. It is null when neither label source returns anything, and then the
     * list is empty.
     */
    private final String[] items;

    public interface OnUnitSelectedListener {
        void onUnitSelected(int position);
    }

    public UnitPickerDialog(BaseActivity activity) {
        this.activity = activity;
        // These overrides run inside the base constructor, before any subclass fields are set, so
        // they must not depend on those fields.
        int[] itemResIds = getItemResIds();

        // Resource ids win when they are non-empty. For example, three ids become three looked-up
        // strings, and getItems is never called.
        if (itemResIds == null || itemResIds.length == 0) {
            this.items = getItems();
        } else {
            this.items = new String[itemResIds.length];
            for (int i = 0; i < itemResIds.length; i++) {
                this.items[i] = activity.getResources().getString(itemResIds[i]);
            }
        }
        // Created once per dialog object, and it may be null, since the click handler checks for
        // that.
        listener = createListener();
    }

    public String[] getItems() {
        return null;
    }

    public int[] getItemResIds() {
        return null;
    }

    // The following are supplied by subclasses.
    public int getSelectedIndex() {
        // throw null raises a NullPointerException, so a subclass that does not override this
        // fails when it is called.
        throw null;
    }

    public int getTitleRes() {
        throw null;
    }

    public OnUnitSelectedListener createListener() {
        throw null;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unit, null);
        builder.setView(view);

        dialog = builder.create();
        dialog.setCancelable(true);

        ((TextView) view.findViewById(R.id.unit_dialog_title)).setText(getTitleRes());
        RecyclerView recyclerView = view.findViewById(R.id.unit_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new UnitAdapter());
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView message;
        ImageView icon;

        UnitViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.unit_select_icon);
            message = itemView.findViewById(R.id.unit_message);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            // getSelectedIndex is called on every bind, so the selected mark reflects the
            // subclass's current value.
            icon.setSelected(getSelectedIndex() == position);
            message.setText(items[position]);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Only the position is reported; storing the choice is up to the listener.
                listener.onUnitSelected(getAdapterPosition());
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // A null items array gives zero rows instead of an exception.
            return items == null ? 0 : items.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UnitViewHolder unitViewHolder = (UnitViewHolder) holder;
            unitViewHolder.bind(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UnitViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_unit_item, parent, false));
        }
    }

}
