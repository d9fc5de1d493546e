/*
 * Shows up to 24 hours of forecast as a row of cells with icon, time, temperature and rain chance,
 * alongside a temperature curve drawn by HoursWeatherChart. Both sit in a layout chosen by the
 * current mode. The cells live in a horizontal RecyclerView, and the chart in a
 * HorizontalScrollView scrolled by the same dx as the list, so the two stay aligned. setData(City)
 * trims the list, marks the hottest and coolest hours, and feeds it to the chart and the adapter,
 * which share the column width itemWidth.
 */
package com.prisario.weather.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.AnimatedImageUtils;
import com.prisario.weather.utils.DateTimeUtils;
import com.prisario.weather.utils.ModeHelper;
import com.prisario.weather.utils.UnitFormatter;
import com.prisario.weather.utils.WeatherUtils;
import com.prisario.weather.view.AnimatedImageView;
import com.lb.library.ListUtils;
import com.lb.library.MainHandler;
import com.lb.library.ScreenUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import app.city.CityManager;
import app.city.WeatherIcons;
import weather.forecast.live.weather.R;

public class HoursWeatherView extends FrameLayout
{
	private HorizontalScrollView scrollView; // 滑动的scrollView
	private HoursWeatherChart chart; // 绘制曲线和点
	private RecyclerView recyclerView; // 绘制图标、时间、温度
	private City city;
	private OnWeatherClickListener clickListener;
	private HoursAdapter adapter;
	/**
	 * Shared with the adapter, which reads it directly, so it only changes together with
	 * notifyDataSetChanged.
	 */
	private final List<OneHoursWeather> weathers;
	private final int hotColor;
	private final int coolColor;
	private boolean hasData = false;
	/**
	 * Seven columns fit the screen width minus 16dp; on a 1080 px screen at 3x density that is
	 * (1080 - 48) / 7 = 147 px.
	 */
	private final int itemWidth;
	private final int chartHeight;
	/**
	 * Positions of the first highest and first lowest temperature, set in setData and used by the
	 * cells to color their temperature text.
	 */
	private int hotIndex = 0;
	private int coolIndex = 0;

	private final int pointColor;
	private final int textColor;
	private final float textSize;

