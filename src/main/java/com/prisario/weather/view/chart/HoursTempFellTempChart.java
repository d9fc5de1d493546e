/*
 * Draws two smoothed hourly curves in one view: actual temperature in the hot color and feel
 * temperature in the cool color, with a dot and a formatted label at every hour. setData copies
 * the list and finds one shared min and max over both series after unit conversion and rounding.
 * It then builds both point arrays and requests a redraw; onDraw only reads those arrays.
 * setItemWidth has to be called before setData, because the column width is baked into the points
 * and also sets the measured width.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.UnitFormatter;
import com.lb.library.ListUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class HoursTempFellTempChart extends View
{
	/**
	 * Both arrays are null until setData runs, then hold one point per hour in the same order as
	 * weathers, which onDraw relies on when it indexes them together.
	 */
	private Point[] tempPoints;
	private Point[] feelPoints;
	/**
	 * Sentinels for the running max/min; setData resets them to these values on each call.
	 */
	private long maxTemp = -1000;
	private long minTemp = 1000;
	private final Paint textPaint, linePaint, dotPaint;
	private final List<OneHoursWeather> weathers = new ArrayList<>();
	/**
	 * Column width in pixels; it stays zero until setItemWidth, and then every point lands at x 0.
	 */
	private int itemWidth;
	private final int hotColor;
	private final int coolColor;
	private final int titleHeight;
	private final float textSize;
	private final float dotRadius;
	/**
	 * Space kept free below the lowest point (tempLabelOffset) and above the highest point
	 * (feelLabelOffset) so the labels fit inside titleHeight.
	 */
	private final int tempLabelOffset;
	private final int feelLabelOffset;

	public HoursTempFellTempChart(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HoursTempFellTempChart(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		titleHeight = getResources().getDimensionPixelSize(R.dimen.hours_weather_title_chart_height);
		hotColor = getResources().getColor(R.color.chart_line_hot_color);
		coolColor = getResources().getColor(R.color.chart_line_cool_color);
		textPaint = new TextPaint();
		textPaint.setStrokeWidth(3);
		textPaint.setAntiAlias(true);
		textSize = getResources().getDimension(R.dimen.font_size_small);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.5f));
		linePaint.setAntiAlias(true);
		dotPaint = new Paint();
		dotPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2f));
		dotPaint.setAntiAlias(true);
		// Radius in raw pixels, not converted from dp like the stroke widths above.
		dotRadius = 10;
		// Each offset is one text size plus one dot radius plus a margin; the bottom margin is
		// 24dp and the top one 4dp.
		tempLabelOffset = ((int)(textSize + dotRadius)) + DisplayUtils.dpToPx(context, 24);
		feelLabelOffset = ((int)(textSize + dotRadius)) + DisplayUtils.dpToPx(context, 4f);
	}

	/**
	 * Joins the points with cubic Bezier segments. At each inner point the tangent is parallel to
	 * the line through its two neighbours (slope k, intercept b), and control points sit on it at
	 * 0.3 of the horizontal gap to each neighbour; the first and last points get flat tangents.
	 * Fewer than two points draws nothing, since the loop reads points[1].
	 */
	private void drawCurve(Canvas canvas, Point[] points)
	{
		if (points == null || points.length == 0 || points.length == 1)
		{
			return;
		}
		Path path = new Path();
		float factor = 0.3f;
		float startX = 0;
		float startY = 0;
		path.moveTo(points[0].x, points[0].y);
		for (int i = 0; i < points.length; i++)
		{
			Point point = points[i];
			if (i == 0)
			{
				startX = (int) (point.x + (points[1].x - point.x) * factor);
				startY = point.y;
				continue;
			}
			else if (i == points.length - 1)
			{
				float ctrlX = point.x - (point.x - points[i - 1].x) * factor;
				float ctrlY = point.y;
				path.cubicTo(startX, startY, ctrlX, ctrlY, point.x, point.y);
			}
			else
			{
				float centerX = point.x;
				float centerY = point.y;
				// For (50,100), (150,60), (250,80): the first control point is (80,100); at the
				// middle point k is -0.1 and b is 75, giving controls (120,63), then the next
				// start control (180,57); the last segment ends with control (220,80).
				float k = (points[i + 1].y - points[i - 1].y) * 1f / (points[i + 1].x - points[i - 1].x);
				float b = point.y - point.x * k;
				// 左侧控制点
				float endX = point.x - (point.x - points[i - 1].x) * factor;
				float endY = k * endX + b;
				path.cubicTo(startX, startY, endX, endY, centerX, centerY);
				// The outgoing control point lies on the same tangent as the incoming one, which
				// keeps the curve smooth through this point.
				startX = point.x + (points[i + 1].x - point.x) * factor;
				startY = k * startX + b;
			}
		}
		canvas.drawPath(path, linePaint);
	}

	/**
	 * Maps each hour to its column centre and a y scaled between the shared min and max, reading
	 * the feel or actual temperature by the flag. Each degree gets an equal share of the height
	 * left after both offsets, over range plus one steps, so the extremes sit half a step inside;
	 * a flat series uses a tenth of that height per step.
	 */
	private Point[] computePoints(boolean feel)
	{
		if (ListUtils.getSize(weathers) == 0)
		{
			return new Point[] {};
		}
		Point[] points = new Point[ListUtils.getSize(weathers)];
		float x = 0;
		float itemTempHei = maxTemp == minTemp ?
				(titleHeight - feelLabelOffset - tempLabelOffset) / 10f :
				(float) (titleHeight - feelLabelOffset - tempLabelOffset) / (maxTemp - minTemp + 1);
		for (int i = 0; i < ListUtils.getSize(weathers); i++)
		{
			OneHoursWeather oneHoursWeather = weathers.get(i);
			double rawTemp = oneHoursWeather.getTemperature();
			if (feel)
			{
				rawTemp = oneHoursWeather.getFeelTemperature();
			}
			long temp = Math.round(UnitFormatter.getInstance().convertTemperature(rawTemp));
			float tempX = itemWidth / 2f + x;
			// With titleHeight 200, offsets 40 and 60 and a range of 20 to 25, each degree is
			// 100/6 ≈ 16.7 px, so 25 maps to y 48 and 20 to y 131.
			float tempY = titleHeight - tempLabelOffset - (temp - minTemp + 0.5f) * itemTempHei;
			points[i] = new Point((int) tempX, (int) tempY);
			x = x + itemWidth;
		}
		return points;
	}

	private void updatePoints()
	{
		feelPoints = computePoints(true);
		tempPoints = computePoints(false);
	}

	/**
	 * Curves go first so dots and labels cover them. Per hour, the label of the larger value goes
	 * above its dot and the other below, two radii plus half a text size away, so the labels point
	 * away from each other; a tie on the raw values puts the feel label above.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		linePaint.setColor(coolColor);
		drawCurve(canvas, feelPoints);
		linePaint.setColor(hotColor);
		drawCurve(canvas, tempPoints);
		for (int i = 0; i < ListUtils.getSize(weathers); i++)
		{
			OneHoursWeather temWeather = weathers.get(i);
			double feelTemperature = temWeather.getFeelTemperature();
			double temperature = temWeather.getTemperature();
			boolean isFeelBiggerThanTem = feelTemperature >= temperature;
			// 画感觉温度
			dotPaint.setColor(coolColor);
			String feelTempStr = UnitFormatter.getInstance().formatTemperature(feelTemperature, false);
			dotPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(feelPoints[i].x, feelPoints[i].y, dotRadius, dotPaint);
			float startX = feelPoints[i].x - textPaint.measureText(feelTempStr) / 2f;
			float startY = dotRadius * 2 + textSize / 2f;
			if (isFeelBiggerThanTem)
			{
				startY = -startY;
			}
			canvas.drawText(feelTempStr, startX, DisplayUtils.getTextBaseline(textPaint, feelPoints[i].y + startY), textPaint);
			// 画温度
			dotPaint.setColor(hotColor);
			String tempStr = UnitFormatter.getInstance().formatTemperature(temperature, false);
			// When both values format to the same text, the actual-temperature dot is an outline
			// so the filled feel dot drawn just before stays visible.
			dotPaint.setStyle(feelTempStr.equals(tempStr) ? Paint.Style.STROKE : Paint.Style.FILL);
			canvas.drawCircle(tempPoints[i].x, tempPoints[i].y, dotRadius, dotPaint);
			startX = tempPoints[i].x - textPaint.measureText(tempStr) / 2f;
			startY = dotRadius * 2 + textSize / 2f;
			if (!isFeelBiggerThanTem)
			{
				startY = -startY;
			}
			canvas.drawText(tempStr, startX, DisplayUtils.getTextBaseline(textPaint, tempPoints[i].y + startY), textPaint);
		}
	}

	/**
	 * Ignores the parent's specs: width is one column per hour and height is titleHeight, so an
	 * empty list measures zero wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth * ListUtils.getSize(weathers), MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setData(List<OneHoursWeather> weatherList)
	{
		weathers.clear();
		if (ListUtils.getSize(weatherList) > 0)
		{
			weathers.addAll(weatherList);
		}
		maxTemp = -1000;
		minTemp = 1000;
		for (int i = 0; i < ListUtils.getSize(weathers); i++)
		{
			OneHoursWeather oneHoursWeather = weathers.get(i);
			// Converted and rounded exactly as computePoints does, so every plotted value falls
			// inside the range; an empty list leaves the sentinels and yields empty point arrays.
			long realFeelTemperature = Math.round(UnitFormatter.getInstance().convertTemperature(oneHoursWeather.getFeelTemperature()));
			long realTemperature = Math.round(UnitFormatter.getInstance().convertTemperature(oneHoursWeather.getTemperature()));
			maxTemp = Math.max(maxTemp, Math.max(realFeelTemperature, realTemperature));
			minTemp = Math.min(minTemp, Math.min(realFeelTemperature, realTemperature));
		}
		updatePoints();
		invalidate();
	}

	/**
	 * Only stores the width; it neither recomputes points nor requests layout.
	 */
	public void setItemWidth(int itemWidth)
	{
		this.itemWidth = itemWidth;
	}
}
