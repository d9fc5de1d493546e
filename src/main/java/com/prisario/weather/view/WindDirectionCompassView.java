/*
 * Draws a square compass dial with a wind-direction arrow rotated by setDegree. onMeasure makes
 * the view square, and onLayout derives the center, a radius that leaves room for the labels, and
 * the label baseline. init measures the widest label in advance so onLayout can size the radius.
 * Each onDraw pass draws, in order, a dashed cross, 160 ticks, the outer circle, the 16 direction
 * labels, and the dashed arrow line with the icon. That order leaves the arrow and icon on top.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import weather.forecast.live.weather.R;

public class WindDirectionCompassView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY;
    private float radius;
    /**
     * Sixteen points, 22.5° apart, clockwise from north. Every fourth one (N, E, S, W) is a major
     * point.
     */
    private final String[] directions = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private float minorTextSize;
    private float majorTextSize;
    private float strokeWidth;
    private float majorTickWidth;
    private float minorTickWidth;
    private float lineWidth;
    private float degree;
    private final int colorHighlight = 0xFF00B4FF;
    private final int colorText = 0xFFAAAAAA;
    private final int colorDim = 0xFFDDDDDD;
    private final int colorNorth = 0xFFFF0000;
    private Drawable windIcon;
    private DashPathEffect dashEffect;
    /**
     * Widest label width, each label measured at the size it is drawn with. onLayout reserves it
     * on both sides of the circle.
     */
    private float maxTextWidth = 0;
    private float gap;
    /**
     * Baseline y of a label placed above the circle before rotation; each label is rotated from
     * there into position.
     */
    private float textBaseline;

    public WindDirectionCompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindDirectionCompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Draws the drawable scaled into the given box by setting temporary bounds at the origin and
     * translating the canvas. This keeps the icon's own bounds unchanged for later users.
     */
    private void drawDrawable(Canvas canvas, Drawable drawable, float left, float top, float right, float bottom) {
        int showImage = canvas.save();
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, (int) (right - left), (int) (bottom - top));
        canvas.translate(left, top);
        canvas.scale(1f, 1f, 0, 0);
        drawable.draw(canvas);
        canvas.restoreToCount(showImage);
        // Restores the bounds copied before drawing.
        drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void init() {
        windIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.base_ic_wind_direction, getContext().getTheme());
        if (windIcon != null) {
            windIcon.setColorFilter(colorHighlight, PorterDuff.Mode.SRC_IN);
        }

        // 短虚线
        float dashLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Dashes of 2 dp separated by 3 dp gaps, used for the cross and the arrow line.
        dashEffect = new DashPathEffect(new float[]{dashLength, dashLength * 1.5f}, 0);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // 字体大小
        majorTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        minorTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());

        // 线条宽度
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        majorTickWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        minorTickWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Uses the major size for indices divisible by 4 and the minor size otherwise, as onDraw
        // does, so the maximum covers the real drawn widths.
        for (int i = 0; i < directions.length; i++) {
            String d = directions[i];
            textPaint.setTextSize(i % 4 == 0 ? majorTextSize : minorTextSize);
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(d));
        }
        textPaint.setColor(colorText);
        // Centered alignment lets each label be drawn at centerX and rotated about the dial
        // center.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制基准线（四个方向）
        linePaint.setPathEffect(dashEffect);
        linePaint.setColor(colorDim);
        linePaint.setStrokeWidth(lineWidth);
        // Four dashed radii from the center along the horizontal and vertical axes.
        canvas.drawLine(centerX, centerY, centerX - radius, centerY, linePaint);
        canvas.drawLine(centerX, centerY, centerX + radius, centerY, linePaint);
        canvas.drawLine(centerX, centerY, centerX, centerY + radius, linePaint);
        canvas.drawLine(centerX, centerY, centerX, centerY - radius, linePaint);
        linePaint.setPathEffect(null);

        // 160 ticks at 2.25° apart cover 360°. Every tenth tick, 22.5° apart, is a longer, darker
        // major tick that lines up with a direction label.
        for (int i = 0; i < 10 * 16; i++) {
            float tickLength;
            if (i % 10 == 0) {
                tickLength = radius * 0.1f;
                linePaint.setColor(colorText);
                linePaint.setStrokeWidth(majorTickWidth);
            } else {
                tickLength = radius * 0.05f;
                linePaint.setColor(colorDim);
                linePaint.setStrokeWidth(minorTickWidth);
            }
            canvas.save();
            canvas.rotate(i * 2.25f, centerX, centerY);
            canvas.drawLine(centerX, centerY - radius, centerX, centerY - radius + tickLength, linePaint);
            canvas.restore();
        }

        // 绘制外圆
        linePaint.setPathEffect(null);
        linePaint.setColor(colorText);
        linePaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, linePaint);

        // 绘制方向文字
        for (int i = 0; i < directions.length; i++) {
            boolean major = (i % 4 == 0);
            // North is red and south uses the highlight color; all other labels use the plain text
            // color.
            textPaint.setColor((i == 0) ? colorNorth : (i == 8 ? colorHighlight : colorText));
            textPaint.setTextSize(major ? majorTextSize : minorTextSize);
            if (major) {
                textPaint.setFakeBoldText(true);
            } else {
                textPaint.setFakeBoldText(false);
            }
            // For example, i = 4 (E) gives 4 · 360 / 16 = 90°.
            float angle = i * 360f / directions.length;
            // 绕圆心旋转画布
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            if (major) {
                // For the four major points, a second rotation by −angle about the text's vertical
                // center keeps the glyphs upright while their position still moves around the
                // ring. Minor labels stay tilted along the circle.
                canvas.rotate(-angle, centerX, textBaseline + textPaint.descent() - (textPaint.descent() - textPaint.ascent()) / 2f);
            }
            // 在文字基线绘制方向标签
            canvas.drawText(directions[i], centerX, textBaseline, textPaint);
            canvas.restore();
            // Resets bold so later text drawn with this paint starts unbolded.
            textPaint.setFakeBoldText(false);
        }

        // 绘制风向箭头
        linePaint.setPathEffect(dashEffect);
        linePaint.setColor(colorHighlight);
        linePaint.setStrokeWidth(lineWidth);
        canvas.save();
        // At 0° the dashed arrow runs from the top of the rim (north) to the center; positive
        // degrees turn it clockwise.
        canvas.rotate(degree, centerX, centerY);
        canvas.drawLine(centerX, centerY - radius, centerX, centerY, linePaint);
        canvas.restore();
        int saveCount = canvas.save();
        canvas.rotate(degree, centerX, centerY);
        // The icon fills a square of side radius/4 centered on the dial and turns with the same
        // rotation as the arrow.
        drawDrawable(canvas, windIcon, centerX - radius / 8f, centerY - radius / 8f, centerX + radius / 8f, centerY + radius / 8f);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Geometry is recomputed only when the bounds change, so onDraw can read cached values.
        if (changed) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            textPaint.setTextSize(majorTextSize);
            // The radius is limited by the tighter of two margins. Horizontally it leaves half the
            // stroke, the widest label and a gap. Vertically it leaves half the stroke plus the
            // height of a major label and a gap.
            radius = Math.min(centerX - (strokeWidth / 2f + maxTextWidth + gap), centerY - (strokeWidth / 2f + (textPaint.descent() + gap - textPaint.ascent())));
            // Puts the label baseline above the circle, separated by the stroke width, the gap and
            // the text descent.
            textBaseline = centerY - radius - strokeWidth - gap - textPaint.descent();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the default size first so the smaller side can be read, then re-measures with
        // that side as an exact spec in both directions to make the view square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(getMeasuredWidth(), getMeasuredHeight()), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Takes the angle in degrees; it is applied directly as a clockwise canvas rotation on the
     * next draw.
     */
    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }
}
