/*
 * Shows a two-column gallery of home-screen widget styles and lets the user pin a widget or pick a
 * custom style. The thumbnails and titles arrays run in parallel: positions 0 and 3 are full-width
 * headers, 1 and 2 are general widgets, and 4 onward are custom styles whose saved style index is
 * position minus 4. Tapping a widget not yet on the home screen asks AppWidgetManager to pin it
 * with a broadcast callback, whose two action strings onAddWidgetResult handles by saving the
 * pending style and flagging the widget class. checkWidgetAdded rereads whether a custom widget
 * exists so the check mark can show.
 */
package app.widget.style;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.city.IntentFactory;

import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.utils.AppPreferences;
import com.prisario.weather.utils.DeviceUtils;
import com.prisario.weather.view.recyclerview.GridTopSpaceDecoration;
import com.prisario.weather.view.recyclerview.SpaceItemDecoration;
import com.prisario.weather.widget.Widget4x1;
import com.prisario.weather.widget.Widget4x4;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtil;
import com.lb.library.executor.DelayExecutor;

import app.ui.dialog.WidgetTipsDialog;

import weather.forecast.live.weather.R;

public class WidgetStylePage extends BasePanel {
    /**
     * Index-aligned with titles; the zeros sit at the header positions 0 and 3, which are never
     * bound as images.
     */
    private final int[] thumbnails = new int[]{0, R.drawable.widget4x1_img, R.drawable.widget4x4_img, 0,
            R.drawable.widget_natural_thumbnail,
            R.drawable.widget_town_illustration_thumbnail, R.drawable.widget_sunset_glow_thumbnail,
            R.drawable.widget_lucency_thumbnail, R.drawable.widget_dark_thumbnail, R.drawable.widget_metal_thumbnail,
            R.drawable.widget_river_3d_thumbnail, R.drawable.widget_technology_thumbnail,
            R.drawable.widget_japanese_thumbnail, R.drawable.widget_book_thumbnail,
            R.drawable.widget_gradient_thumbnail, R.drawable.widget_technology2_thumbnail};
    /**
     * Index-aligned with thumbnails, 16 entries each; header positions hold group titles.
     */
    private final int[] titles = new int[]{R.string.general_widgets, R.string.general_widget_style_1, R.string.general_widget_style_4,
            R.string.custom_widgets, R.string.natural,
            R.string.town_illustration, R.string.sunset_glow, R.string.lucency, R.string.custom_widget_dark_style,
            R.string.custom_widget_metal_style, R.string.river_3d, R.string.custom_widget_technology_style, R.string.custom_widget_japanese_style,
            R.string.custom_widget_book_style, R.string.custom_widget_gradient_style, R.string.custom_widget_technology_style};
    private StyleAdapter adapter;
    /**
     * Saved custom style index; the item at position selectedIndex + 4 gets the check mark.
     */
    private int selectedIndex;
    /**
     * Class of the widget last sent to a pin request, flagged 500 ms after a pin callback arrives.
     */
    private String pendingClassName;
    /**
     * Custom style chosen before a pin request, saved only once the CUSTOM success broadcast
     * arrives.
     */
    private int pendingStyleIndex;
    /**
     * Whether a custom 4x3 widget is on the home screen; without one no check mark is drawn.
     */
    private boolean hasAddedWidgets;

    public WidgetStylePage(BaseActivity activity) {
        super(activity);
    }