	public HoursWeatherView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HoursWeatherView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// Forces left-to-right layout of this view's children whatever the locale.
		setLayoutDirection(LAYOUT_DIRECTION_LTR);
		weathers = new ArrayList<>();
		hotColor = getResources().getColor(R.color.chart_line_hot_color);
		coolColor = getResources().getColor(R.color.chart_line_cool_color);
		int horizontalPadding = DisplayUtils.dpToPx(context, 16);
		int width = ScreenUtils.getScreenWidth(getContext());
		itemWidth = (width - horizontalPadding) / 7;
		if (ModeHelper.isMode1())
		{
			chartHeight = DisplayUtils.dpToPx(context, 80);
		}
		else
		{
			chartHeight = (int) getContext().getResources().getDimension(R.dimen.hours_layout_height);
		}
		// Colors and text size come from the hoursWeatherChart styleable attributes, falling back
		// to white and font_size_micro; the array is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.hoursWeatherChart);
		textColor = a.getColor(4, Color.WHITE);
		pointColor = a.getColor(1, getResources().getColor(R.color.white));
		textSize = a.getDimension(5, getResources().getDimension(R.dimen.font_size_micro));
		a.recycle();
		initLayout();
	}

	/**
	 * Each mode 0 to 4 inflates its own layout, with 0 and 2 sharing one; the layout used must
	 * contain scroll_view, hours_weather_chart and recycler_view. The chart is configured here
	 * once, before any setData, as it requires.
	 */
	private void initLayout()
	{
		switch (ModeHelper.getMode())
		{
			case 0:
			case 2:
				LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_as, this);
				break;
			case 1:
				LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_bm, this);
				break;
			case 3:
				LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather, this);
				break;
			case 4:
				LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_grid, this);
				break;
		}
		scrollView = findViewById(R.id.scroll_view);
		chart = findViewById(R.id.hours_weather_chart);
		chart.configure(textColor, pointColor, textSize, chartHeight, itemWidth);
		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(false);
		adapter = new HoursAdapter(getContext());
		adapter.setItemWidth(itemWidth);
		recyclerView.setAdapter(adapter);
		// The list is what the user drags; forwarding its horizontal delta moves the chart by the
		// same pixels, and since both use itemWidth columns the curve stays under its cells.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				scrollView.scrollBy(dx, 0);
			}
		});
	}

	/**
	 * The argument multiplies the natural width of one column per hour; 24 hours of 147 px at
	 * factor 1 gives a chart 3528 px wide.
	 */
	private void setHoursWeatherChartWidth(float screenWidth)
	{
		ViewGroup.LayoutParams params = chart.getLayoutParams();
		params.width = (int) (itemWidth * ListUtils.getSize(weathers) * screenWidth);
		chart.setLayoutParams(params);
	}

	public void resetScroll()
	{
		WeatherUtils.toggleChartAnimations(recyclerView, true);
	}

	/**
	 * Reads the outer weathers list, hotIndex and coolIndex directly instead of holding its own
	 * copy.
	 */
	public class HoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private final Context context;
		/**
		 * Must be set before any holder is created, because each holder fixes its cell width in
		 * its constructor.
		 */
		private int itemWidth;

		public HoursAdapter(Context context)
		{
			this.context = context;
		}

		public void setItemWidth(int itemWidth)
		{
			this.itemWidth = itemWidth;
		}

		@Override
		public int getItemCount()
		{
			return ListUtils.getSize(weathers);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			OneHoursWeather hoursWeather = weathers.get(position);
			((HourViewHolder) holder).bind(hoursWeather, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Modes 1 and 4 have their own cell layouts; every other mode uses the default one.
			View view;
			switch (ModeHelper.getMode())
			{
				case 1:
					view = LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon_bm, parent, false);
					break;
				case 4:
					view = LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon_grid, parent, false);
					break;
				default:
					view = LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon, parent, false);
					break;
			}
			return new HourViewHolder(view);
		}

		public class HourViewHolder extends RecyclerView.ViewHolder implements OnClickListener
		{
			public View rainfallLayout; // 放雨量
			public TextView rainfallText;
			public AnimatedImageView weatherIcon; // 绘制图标
			public ImageView weatherIconPng; // 绘制图标
			public TextView timeText; // 绘制时间
			public TextView temperatureText; // 绘制温度

			HourViewHolder(View itemView)
			{
				super(itemView);
				rainfallLayout = itemView.findViewById(R.id.hours_rainfall_layout);
				rainfallText = itemView.findViewById(R.id.hours_rainfall_text);
				weatherIcon = itemView.findViewById(R.id.hours_weather_icon);
				weatherIconPng = itemView.findViewById(R.id.hours_weather_icon_png);
				timeText = itemView.findViewById(R.id.hours_time);
				temperatureText = itemView.findViewById(R.id.hours_temperature);
				itemView.setOnClickListener(this);
				// Each cell is exactly one column wide, so it lines up with the chart point at the
				// same index.
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				params.width = itemWidth;
				itemView.setLayoutParams(params);
			}

			/**
			 * Any exception while filling the cell is logged and swallowed, leaving whatever was
			 * set before it in place, so one bad hour does not stop the list from binding.
			 */
			void bind(OneHoursWeather hoursWeather, int position)
			{
				try
				{
					boolean isAlert = CityManager.getInstance().isAlertCondition(hoursWeather.getWeatherIcon(), hoursWeather.getPrecipitationProbability());
					// INVISIBLE rather than GONE keeps the space the rain row takes in every cell.
					rainfallLayout.setVisibility(isAlert ? View.VISIBLE : View.INVISIBLE);
					String percent = String.format(getResources().getString(R.string.percent_format), hoursWeather.getPrecipitationProbability());
					rainfallText.setText(percent);
					// Modes 3 and 4 show a static image and hide the animated view; the others
					// load the animated drawable and stop it at once.
					if (ModeHelper.isMode3() || ModeHelper.isMode4())
					{
						weatherIcon.setVisibility(View.GONE);
						weatherIconPng.setVisibility(View.VISIBLE);
						weatherIconPng.setImageResource(WeatherIcons.getWidgetIconSeries00(hoursWeather.getWeatherIcon()));
					}
					else
					{
						weatherIcon.setImageResourceEx(WeatherIcons.getWeatherDrawable(hoursWeather.getWeatherIcon()));
						AnimatedImageUtils.stopAnimation(weatherIcon);
					}
					if (temperatureText != null)
					{
						// If every hour has the same temperature, hotIndex and coolIndex are both
						// zero and the hot color wins.
						if (hotIndex == position)
						{
							temperatureText.setTextColor(hotColor);
						}
						else if (coolIndex == position)
						{
							temperatureText.setTextColor(coolColor);
						}
						else
						{
							temperatureText.setTextColor(Color.WHITE);
						}
						temperatureText.setText(UnitFormatter.getInstance().formatTemperature(hoursWeather.getTemperature(), false));
					}
					TextView time = itemView.findViewById(R.id.hours_time);
					time.setTextColor(context.getResources().getColor(R.color.white));
					String timeStr = DateTimeUtils.formatTimeWithOptions(hoursWeather.getDate(), city, true, true);
					// The first hour shows the "now" string instead of its formatted time.
					time.setText(position == 0 ? (context.getResources().getString(R.string.now)) : timeStr);
				}
				catch (Exception e)
				{
					Log.e("HoursWeatherView", "Failed to bind hour item at position " + position, e);
				}
			}

			@Override
			public void onClick(View v)
			{
				if (clickListener != null)
				{
					// getAdapterPosition can be RecyclerView.NO_POSITION while the holder is
					// rebound or removed; it is passed on unchanged.
					clickListener.onItemClick(getAdapterPosition());
				}
			}
		}
	}

	/**
	 * The list, indices, chart data and adapter are rebuilt only when WeatherUtils reports the
	 * hours changed; the city is stored and the chart width reset on every call.
	 */
	public void setData(City city)
	{
		this.city = city;
		hasData = true;
		if (WeatherUtils.isHourWeatherChanged(weathers, city.getM24HoursWeather()))
		{
			weathers.clear();
			int size = ListUtils.getSize(this.city.getM24HoursWeather());
			if (size > 0)
			{
				// Keeps at most the first 24 hours, copied into the field instead of holding the
				// subList view.
				weathers.addAll(this.city.getM24HoursWeather().subList(0, Math.min(size, 24)));
				double hotTemp = -1000;
				double coolTemp = 1000;
				for (int i = 0; i < ListUtils.getSize(weathers); i++)
				{
					double temp = weathers.get(i).getTemperature();
					// Strict comparisons keep the first occurrence: for 18, 22, 22, 15 hotIndex is
					// 1 and coolIndex 3.
					if (temp > hotTemp)
					{
						hotTemp = temp;
						hotIndex = i;
					}
					if (temp < coolTemp)
					{
						coolTemp = temp;
						coolIndex = i;
					}
				}
			}
			// The chart keeps its own copy, so it must be handed the list again after every change
			// here.
			chart.setData(weathers);
			adapter.notifyDataSetChanged();
		}
		// Posted so it runs on a later main-thread turn instead of inside this call.
		MainHandler.getInstance().post(new Runnable()
		{
			@Override
			public void run()
			{
				if (scrollView != null && recyclerView != null)
				{
					scrollView.scrollBy(recyclerView.getScrollX(), 0);
				}
			}
		});
		// 图表长宽设置为： 适应容器跟等宽 --> 1，缩放--> n；
		setHoursWeatherChartWidth(1.0f);
		invalidate();
	}

	public void setWeatherViewClick(OnWeatherClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public interface OnWeatherClickListener
	{
		void onItemClick(int itemPosition);
	}
}
