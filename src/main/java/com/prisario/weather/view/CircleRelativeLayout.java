/*
 * Lays out children in a square whose side is the measured width, and paints a translucent filled
 * circle behind them. The circle's center and radius are fixed on the first size change only,
 * inset 20dp from each side; setBgColor recolors the circle and keeps alpha 50.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class CircleRelativeLayout extends RelativeLayout {

    /**
     * Guards the one-time geometry in onSizeChanged, so later size changes keep the first center
     * and radius.
     */
    protected boolean firstLayout = true;
    private Paint paint;
    private int radius;
    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float centerY;
    private int padding;
    private int bgColor;

    public CircleRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(defStyleAttr);
        // ViewGroups skip onDraw by default, so without this call the circle would never be
        // painted.
        setWillNotDraw(false);
    }

    private void init(int defStyleAttr) {
        padding = DisplayUtils.dpToPx(getContext(), 20.0F);
        bgColor = getResources().getColor(R.color.main_module_bg_color);
        paint = new Paint();
        paint.setAntiAlias(true); // 设置是否抗锯齿
        paint.setColor(bgColor); // 设置颜色
        paint.setStrokeWidth(3.0f);
        // Must come after setColor, which replaces the alpha channel; 50 of 255 is roughly 20%
        // opacity.
        paint.setAlpha(50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are dispatched, so the circle always sits under them.
        canvas.drawCircle(centerX, centerY, radius, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
            heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (firstLayout) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            // For example, w = 400 and padding = 60px give (400 - 120) / 2 = 140.
            radius = (w - padding * 2) / 2;
            firstLayout = false;
        }
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        paint.setColor(bgColor);
        paint.setAlpha(50);
        invalidate();
    }
}
