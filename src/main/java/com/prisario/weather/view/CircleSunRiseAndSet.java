/*
 * Draws a sunrise-to-sunset gauge in a square view. It paints a faint upper half circle and, over
 * it, an orange arc swept sweepAngle degrees from the left end. It adds sunrise and sunset icons
 * with their time strings beneath the two ends, and a sun icon. initResources builds the paints
 * and drawables once, onSizeChanged derives every position from the width, and onDraw does nothing
 * until that has run.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class CircleSunRiseAndSet extends View {

    private int viewWidth;
    private int viewHeight;
    private int sunX;
    private int sunY;
    private Paint paint;
    private RectF arcBounds;
    private Paint arcPaint;
    private float sweepAngle;

    private int arcColor;
    private int sideMargin;
    private int arcRadius;
    private int arcInset;
    private float sunCenterX;
    private float sunCenterY;
    private int centerY;
    private int textOffset;

    private float textSize;
    private String sunriseText = "";
    private String sunsetText = "";
    private Drawable sunnyDrawable;
    private Drawable sunriseDrawable;
    private Drawable sunsetDrawable;
    private int iconSize;

    public CircleSunRiseAndSet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSunRiseAndSet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void drawArc(Canvas canvas) {
        // The right edge works out to viewWidth - sideMargin - arcInset, so both arc ends sit on
        // the x positions used for the icons and texts. For example, width 1000, sideMargin 54 and
        // arcInset 60 give arcRadius 386 and bounds 114..886.
        arcBounds.set(sideMargin + arcInset, sideMargin + arcInset, sideMargin + arcInset + arcRadius * 2, sideMargin + arcInset + arcRadius * 2);
        // arcPaint is shared by the track and the progress arc, so its color is set again before
        // each drawArc.
        arcPaint.setColor(getResources().getColor(R.color.white_alpha_50));
        // Angles run clockwise from 3 o'clock, so start 180 with sweep 180 traces the upper half:
        // from the left end, over the top, to the right end.
        canvas.drawArc(arcBounds, 180, 180, false, arcPaint);
        arcPaint.setColor(arcColor);
        canvas.drawArc(arcBounds, 180, sweepAngle, false, arcPaint);
    }

    private void drawTimeTexts(Canvas canvas) {
        paint.setTextSize(textSize);
        // Each string is centered horizontally on an arc end. The y value passed in lies half a
        // text size below the icons, which span centerY to centerY + textOffset.
        canvas.drawText(sunriseText, (sideMargin + arcInset - paint.measureText(sunriseText) / 2f), DisplayUtils.getTextBaseline(paint, centerY + textOffset + paint.getTextSize() / 2f), paint);
        canvas.drawText(sunsetText, (viewWidth - sideMargin - arcInset - paint.measureText(sunsetText) / 2f), DisplayUtils.getTextBaseline(paint, centerY + textOffset + paint.getTextSize() / 2f), paint);
    }

    public void initResources() {
        sideMargin = DisplayUtils.dpToPx(getContext(), 18.0F);
        textSize = getResources().getDimension(R.dimen.font_size_small_micro);
        arcInset = DisplayUtils.dpToPx(getContext(), 20.0F);
        int arcStrokeWidth = DisplayUtils.dpToPx(getContext(), 4.0F);
        arcColor = 0xFFFFAB41;

        paint = new Paint();
        paint.setAntiAlias(true); // 设置是否抗锯齿
        paint.setStrokeWidth(3.0f);
        paint.setColor(Color.WHITE); // 设置颜色

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true); // 设置是否抗锯齿
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();
        sunnyDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_sunny_day);
        sunriseDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_sunrise_yellow);
        sunsetDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_sunset_yellow);
        iconSize = DisplayUtils.dpToPx(getContext(), 24.0F);
        textOffset = DisplayUtils.dpToPx(getContext(), 24.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sizes stay 0 until onSizeChanged runs, so nothing is drawn before the geometry
        // exists.
        if (viewWidth != 0 && viewHeight != 0) {
            drawArc(canvas);
            // Each end icon is a square textOffset wide, centered on its arc end and hanging down
            // from centerY.
            sunriseDrawable.setBounds(sideMargin + arcInset - textOffset / 2, centerY, sideMargin + arcInset + textOffset / 2, centerY + textOffset);
            sunriseDrawable.draw(canvas);
            sunsetDrawable.setBounds(viewWidth - sideMargin - arcInset - textOffset / 2, centerY, viewWidth - sideMargin - arcInset + textOffset / 2, centerY + textOffset);
            sunsetDrawable.draw(canvas);
            drawTimeTexts(canvas);
            // Drawn last so the sun sits on top of both arcs.
            sunnyDrawable.setBounds(sunX, sunY, sunX + iconSize, sunY + iconSize);
            sunnyDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The height spec copies the width spec, so the view is always square.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Because the view is square, viewHeight / 2 equals the arc's center y (bounds top plus
        // arcRadius), so both arc ends lie on this line.
        centerY = viewHeight / 2;
        arcRadius = (viewWidth - sideMargin * 2) / 2 - arcInset;
        // The sun's top-left is shifted by half an icon, so the icon is centered on the arc's left
        // end, where the sweep starts.
        sunCenterX = sideMargin + arcInset - iconSize / 2;
        sunCenterY = centerY - iconSize / 2;
        sunX = (int) (sunCenterX);
        sunY = (int) (sunCenterY);
    }
}
