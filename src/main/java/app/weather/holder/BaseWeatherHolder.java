/*
 * Base RecyclerView view holder for the weather cards. The constructor looks up the shared views,
 * all optional (title bar, title, "more" view, drag handle, progress bar, content area), and wires
 * their clicks. bindCity stores the city and then runs a fixed chain of hooks that subclasses
 * override. Taps on the card or its "more" view reach onClick, which passes them to the
 * ClickCallback from setClickListener. A long press on the drag handle starts a drag through the
 * ItemTouchHelper given by setItemTouchHelper.
 */
package app.weather.holder;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ui.listener.ClickCallback;

import com.prisario.weather.entity.City;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.WeatherBackgroundUtils;

import weather.forecast.live.weather.R;

public abstract class BaseWeatherHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public City city;
    /**
     * Must be set through setItemTouchHelper before the drag handle is long-pressed, because the
     * long-click listener calls startDrag on it directly.
     */
    private ItemTouchHelper itemTouchHelper;
    public ClickCallback listener;
    public View moreView;
    public View titleLayout;
    public AppCompatImageView dragIcon;
    public View contentView;
    public TextView moreText;
    public TextView title;
    public AppCompatImageView moreIcon;
    public ContentLoadingProgressBar progressBar;
    /**
     * Stored by setViewType; subclasses such as WeatherDetailHolder2 branch on it to decide what
     * to show and where a tap leads.
     */
    public int viewType;


    public BaseWeatherHolder(View view) {
        super(view);
        titleLayout = view.findViewById(R.id.common_title_layout);
        title = (TextView) view.findViewById(R.id.common_title);
        this.moreView = view.findViewById(R.id.more);
        // Runs inside the constructor, so any subclass override of isDragEnabled is called before
        // that subclass's own fields are assigned. With the default of false, the more view stays
        // visible.
        updateMoreVisibility();
        View more = this.moreView;
        if (more != null) {
            more.setOnClickListener(this);
        }
        this.moreText = (TextView) view.findViewById(R.id.more_text);
        this.moreIcon = (AppCompatImageView) view.findViewById(R.id.more_icon);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.common_drag_icon);
        this.dragIcon = appCompatImageView;
        if (appCompatImageView != null) {
            // The drag handle and the more view use opposite visibility: when isDragEnabled is
            // true the handle shows and updateMoreVisibility hides the more view, and when it is
            // false the reverse holds.
            appCompatImageView.setVisibility(isDragEnabled() ? View.VISIBLE : View.GONE);
            this.dragIcon.setOnLongClickListener(new View.OnLongClickListener() { // from class: app.weather.holder.BaseWeatherHolder.1
                @Override // android.view.View.OnLongClickListener
                public boolean onLongClick(View v) {
                    BaseWeatherHolder.this.itemTouchHelper.startDrag(BaseWeatherHolder.this);
                    return true;
                }
            });
        }
        ContentLoadingProgressBar contentLoadingProgressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progress_bar);
        this.progressBar = contentLoadingProgressBar;
        if (contentLoadingProgressBar != null) {
            // Tints the spinner's indeterminate drawable with today_color in MULTIPLY mode, so the
            // drawable's own shading is kept under the tint.
            contentLoadingProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.today_color), PorterDuff.Mode.MULTIPLY);
        }
        this.contentView = view.findViewById(R.id.content);
        view.setOnClickListener(this);
    }

    public void onRecycle() {
    }

    /**
     * The city is assigned first so every hook that follows reads the new value. The hooks then
     * run in a fixed order: title, layout, content, refresh, resume, hide.
     */
    public void bindCity(City city) {
        this.city = city;
        bindTitle();
        bindLayout();
        refreshContent();
        onRefresh();
        onResume();
        onHide();
    }

    public boolean isDragEnabled() {
        return false;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onResume() {
    }

    public void onHide() {
    }

    /**
     * The default only reapplies the background styling. Subclasses call super and then fill in
     * their own data.
     */
    public void refreshContent() {
        bindTitle();
        bindLayout();
    }

    public void onRefresh() {
    }

    public void onRelease() {
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setClickListener(ClickCallback clickCallback) {
        this.listener = clickCallback;
    }

    public void bindTitle() {
        WeatherBackgroundUtils.setModuleBackground(this.city, this.itemView);
    }

    /**
     * Returns early when ModeHelper reports mode 4 or mode 2, so the title layout keeps its
     * existing background. Otherwise the title layout, if present, gets the city-dependent title
     * background.
     */
    public void bindLayout() {
        if (ModeHelper.isMode4() || ModeHelper.isMode2()) {
            return;
        }
        View view = this.titleLayout;
        if (view != null) {
            WeatherBackgroundUtils.setModuleTitleBackground(this.city, view);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickCallback clickCallback = this.listener;
        if (clickCallback != null) {
            clickCallback.onClick(view);
        }
    }

    public void updateMoreVisibility() {
        View view = this.moreView;
        if (view != null) {
            view.setVisibility(isDragEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Does the same as bindCity, including the full chain of hooks.
     */
    public void setCity(City city) {
        bindCity(city);
    }
}
