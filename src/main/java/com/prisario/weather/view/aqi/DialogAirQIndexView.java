/*
 * Draws a six-segment horizontal bar with boundary labels, plus a pointer box that slides from the
 * bar's start to the reading while its number counts up. setValue stores the reading and swaps in
 * the pollutant's threshold table. onSizeChanged then converts the reading into a pixel offset,
 * and startAnimation animates the offset and the displayed number from zero, recolouring the
 * pointer on each frame. Callers therefore need setValue before the view's size is set and
 * startAnimation after it; otherwise targetPosition comes from a stale value or is still zero.
 */
package com.prisario.weather.view.aqi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtils;

import weather.forecast.live.weather.R;

public class DialogAirQIndexView extends View {
    /**
     * Holds one colour per segment in bar order; getLevelForPosition also picks the pointer colour
     * from this array.
     */
    private int[] segmentColors = new int[]{-16724992, -8683, -26317, -3407821, -10092391, -8519645};
    /**
     * Every segment gets the same pixel width whatever the threshold spacing, and the pointer
     * offset is scaled linearly inside each segment.
     */
    private float[] segmentWeights = {0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f}; // 每个分段的宽度比例
    /**
     * Seven boundaries for six segments. Any table loaded in their place must keep seven ascending
     * entries, because drawLabels reads segmentWeights[i - 1] for each entry and getLevelForValue
     * can return 6, which is then used as an index.
     */
    private int[] thresholds = {0, 50, 100, 150, 200, 250, 300}; // 分段阈值
    private Paint barPaint, labelPaint, indicatorPaint, valuePaint; // 画笔
    private int margin; // 条形图边距
    private RectF boxRect;
    private float textBaseline, labelOffset, strokeWidth, arrowWidth, boxWidth, arrowGap;
    private Context context;
    private int viewWidth, viewHeight;

    /**
     * 移动指示针
     */
    private float currentPosition;
    /**
     * Pixel offset of the reading from the start of the bar area. It is set in onSizeChanged,
     * capped at the bar length, and is the end point that currentPosition is animated to.
     */
    private float targetPosition;
    private int targetValue; // 最终值
    private int currentValue; // 当前动画值


    public DialogAirQIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogAirQIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * 画笔初始化
     */
    private void initPaints() {
        this.strokeWidth = DisplayUtils.dpToPx(context, 4);
        this.margin = DisplayUtils.dpToPx(context, 32);
        // 条形图画笔初始化
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(strokeWidth); // 设置宽度
        // 标签画笔初始化
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setStrokeWidth(4);
        labelPaint.setTextSize(DisplayUtils.spToPx(context, 10));
        // 指示器画笔初始化
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(segmentColors[0]);
        indicatorPaint.setStrokeWidth(3);

        arrowWidth = DisplayUtils.dpToPx(context, 15);
        // Twice the diagonal of a 15dp square (√2 ≈ 1.414), about 42dp, so the value box is wider
        // than the rotated arrow beneath it.
        boxWidth = (float) (1.414 * 2 * DisplayUtils.dpToPx(context, 15));
        arrowGap = DisplayUtils.dpToPx(context, 4);
        boxRect = new RectF();
        labelOffset = DisplayUtils.getTextHeight(labelPaint) + DisplayUtils.dpToPx(context, 4);


        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setStrokeWidth(4);
        valuePaint.setTextSize(DisplayUtils.spToPx(context, 12));
    }

