/*
 * Draws one smoothed curve of hourly actual temperature with a small dot at each hour and a row of
 * temperature labels near the top. In mode 1 it also draws a dashed baseline with a vertical drop
 * line under every point. configure must run first, since point layout reads its chart height,
 * item width and label size. setData finds the range and builds the points, curve path and grid
 * path; onDraw only paints them.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.lb.library.ListUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class HoursWeatherChart extends View
{
	private final List<OneHoursWeather> weathers;
	/**
	 * Null when there is no data, otherwise one point per hour in list order.
	 */
	private Point[] points;
	private final Paint dotPaint;
	private final Paint labelPaint;
	private final float dotRadius;
	/**
	 * Raw, unconverted extremes used to pick the highlighted labels; tempSpan is the converted,
	 * rounded range plus one, used as the number of vertical steps.
	 */
	private double minTemp, maxTemp;
	private int tempSpan;
	/**
	 * Reused across setData calls and reset before each rebuild; gridPath and gridPaint exist only
	 * in mode 1.
	 */
	private Path path, gridPath;
	private Paint gridPaint;
	private final int hotColor, coolColor;
	private int itemWidth;
	private final Context context;
	private float labelTextSize;
	private int textColor;

	public HoursWeatherChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		hotColor = getResources().getColor(R.color.chart_line_hot_color);
		coolColor = getResources().getColor(R.color.chart_line_cool_color);
		weathers = new ArrayList<>();
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		float width = DisplayUtils.dpToPx(getContext(), 2.5f);
		dotPaint.setStrokeWidth(width);
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		// Dots are drawn at half this value, a radius of twice the stroke width, that is 5dp.
		dotRadius = width * 4;
		path = new Path();
		if (ModeHelper.isMode1())
		{
			gridPath = new Path();
			gridPaint = new Paint();
			gridPaint.setStyle(Paint.Style.STROKE);
			gridPaint.setAntiAlias(true);
			gridPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
			gridPaint.setColor(Color.parseColor("#99FFFFFF"));
			PathEffect effect = new DashPathEffect(new float[] {4, 4}, 0);
			gridPaint.setPathEffect(effect);
		}
	}

	/**
	 * Zero until configure runs.
	 */
	private int chartHeight = 0;

	/**
	 * Must run before setData; it sets the label paint, the dot and curve color, and the geometry
	 * getPoints and buildGrid use, but does not rebuild existing points.
	 */
	public void  configure(int color, int dotColor, float labelTextSize, int chartHeight,
						   int itemWidth)
	{
		this.labelTextSize = labelTextSize;
		this.chartHeight = chartHeight;
		dotPaint.setColor(dotColor);
		labelPaint.setTextSize(labelTextSize);
		textColor = color;
		labelPaint.setColor(color);
		this.itemWidth = itemWidth;
	}

	/**
	 * Paints every dot and its label on one row whose baseline comes from the label size, whatever
	 * the point's y. The first hour equal to the maximum gets the hot color and the first equal to
	 * the minimum the cool color; exact double comparison holds because both extremes were copied
	 * from these values. For 20, 20, 22 the colors are cool, plain, hot.
	 */
	private void drawLabels(Canvas canvas, Point[] points)
	{
		if (points == null || points.length < 1)
		{
			return;
		}
		dotPaint.setStyle(Paint.Style.FILL);
		boolean isDrawMax = true;
		boolean isDrawMin = true;
		for (int i = 0; i < points.length; i++)
		{
			canvas.drawCircle(points[i].x, points[i].y, dotRadius / 2f, dotPaint);
			double temp = weathers.get(i).getTemperature();
			if (temp == maxTemp && isDrawMax)
			{
				labelPaint.setColor(hotColor);
				isDrawMax = false;
			}
			else if (temp == minTemp && isDrawMin)
			{
				labelPaint.setColor(coolColor);
				isDrawMin = false;
			}
			else
			{
				labelPaint.setColor(textColor);
			}
			canvas.drawText(UnitFormatter.getInstance().formatTemperature(temp, false), points[i].x,
					DisplayUtils.getTextBaseline(labelPaint, labelTextSize), labelPaint);
		}
	}

	/**
	 * Converts to the display unit and rounds, so vertical placement uses whole displayed degrees.
	 */
	private long roundTemp(double rawTemp)
	{
		return Math.round(UnitFormatter.getInstance().convertTemperature(rawTemp));
	}

	/**
	 * Same tangent smoothing as the two-line chart, but control points sit at half of each
	 * horizontal gap, giving rounder bends; fewer than two points leaves the path empty.
	 */
	private void buildCurve(Point[] points)
	{
		path.reset();
		if (points == null || points.length < 2)
		{
			return;
		}
		float factor = 0.5f;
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
				float k = (points[i + 1].y - points[i - 1].y) * 1f / (points[i + 1].x - points[i - 1].x);
				float b = point.y - point.x * k;
				// 左侧控制点
				float endX = point.x - (point.x - points[i - 1].x) * factor;
				float endY = k * endX + b;
				path.cubicTo(startX, startY, endX, endY, centerX, centerY);
				startX = point.x + (points[i + 1].x - point.x) * factor;
				startY = k * startX + b;
			}
		}
	}

	/**
	 * Builds nothing outside mode 1. The horizontal line runs 2px above the bottom from the first
	 * column centre to the last, and each vertical line rises from it to the point's y.
	 */
	private void buildGrid(Point[] points)
	{
		if (gridPath == null)
		{
			return;
		}
		gridPath.reset();
		if (points == null || points.length < 2)
		{
			return;
		}
		// hor
		gridPath.moveTo(itemWidth / 2f, chartHeight - 2);
		gridPath.lineTo(itemWidth / 2f + itemWidth * (points.length - 1), chartHeight - 2);
		for (int i = 0; i < points.length; i++)
		{
			gridPath.moveTo(itemWidth / 2f + itemWidth * (i), chartHeight - 2);
			gridPath.lineTo(itemWidth / 2f + itemWidth * (i), points[i].y);
		}
	}

	/**
	 * Column centres are itemWidth*i + itemWidth/2, or that distance from the right edge in
	 * right-to-left locales. Each degree gets (chartHeight - 3 text sizes) / tempSpan pixels below
	 * a band of two text sizes, and +0.5 centres a value in its step. With chartHeight 200, text
	 * size 20 and 20 to 25 degrees, a step is 140/6 ≈ 23.3, so 25 lands at y 51 and 20 at y 168.
	 */
	private Point[] getPoints()
	{
		if (ListUtils.getSize(weathers) > 0)
		{
			Point[] points = new Point[weathers.size()];
			for (int i = 0; i < weathers.size(); i++)
			{
				int initialWidth;
				if (WeatherUtils.isRtl(context))
				{
					initialWidth = itemWidth * weathers.size() - (itemWidth / 2 + itemWidth * i);
				}
				else
				{
					initialWidth = itemWidth * i + itemWidth / 2;
				}
				float xSpan = (chartHeight - labelTextSize * 3) / tempSpan;
				int y = (int) (2 * labelTextSize + xSpan * (roundTemp(maxTemp) - roundTemp(weathers.get(i).getTemperature()) + 0.5f));
				points[i] = new Point(initialWidth, y);
			}
			return points;
		}
		return null;
	}

	/**
	 * Dots and labels go first, then the curve is stroked with the dot paint, which is why
	 * drawLabels switches that paint back to FILL each frame; the grid is painted last, on top.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		drawLabels(canvas, points);
		dotPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, dotPaint);
		if (gridPath != null && gridPaint != null)
		{
			canvas.drawPath(gridPath, gridPaint);
		}
	}

	/**
	 * Order matters: tempSpan must be set before getPoints divides by it, and the points must
	 * exist before the curve and grid are built from them.
	 */
	public void setData(List<OneHoursWeather> weatherList)
	{
		weathers.clear();
		if (ListUtils.getSize(weatherList) > 0)
		{
			weathers.addAll(weatherList);
		}
		// The range is recomputed from scratch on each call, as in the two-line chart.
		double maxTemper = -1000, minTemper = 1000;
		for (int i = 0; i < ListUtils.getSize(weathers); i++)
		{
			OneHoursWeather oneHoursWeather = weathers.get(i);
			maxTemper = Math.max(maxTemper, oneHoursWeather.getTemperature());
			minTemper = Math.min(minTemper, oneHoursWeather.getTemperature());
		}
		maxTemp = maxTemper;
		minTemp = minTemper;
		tempSpan = (int) (roundTemp(maxTemp) - roundTemp(minTemp)) + 1;
		points = getPoints();
		buildCurve(points);
		buildGrid(points);
		invalidate();
	}
}
