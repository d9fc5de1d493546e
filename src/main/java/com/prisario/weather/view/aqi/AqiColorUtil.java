/*
 * Static helpers turn a reading into a colour resource, a level number or a string resource by
 * testing cut points from the highest band down and returning the first band the value passes.
 * getAqiColor and getAqiLevel share the cut points 50, 100, 150, 200 and 300, so level n matches
 * aqi_color(n + 1). getAqiDescription uses the same bands on integer values to pick a title or a
 * tip, while getPollutantColor and getUvIndexColor each apply their own tables. The colour and
 * text lookups resolve resources through the passed Context on every call, and nothing is cached
 * between calls.
 */
package com.prisario.weather.view.aqi;

import android.content.Context;
import android.content.res.Resources;

import weather.forecast.live.weather.R;

/**
 * 空气质量、污染物及紫外线等级对应的颜色与描述
 */
public class AqiColorUtil {

    /**
     * The highest band is checked first, so each branch needs only a lower bound. For example, 120
     * fails the >300, >200 and >150 tests, then passes >100 and gets aqi_color3. The bands are
     * open at the bottom, so exactly 50 still maps to aqi_color1 and exactly 100 to aqi_color2.
     */
    public static int getAqiColor(Context context, double value) {
        // This fallback is kept only for values that every test rejects: negatives, and NaN,
        // because every comparison with NaN is false.
        int aqi_color = context.getResources().getColor(R.color.gray);
        if (value > 300) {
            aqi_color = context.getResources().getColor(R.color.aqi_color6);
        } else if (value > 200) {
            aqi_color = context.getResources().getColor(R.color.aqi_color5);
        } else if (value > 150) {
            aqi_color = context.getResources().getColor(R.color.aqi_color4);
        } else if (value > 100) {
            aqi_color = context.getResources().getColor(R.color.aqi_color3);
        } else if (value > 50) {
            aqi_color = context.getResources().getColor(R.color.aqi_color2);
        } else if (value >= 0) {
            aqi_color = context.getResources().getColor(R.color.aqi_color1);
        }
        return aqi_color;
    }

    /**
     * A pollutant code from 0 to 5 selects a table with its own five cut points but the same six
     * colours. Within a table, each cut point the value exceeds moves it up one band. For example,
     * pollutant 1 with value 300 skips >450 and >350 and returns aqi_color4 at >250. A code
     * outside 0 to 5, or a negative or NaN value, falls through every branch and ends at the gray
     * return below.
     */
    public static int getPollutantColor(Context context, int pollutant, double value) {
        int pm2_5_color = context.getResources().getColor(R.color.gray);
        if (pollutant == 0) {
            if (value > 250) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color6);
            } else if (value > 200) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color5);
            } else if (value > 150) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color4);
            } else if (value > 100) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color3);
            } else if (value > 50) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color2);
            } else if (value >= 0) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color1);
            }
        } else if (pollutant == 1) {
            if (value > 450) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color6);
            } else if (value > 350) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color5);
            } else if (value > 250) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color4);
            } else if (value > 150) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color3);
            } else if (value > 50) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color2);
            } else if (value >= 0) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color1);
            }
        } else if (pollutant == 2) {
            if (value > 1600) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color6);
            } else if (value > 800) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color5);
            } else if (value > 650) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color4);
            } else if (value > 500) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color3);
            } else if (value > 150) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color2);
            } else if (value >= 0) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color1);
            }
        } else if (pollutant == 3) {
            if (value > 2340) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color6);
            } else if (value > 1200) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color5);
            } else if (value > 700) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color4);
            } else if (value > 200) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color3);
            } else if (value > 100) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color2);
            } else if (value >= 0) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color1);
            }
        } else if (pollutant == 4) {
            if (value > 800) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color6);
            } else if (value > 400) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color5);
            } else if (value > 300) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color4);
            } else if (value > 200) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color3);
            } else if (value > 160) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color2);
            } else if (value >= 0) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color1);
            }
        } else if (pollutant == 5) {
            if (value > 90) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color6);
            } else if (value > 60) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color5);
            } else if (value > 35) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color4);
            } else if (value > 10) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color3);
            } else if (value > 5) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color2);
            } else if (value >= 0) {
                return pm2_5_color = context.getResources().getColor(R.color.aqi_color1);
            }
        }
        return pm2_5_color;
    }

    /**
     * Maps an AQI to a 0-based level using the same cut points as getAqiColor, so the result can
     * index a six-entry list; for example, 120 gives 2. There is no gray case here, so negatives
     * and NaN give 0.
     */
    public static int getAqiLevel(double value) {
        if (value > 300) {
            return 5;
        } else if (value > 200) {
            return 4;
        } else if (value > 150) {
            return 3;
        } else if (value > 100) {
            return 2;
        } else if (value > 50) {
            return 1;
        }
        return 0;
    }

    /**
     * Because aqi is an int, the closed ranges 0–50, 51–100 and so on meet without gaps. isTitle
     * chooses the title string instead of the tip string for the same band. Anything above 300,
     * and any negative value, reaches the else branch and gets the sixth title or tip.
     */
    public static String getAqiDescription(Context context, int aqi, boolean isTitle) {
        if (0 <= aqi && aqi <= 50) {
            return isTitle ? context.getResources().getString(R.string.aqi_title1) : context.getResources().getString(R.string.aqi_tip1);
        } else if (51 <= aqi && aqi <= 100) {
            return isTitle ? context.getResources().getString(R.string.aqi_title2) : context.getResources().getString(R.string.aqi_tip2);
        } else if (101 <= aqi && aqi <= 150) {
            return isTitle ? context.getResources().getString(R.string.aqi_title3) : context.getResources().getString(R.string.aqi_tip3);
        } else if (151 <= aqi && aqi <= 200) {
            return isTitle ? context.getResources().getString(R.string.aqi_title4) : context.getResources().getString(R.string.aqi_tip4);
        } else if (201 <= aqi && aqi <= 300) {
            return isTitle ? context.getResources().getString(R.string.aqi_title5) : context.getResources().getString(R.string.aqi_tip5);
        } else {
            return isTitle ? context.getResources().getString(R.string.aqi_title6) : context.getResources().getString(R.string.aqi_tip6);
        }
    }
    /**
     * After the first band the upper bounds are inclusive: 0–2, 3–5, 6–7, 8–10, then everything
     * above 10. Negative values also get uiv_1, because they pass uv < 3.
     */
    public static int getUvIndexColor(Context context, int uv) {
        if (uv < 3) {
            return context.getResources().getColor(R.color.uiv_1);
        } else if (uv <= 5) {
            return context.getResources().getColor(R.color.uiv_2);
        } else if (uv <= 7) {
            return context.getResources().getColor(R.color.uiv_3);
        } else if (uv <= 10) {
            return context.getResources().getColor(R.color.uiv_4);
        }
        return context.getResources().getColor(R.color.uiv_5);
    }
}
