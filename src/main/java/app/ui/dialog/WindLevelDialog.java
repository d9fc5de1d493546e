/*
 * Builds a dialog that lists wind force levels 0 to 12 as rows of number, name, icon and speed
 * range, in the user's wind speed unit. The constructor picks the range texts for the unit once,
 * inflates the layout into an AlertDialog, and wires up the list and the confirm button. show()
 * then sizes the window to 80% of the screen height. Each row's position indexes the name, icon
 * and range tables directly, so all three hold 13 entries in the same order.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ScreenUtils;

import weather.forecast.live.weather.R;

public class WindLevelDialog {
    /**
     * The index equals the force level: index 0 is calm and index 12 is hurricane.
     */
    private static final int[] levelNameIds = new int[]{R.string.calm, R.string.light_air, R.string.light_breeze, R.string.gentle_breeze, R.string.moderate_breeze, R.string.fresh_breeze, R.string.strong_breeze,
            R.string.near_gale, R.string.gale, R.string.strong_gale, R.string.storm, R.string.violent_storm, R.string.hurricane};

    /**
     * Same order as levelNameIds, one drawable per level.
     */
    private static final int[] levelIconIds = new int[]{R.drawable.bg_wind_force_00, R.drawable.bg_wind_force_01, R.drawable.bg_wind_force_02, R.drawable.bg_wind_force_03, R.drawable.bg_wind_force_04,
            R.drawable.bg_wind_force_05, R.drawable.bg_wind_force_06,
            R.drawable.bg_wind_force_07, R.drawable.bg_wind_force_08, R.drawable.bg_wind_force_09, R.drawable.bg_wind_force_10, R.drawable.bg_wind_force_11, R.drawable.bg_wind_force_12};
    private final AlertDialog dialog;
    private final Context context;
    private final View dialogView;
    /**
     * Range strings for the unit chosen at construction; a later change of unit needs a new
     * dialog.
     */
    private final String[] speedTexts;

    /**
     * Dialog content has no parent view, so the layout is inflated with a null root.
     */
    @SuppressLint("InflateParams")
    public WindLevelDialog(Context context) {
        this.context = context;

        String[] params;
        // Index 1 is mph, 2 is m/s, 3 is knots and 4 is ft/s; any other value falls to km/h. For
        // example, index 2 with level 5 gives "8~10.7 m/s".
        switch (UnitFormatter.getInstance().getWindSpeedIndex()) {
            case 1: // Mph
                params = new String[]{"0~1 mile/h", "2~3 mile/h", "4~7 mile/h", "8~12 mile/h", "13~18 mile/h", "19~24 mile/h", "25~31 mile/h", "32~38 mile/h", "39~46 mile/h", "47~54 mile/h",
                        "55~63 mile/h", "64~72 mile/h", "≥73 mile/h"};
                break;
            case 2: // Ms
                params = new String[]{"0~0.2 m/s", "0.3~1.5 m/s", "1.6~3.3 m/s", "3.4~5.5 m/s", "5.6~7.9 m/s", "8~10.7 m/s",
                        "10.8~13.8 m/s", "13.9~17.1 m/s", "17.2~20.7 m/s", "20.8~24.4 m/s",
                        "24.5~28.4 m/s", "28.5~32.6 m/s", "≥32.7 m/s"};
                break;
            case 3: // Kn
                params = new String[]{"<1 knots", "1~3 knots", "4~6 knots", "7~10 knots", "11~16 knots", "17~21 knots", "22~27 knots", "28~33 knots", "34~40 knots", "41~47 knots",
                        "48~55 knots", "56~63 knots", "≥64 knots"};
                break;
            case 4: // Ft/s
                params = new String[]{"0~1 ft/s", "2~5 ft/s", "6~10 ft/s", "11~18 ft/s", "19~26 ft/s", "27~35 ft/s", "36~45 ft/s", "46~56 ft/s", "57~68 ft/s", "69~80 ft/s",
                        "81~93 ft/s", "94~106 ft/s", "≥107 ft/s"};
                break;
            default: // Km/h
                params = new String[]{"0~2 km/h", "3~5 km/h", "6~11 km/h", "12~19 km/h", "20~28 km/h", "29~38 km/h", "39~49 km/h", "50~61 km/h", "62~74 km/h", "75~88 km/h", "89~102 km/h",
                        "103~117 km/h", "≥118 km/h"};
                break;
        }
        speedTexts = params;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wind_level, null);
        builder.setView(dialogView);
        dialog = builder.create();
        // A back press also closes the dialog, in addition to the confirm button.
        dialog.setCancelable(true);
        initViews();
    }

    private void initViews() {
        View confirm = dialogView.findViewById(R.id.confirm);
        confirm.setOnClickListener((v) -> dismiss());
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new WindLevelAdapter());
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The height is 0.8 times the screen height, cut to an int: a 2000 px screen gives 1600 px. A
     * null window is skipped.
     */
    public void adjustWindowHeight(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.8f);
        window.setAttributes(params);
    }

    public void show() {
        // The guard stops a second show while the dialog is already visible; the height is
        // adjusted right after show.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            adjustWindowHeight(dialog.getWindow());
        }
    }

    /**
     * An inner, non-static class, so its holders can read speedTexts and the context of the owning
     * dialog.
     */
    public class WindLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // The row count follows levelNameIds; the icon and range arrays match its length of
            // 13.
            return levelNameIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WindLevelHolder) {
                ((WindLevelHolder) holder).bind();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_wind_level, parent, false);
            return new WindLevelHolder(view);
        }
    }


    public class WindLevelHolder extends RecyclerView.ViewHolder {
        private final TextView numberView;
        private final TextView titleView;
        private final TextView describeView;
        private final AppCompatImageView iconView;

        public WindLevelHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.number);
            titleView = itemView.findViewById(R.id.title);
            describeView = itemView.findViewById(R.id.describe);
            iconView = itemView.findViewById(R.id.image);
        }

        /**
         * Reads its own adapter position instead of taking one from onBindViewHolder.
         */
        public void bind() {
            int position = getAdapterPosition();
            // Odd rows get the darker gray and even rows the lighter one, giving striped rows.
            itemView.setBackgroundColor(position % 2 == 1 ? 0xffe0e0e0 : 0xfff0f0f0);
            numberView.setText(String.valueOf(position));
            titleView.setText(levelNameIds[position]);
            describeView.setText(
                    speedTexts[position]);
            iconView.setImageResource(levelIconIds[position]);
        }
    }
}