    /**
     * 请求PIN Widget
     *
     * @param context  上下文
     * @param cls      Widget Class
     * @param callBack 回调Action
     * @return 是否成功
     */
    private boolean requestPinWidget(Context context, Class<?> cls, String callBack) {
        // Special ROMs and emulators skip pinning and return false, so the caller shows the tips
        // dialog instead.
        if (DeviceUtils.isSpecialRom() || DeviceUtils.isEmulator()) {
            return false;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Pinning needs API 26 and a launcher that supports it; on success the launcher fires
        // callBack, whose action onAddWidgetResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported()) {
            pendingClassName = cls.getName();
            ComponentName componentName = new ComponentName(context, cls);
            Intent callbackIntent = new Intent(callBack);
            // Android 14 refuses a mutable pending intent with an implicit intent: keep it in this app.
            callbackIntent.setPackage(context.getPackageName());
            PendingIntent successCallback = IntentFactory.getBroadcastPendingIntent(context, 0,
                    callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.requestPinAppWidget(componentName, null, successCallback);
            return true;
        }
        return false;
    }

    /**
     * 设置列表
     */
    private void setupList() {
        //初始化列表方面
        RecyclerView recyclerView = (RecyclerView) view;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers at 0 and 3 span both columns; every other item takes one, giving two
                // styles per row.
                return position == 0 || position == 3 ? layoutManager.getSpanCount() : 1;
            }
        });
        // Read before the adapter is set so the first bind shows the saved style's check mark.
        selectedIndex = AppPreferences.getInstance().getWidgetStyle();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(activity, 8.0F)));
        recyclerView.addItemDecoration(new GridTopSpaceDecoration());
        recyclerView.setAdapter(adapter = new StyleAdapter());
    }

    @Override
    public void load() {
        super.load();
        // The page's view is a bare RecyclerView built here, not inflated.
        view = new RecyclerView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupList();
    }

    @Override
    public void detach() {
        super.detach();
    }

    public void onAddWidgetResult(Context context, Intent intent) {
        String action = intent.getAction();
        // The CUSTOM action commits the pending style: preference, in-memory index, a widget
        // redraw after 100 ms and, with an adapter, a rebind that shows the check mark.
        if ("action.widget.add.success.CUSTOM".equals(action)) {
            AppPreferences.getInstance().setWidgetStyle(pendingStyleIndex);
            selectedIndex = pendingStyleIndex;
            WidgetUtils.refreshWidget(activity, 100L);
            ToastUtil.show(activity, R.string.add_custom_widget_success);
            if (adapter != null) {
                hasAddedWidgets = true;
                adapter.notifyDataSetChanged();
            }
        } else if ("action.widget.add.success.GENERAL".equals(action)) {
            ToastUtil.show(activity, R.string.add_general_widget_success);
        }
        // Runs after either action and, after 500 ms, flags pendingClassName, the class from the
        // last pin request.
        DelayExecutor.executeDelayed("UpdateWidgetStyleState", new Runnable() {
            @Override
            public void run() {
                AppPreferences.getInstance().setFlag(pendingClassName, true);
            }
        }, 500L);
    }

    public void checkWidgetAdded() {
        // Waits 500 ms, then rereads whether a custom 4x3 widget exists and rebinds.
        DelayExecutor.executeDelayed("GetWidgetStyleState", new Runnable() {
            @Override
            public void run() {
                hasAddedWidgets = WidgetUtils.hadAddWidgets(WidgetCustom4x3.class.getName());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 500L);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        HeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.widget_style_group_name);
        }
    }

    class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int headerViewType = 0;
        final int itemViewType = 1;

        StyleAdapter() {
        }

        @Override
        public int getItemCount() {
            return thumbnails.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with the span lookup: 0 and 3 are headers (type 0), the rest items (type
            // 1).
            return position == 0 || position == 3 ? 0 : 1;
        }

        @Override
        @SuppressLint("InflateParams")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.item_widget_style_header, null));
            }
            return new WidgetItemHolder(activity.getLayoutInflater().inflate(R.layout.item_widget_style, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderHolder) {
                HeaderHolder header = (HeaderHolder) holder;
                header.titleText.setText(titles[position]);
            } else {
                WidgetItemHolder item = (WidgetItemHolder) holder;
                // Example: saved style 2 checks position 6; nothing is checked until a custom
                // widget has been added.
                item.checkMark.setVisibility(position == selectedIndex + 4 && hasAddedWidgets ? View.VISIBLE : View.GONE);
                item.nameText.setText(titles[position]);
                item.thumbnail.setImageResource(thumbnails[position]);
            }
        }
    }

    class WidgetItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        ImageView checkMark;
        TextView nameText;

        WidgetItemHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.widget_bg);
            checkMark = (ImageView) itemView.findViewById(R.id.widget_bg_check);
            nameText = (TextView) itemView.findViewById(R.id.widget_item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position 1 pins the 4x1 widget and 2 the 4x4; headers use HeaderHolder, which has no
            // click handler.
            int index = getAdapterPosition();
            if (index < 3) {
                //General Widget
                Class<?> widgetClass = index == 1 ? Widget4x1.class : Widget4x4.class;
                // A general widget already on the home screen only gets a toast.
                if (WidgetUtils.hadAddWidgets(widgetClass.getName())) {
                    ToastUtil.show(activity, activity.getString(R.string.widget_had_add));
                } else {
                    if (requestPinWidget(activity, widgetClass, "action.widget.add.success.GENERAL")) {
                        return;
                    }
                    new WidgetTipsDialog(activity).show();
                }
            } else {
                //Custom Widget
                if (WidgetUtils.hadAddWidgets(WidgetCustom4x3.class.getName())) {
                    // With a custom widget already placed, a tap just switches its style: position
                    // 7 saves style 3 and redraws widgets after 100 ms.
                    selectedIndex = index - 4;
                    AppPreferences.getInstance().setWidgetStyle(selectedIndex);
                    WidgetUtils.refreshWidget(activity, 100L);
                    adapter.notifyDataSetChanged();
                } else {
                    // Otherwise the style waits in pendingStyleIndex until the pin succeeds.
                    pendingStyleIndex = index - 4;
                    if (requestPinWidget(activity, WidgetCustom4x3.class, "action.widget.add.success.CUSTOM")) {
                        return;
                    }
                    new WidgetTipsDialog(activity).show();
                }
                //判断是否从Widget页跳转到Widgets页
                if (((WidgetStyleActivity)activity).goToLauncher) {
                    // Finishes this screen and opens the home screen in a new task.
                    activity.finish();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