    /**
     * 设置数值
     *
     * @param value      目标值
     * @param indexIndex 污染物类型
     */
    public void setValue(int value, int indexIndex) {
        this.targetValue = value;
        loadThresholdsForType(indexIndex);
        postInvalidate();
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // 移动指示器
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetPosition);
        // Both animators start from zero and run for the same 2000 ms, so the pointer and the
        // counted number arrive together; each update triggers a repaint.
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPosition = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
        // 动画改变数值
        ValueAnimator animator1 = ValueAnimator.ofInt(0, targetValue);
        animator1.setDuration(2000);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (Integer) animation.getAnimatedValue();
                // The colour follows the counted number rather than the position, so the pointer
                // changes colour each time currentValue crosses a threshold.
                indicatorPaint.setColor(segmentColors[getLevelForPosition(currentValue)]);
                postInvalidate();
            }
        });
        animator1.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The labels sit 12dp above the bar's centre line; h / 2 is integer division.
        this.textBaseline = h / 2 - DisplayUtils.dpToPx(context, 12);// 标签的基线（底部位置）
        // 计算目标位置
        float segmentWidth = (viewWidth - margin * 2) * segmentWeights[0];// 每个分段的宽度
        // 第几段*段宽 + (实际值 - 段阈值) * 比例
        float startX = (getLevelForValue(targetValue) - 1) * segmentWidth + (float) (targetValue - thresholds[getLevelForValue(targetValue) - 1]) * (segmentWidth / (float) (thresholds[getLevelForValue(targetValue)] - thresholds[getLevelForValue(targetValue) - 1]));
        targetPosition = startX;
        // A target beyond the last boundary extrapolates past the bar; for example, 400 gives 5 ×
        // 100 + 150 × 2 = 800, so the offset is capped at the bar length. Only the upper end is
        // capped.
        if (targetPosition > viewWidth - margin * 2) {
            targetPosition = viewWidth - margin * 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is skipped until onMeasure has supplied a width, since every x position is
        // derived from it.
        if (viewWidth == 0) return;
        drawSegments(canvas);
        drawIndicator(canvas);
        drawLabels(canvas);
    }

    /**
     * 绘制分段
     */
    private void drawSegments(Canvas canvas) {
        int startX = margin;
        for (int i = 0; i < segmentColors.length; i++) {
            barPaint.setColor(segmentColors[i]);
            // 判断首、尾分段设置圆形端点
            if (i > 0 && i < segmentColors.length - 1) {
                barPaint.setStrokeCap(Paint.Cap.SQUARE);
                barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            } else {
                barPaint.setStrokeCap(Paint.Cap.ROUND);
            }
            float segmentWidth = (viewWidth - margin * 2) * segmentWeights[i];// 每个分段的宽度
            // Each end is truncated to whole pixels and the next segment starts exactly there, so
            // the segments abut without gaps.
            int endX = (int) (segmentWidth + startX);
            canvas.drawLine(startX, viewHeight / 2, endX, viewHeight / 2, barPaint);
            startX = endX;
        }
    }

    /**
     * 绘制指示器
     */
    private void drawIndicator(Canvas canvas) {
        float startX = margin - strokeWidth / 2;
        // 箭头
        canvas.save();
        // A square of side arrowWidth, rotated 45° about a point above the bar, forms the diamond
        // pointer. Every y is measured up from the bar's centre minus half the stroke, arrowGap
        // and labelOffset, which keeps the pointer above the labels.
        canvas.rotate(45, startX + currentPosition, viewHeight / 2 - strokeWidth / 2 - arrowGap - (arrowWidth * 1.414f / 2) - labelOffset);
        canvas.drawRect(startX - arrowWidth / 2 + currentPosition, viewHeight / 2 - strokeWidth / 2 - arrowGap - (arrowWidth * 0.414f / 6) - labelOffset, currentPosition + (arrowWidth / 2 + startX), viewHeight / 2 - strokeWidth / 2 - arrowGap - (arrowWidth * 0.414f / 6) - arrowWidth - labelOffset, indicatorPaint);
        canvas.restore();
        // 矩形
        indicatorPaint.setStyle(Paint.Style.FILL);
        boxRect.set(startX - boxWidth / 2 + currentPosition, viewHeight / 2 - strokeWidth / 2 - arrowGap - arrowWidth * 0.414f / 2 - boxWidth / 2 - labelOffset, startX - boxWidth / 2 + currentPosition + boxWidth, viewHeight / 2 - strokeWidth / 2 - arrowGap - arrowWidth * 0.414f / 2 - labelOffset);
        canvas.drawRoundRect(boxRect, DisplayUtils.dpToPx(context, 4), DisplayUtils.dpToPx(context, 4), indicatorPaint);
        // 绘制数值
        String value = String.valueOf(currentValue);
        // The text is centred horizontally by subtracting half its measured width; adding a third
        // of the text height to the box centre approximately centres the baseline vertically.
        canvas.drawText(value, boxRect.centerX() - valuePaint.measureText(value) / 2, boxRect.centerY() + DisplayUtils.getTextHeight(valuePaint) / 3, valuePaint);
    }

    /**
     * 绘制标签
     */
    private void drawLabels(Canvas canvas) {
        float startX = margin - strokeWidth / 2;
        for (int i = 0; i < thresholds.length; i++) {
            // Label i marks the start of segment i: the first label sits at the bar start, and
            // each later one moves on by the previous segment's width, truncated to whole pixels.
            float segmentWidth = i == 0 ? 0 : (viewWidth - margin * 2) * segmentWeights[i - 1];
            startX = (int) (startX + segmentWidth);
            String label = String.valueOf(thresholds[i]);
            canvas.drawText(label, startX - labelPaint.measureText(label) / 2, textBaseline, labelPaint);
        }
    }

    /**
     * 根据数值获取对应颜色下标
     *
     * @param value 当前数值
     * @return 对应颜色下标
     */
    private int getLevelForPosition(float value) {
        // Returns a 0-based colour index. Each band is half-open except index 4, which also
        // includes thresholds[5]. With the defaults, 250 gives 4 and 251 gives 5, and values below
        // thresholds[0] fall back to 0.
        if (value >= thresholds[0] && value < thresholds[1]) return 0;
        if (value >= thresholds[1] && value < thresholds[2]) return 1;
        if (value >= thresholds[2] && value < thresholds[3]) return 2;
        if (value >= thresholds[3] && value < thresholds[4]) return 3;
        if (value >= thresholds[4] && value <= thresholds[5]) return 4;
        if (value >= thresholds[5]) return 5;
        return 0;
    }

    /**
     * 根据值获取对应级数
     *
     * @param value 值
     * @return 对应级数
     */
    private int getLevelForValue(int value) {
        // This 1-based counterpart uses the same boundaries, so thresholds[level − 1] and
        // thresholds[level] bound the segment in onSizeChanged. Values below thresholds[0] also
        // give 1.
        if (value >= thresholds[0] && value < thresholds[1]) return 1;
        if (value >= thresholds[1] && value < thresholds[2]) return 2;
        if (value >= thresholds[2] && value < thresholds[3]) return 3;
        if (value >= thresholds[3] && value < thresholds[4]) return 4;
        if (value >= thresholds[4] && value <= thresholds[5]) return 5;
        if (value >= thresholds[5]) return 6;
        return 1;
    }

    /**
     * 切换污染类型读取对应类型数据集
     */
    private void loadThresholdsForType(int indexIndex) {
        // An unmatched index leaves the current table in place, which is the seven defaults if no
        // table was loaded.
        switch (indexIndex) {
            case 0: // PM2.5
                thresholds = context.getResources().getIntArray(R.array.pm25_value);
                break;
            case 1: // PM10
                thresholds = context.getResources().getIntArray(R.array.pm10_value);
                break;
            case 2: // 二氧化硫
                thresholds = context.getResources().getIntArray(R.array.so2_value);
                break;
            case 3: // 二氧化氮
                thresholds = context.getResources().getIntArray(R.array.no2_value);
                break;
            case 4: // 臭氧
                thresholds = context.getResources().getIntArray(R.array.o3_value);
                break;
            case 5: // 一氧化碳
                thresholds = context.getResources().getIntArray(R.array.co_value);
                break;
            default:
                break;
        }
    }

}
