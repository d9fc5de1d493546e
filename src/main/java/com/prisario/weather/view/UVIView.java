/*
 * Draws a horizontal UV-index gauge on a 0–12 scale. The bar has five colored segments, scale
 * labels below it and a pin-shaped marker under the current value. The constructor picks the
 * color, weight and label order, mirrored when the layout is right-to-left, and then builds the
 * paints. setData, onMeasure and onSizeChanged each recompute the cached offsets in
 * updatePositions, and onDraw only reads those caches. The segment weights and the linear value
 * offset use the same twelfths, so segment boundaries, labels and marker line up.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class UVIView extends View {

    private final Context context;

    // 配置
    private final String[] labels; // 刻度文本
    /**
     * Each weight is the share of the bar's inner width given to one segment. Left-to-right they
     * are 3, 3, 2, 3 and 1 twelfths, so the boundaries fall at 0, 3, 6, 8, 11 and 12 on the value
     * scale.
     */
    private final float[] weights; // 刻度区间权重
    /**
     * Filled in screen order, left to right, so index 0 is always the leftmost segment;
     * right-to-left fills it in reverse scale order.
     */
    private final int[] colors = new int[5]; // UV值区间对应的颜色
    private boolean enabled = false;

    // UV值
    private int value;

    // 布局参数（像素）
    private float barWidth;      // 颜色条宽度
    private int padding;        // 左右内边距
    private float textY;         // 刻度文本Y坐标
    private float markerSize;    // 指示器大小
    private float markerOffset;  // 指示器距离颜色条的偏移

    // 画笔
    private Paint barPaint;      // 颜色条画笔
    private Paint textPaint;     // 文本画笔
    private Paint markerPaint;   // 指示器画笔

    // 绘制位置（缓存计算结果）
    private float valueOffset;   // 当前值在颜色条上的相对位置
    /**
     * Holds the same value as valueOffset; drawMarker reads this copy while drawLabels reads
     * valueOffset.
     */
    private float markerPosition;// 指示器X偏移

    public UVIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UVIView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // 初始化配置
        if (WeatherUtils.isRtl(getContext())) {
            // Right-to-left mirrors all three arrays, so the 12 end sits at the left and the bar
            // is still drawn from left to right.
            colors[0] = getResources().getColor(R.color.uiv_5);
            colors[1] = getResources().getColor(R.color.uiv_4);
            colors[2] = getResources().getColor(R.color.uiv_3);
            colors[3] = getResources().getColor(R.color.uiv_2);
            colors[4] = getResources().getColor(R.color.uiv_1);
            weights = new float[]{1 / 12f, 3 / 12f, 2 / 12f, 3 / 12f, 3 / 12f};
            labels = new String[]{"12", "11", "8", "6", "3", "0"};

        } else {
            colors[0] = getResources().getColor(R.color.uiv_1);
            colors[1] = getResources().getColor(R.color.uiv_2);
            colors[2] = getResources().getColor(R.color.uiv_3);
            colors[3] = getResources().getColor(R.color.uiv_4);
            colors[4] = getResources().getColor(R.color.uiv_5);
            weights = new float[]{3 / 12f, 3 / 12f, 2 / 12f, 3 / 12f, 1 / 12f};
            labels = new String[]{"0", "3", "6", "8", "11", "12"};

        }

        // Must run after colors is filled, because the marker paint takes its starting color from
        // colors[0].
        initPaints();
    }

    /**
     * Each segment is drawn as a thick line through the vertical middle, starting at padding and
     * advancing currentX by that segment's width. Each segment's end is truncated as an absolute
     * pixel position. For example, with an inner width of 600 and padding 50, segment 0 spans
     * (int)(150 + 50) − 50 = 150 px.
     */
    private void drawColorBar(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int currentX = padding;
        for (int i = 0; i < colors.length; i++) {
            barPaint.setColor(colors[i]);
            barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            if (i == 0) {
                barPaint.setStrokeCap(Paint.Cap.ROUND);
            } else if (i < colors.length - 1) {
                barPaint.setStrokeCap(Paint.Cap.SQUARE);
            }
            // 应用权重计算实际宽度
            int segmentWidth = (int) ((width - 2 * padding) * weights[i] + currentX) - currentX;
            // The last segment is split in two: a square-capped line stops barWidth short of the
            // end, and a short round-capped piece covers the rest. Only the right end looks
            // rounded, matching the round cap on the first segment.
            if (i == colors.length - 1) {
                barPaint.setStrokeCap(Paint.Cap.SQUARE);
                canvas.drawLine(currentX, height / 2f, currentX + segmentWidth - barWidth, height / 2f, barPaint);
                barPaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawLine(currentX + segmentWidth - barWidth, height / 2f, currentX + segmentWidth, height / 2f, barPaint);
            } else {
                canvas.drawLine(currentX, height / 2f, currentX + segmentWidth, height / 2f, barPaint);
            }

            currentX += segmentWidth;
        }
    }

    /**
     * Labels are placed at the segment boundaries by adding each previous segment's share of the
     * inner width. The start shift of −barWidth/2 matches the offset drawMarker uses.
     */
    private void drawLabels(Canvas canvas) {
        float currentX = padding - barWidth / 2;
        float start = 0;
        for (int i = 0; i < labels.length; i++) {
            if (i != 0) {
                start = (getWidth() - 2 * padding) * weights[i - 1];
            }
            if (i == labels.length - 1) {
                // The last label is pushed a further barWidth to the right so it sits over the
                // rounded end cap, as updatePositions does for the marker at the far end.
                currentX += barWidth;
            }
            currentX += start;
            String label = labels[i];
            // The top label is shown as "+" rather than its number.
            if ("12".equals(label)) {
                label = "+";
            }
            float textWidth = textPaint.measureText(label);
            float textX = currentX - textWidth / 2;
            canvas.drawText(label, textX, textY, textPaint);
        }

        currentX = padding - barWidth / 2;
        // 显示label之外的其他数字
        if (!isLabelValue(value)) {
            // A value that falls between labels gets its own number under the marker, placed with
            // the same base offset and valueOffset so the text is centered on it.
            float textWidth = textPaint.measureText(String.valueOf(value));
            currentX += valueOffset - textWidth / 2;
            canvas.drawText(String.valueOf(value), currentX, textY, textPaint);
        }
    }

    /**
     * Draws a pin: a square rotated 45° about a pivot 0.707·markerSize below the bar, with the
     * offset gap in between. Its top corner then touches that gap. A circle of radius markerSize
     * is centered 1.414·markerSize below the same line. Both are shifted horizontally by
     * markerPosition from padding − barWidth/2.
     */
    private void drawMarker(Canvas canvas) {
        int height = getHeight();
        float currentX = padding - barWidth / 2;
        canvas.save();
        canvas.rotate(45, markerPosition + currentX, height / 2f + barWidth / 2
                + markerOffset + markerSize * 1.414f / 2);
        canvas.drawRect(currentX - markerSize / 2 + markerPosition, height / 2f + barWidth / 2
                        + markerOffset + 0.414f * markerSize / 2,
                currentX + markerSize / 2 + markerPosition, height / 2f + barWidth / 2
                        + markerOffset + markerSize + 0.414f * markerSize / 2, markerPaint);
        canvas.restore();
        markerPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(currentX + markerPosition, height / 2f + barWidth / 2
                + markerOffset + 1.414f * markerSize, markerSize, markerPaint);
    }

    /**
     * barWidth and padding are set here and read by every drawing and position method.
     */
    private void initPaints() {
        // 颜色条画笔
        barWidth = DisplayUtils.dpToPx(context, 15);
        padding = DisplayUtils.dpToPx(context, 32);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 10));
        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setColor(colors[0]);
        markerPaint.setStrokeWidth(3);
        markerSize = DisplayUtils.dpToPx(context, 10);
        markerOffset = DisplayUtils.dpToPx(context, 4);
    }

    /**
     * Maps a value to a slot in colors. Left-to-right, 0–2 maps to 0, 3–5 to 1, 6–7 to 2 and 8–10
     * to 3. Right-to-left, the result is mirrored (4 down to 1) to follow the reversed array. Any
     * value outside 0–10, including 11 and 12, falls through to the final return.
     */
    private int getColorIndex(int value) {
        if (WeatherUtils.isRtl(getContext())) {
            if (value >= 0 && value < 3) return 4;
            if (value >= 3 && value < 6) return 3;
            if (value >= 6 && value < 8) return 2;
            if (value >= 8 && value < 11) return 1;
            return 0;
        } else {
            if (value >= 0 && value < 3) return 0;
            if (value >= 3 && value < 6) return 1;
            if (value >= 6 && value < 8) return 2;
            if (value >= 8 && value < 11) return 3;
            return 4;
        }
    }

    /**
     * Returns the segment color for the current value, the same color setData gives the marker.
     */
    public int getCurColor() {
        return colors[getColorIndex(value)];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before layout, when the cached positions would be based on zero width.
        if (getWidth() == 0) {
            return;
        }
        // 1. 绘制颜色条
        drawColorBar(canvas);

        // 2. 绘制指示器
        drawMarker(canvas);

        // 3. 绘制刻度文本
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputes positions from the measured size, since getWidth may still be 0 before the
        // first layout.
        updatePositions(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePositions(w, h);
    }

    /**
     * Caps the value at 12 before using it, then recolors the marker and refreshes the cached
     * positions.
     */
    public void setData(int value) {
        this.value = Math.min(12, value);
        markerPaint.setColor(colors[getColorIndex(this.value)]);
        // Before layout, width and height are 0 here. The positions are recomputed once onMeasure
        // or onSizeChanged supply the real size.
        updatePositions(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The value maps linearly: offset = value · innerWidth / 12, mirrored as innerWidth − offset
     * for right-to-left. For example, with an inner width of 600, a value of 5 gives 250, or 350
     * when mirrored. The text row sits 30 dp below the bar's center.
     */
    private void updatePositions(int width, int height) {
        textY = height / 2f + DisplayUtils.dpToPx(context, 30);
        float totalWidth = width - 2 * padding;
        valueOffset = (value * totalWidth / 12);
        if (WeatherUtils.isRtl(getContext())) {
            valueOffset = totalWidth - valueOffset;
        }
        if (WeatherUtils.isRtl(getContext())) {
            // At the far end of the scale (12 left-to-right, 0 right-to-left), barWidth is added
            // so marker and label sit on the rounded cap. This matches the extra shift drawLabels
            // gives its last label.
            if (value == 0) {
                valueOffset += barWidth;
            }
        } else {
            if (value == 12) {
                valueOffset += barWidth;
            }
        }
        markerPosition = valueOffset;
    }

    /**
     * Compares the value with each label's numeric form. A value that matches, such as 0, 3 or 12,
     * is already printed by the label loop.
     */
    private boolean isLabelValue(float value) {
        for (String label : labels) {
            if (Float.parseFloat(label) == value) {
                return true;
            }
        }
        return false;
    }
}
