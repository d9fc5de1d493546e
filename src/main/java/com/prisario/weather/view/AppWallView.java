/*
 * Clickable entry that opens the app wall and shows a badge with the gift count. While attached to
 * a window it listens to AppWallManager and refreshes the badge on each data change. The badge
 * views come from inflation.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.data.GiftDataManager;

import weather.forecast.live.weather.R;

public class AppWallView extends ConstraintLayout implements View.OnClickListener, GiftDataManager.OnDataChangedListener {

    private TextView giftCountView;
    private View giftLayout;

    public AppWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshes before registering so the badge is current on attach; the listener is removed
        // again on detach.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        // This is null until onFinishInflate has found the badge views.
        if (giftCountView != null) {
            int count = AppWallManager.getInstance().getGiftCount();
            // A count of zero hides the whole badge; any other count is shown as text.
            if (count == 0) {
                giftLayout.setVisibility(View.GONE);
            } else {
                giftLayout.setVisibility(View.VISIBLE);
                giftCountView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the registration on attach, so the manager stops calling this view once it
        // is detached.
        AppWallManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        giftCountView = findViewById(R.id.main_gift_count);
        // The badge text size is fixed here at 8 dip.
        giftCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        giftLayout = findViewById(R.id.main_gift_layout);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
