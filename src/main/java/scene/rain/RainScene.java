/*
 * Base for the day and night rain scenes. It loads a streak, a backdrop and a ripple sprite, then
 * builds 15 streaks and 6 ripples on the first resize. Each frame it draws the backdrop, then
 * every streak and ripple. Subclasses choose day or night through isNight, which also picks the
 * ripple sprite and the scene bitmap. onRelease clears both lists, so the next resize builds a
 * fresh set.
 */
package scene.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.BaseScene;
import com.prisario.weather.module.scene.base.BitmapLoader;
import com.prisario.weather.module.scene.base.Interpolation;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

/**
 * A scene of streaking rain
 */
public abstract class RainScene extends BaseScene
{
    /**
     * Filled only while empty, so later resizes keep objects sized for the first view dimensions.
     */
    private final List<RainStreak> streaks = new ArrayList<>();
    private final List<RainRipple> ripples = new ArrayList<>();
    private Rect backgroundBounds = new Rect();
    private Bitmap streakBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap rippleBitmap;

    @Override
    public void drawForeground(Canvas canvas, Paint paint)
    {
        // Each streak and ripple scales the scene fade set on the paint before them.
        super.drawForeground(canvas, paint);
        float f = loopProgress(100, true);
        // Backdrop opacity pulses up to 0.6 of full, e.g. 153 at full progress, which becomes 76
        // at a scene alpha of 0.5.
        paint.setAlpha((int) (Interpolation.lerp(f, 0f, 0.6f) * 255));
        paint.setAlpha((int) (alpha * paint.getAlpha()));
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            canvas.drawBitmap(backgroundBitmap, null, backgroundBounds, paint);
        }
        // Resets to the plain scene fade, so streaks and ripples scale from it rather than from
        // the backdrop pulse.
        paint.setAlpha((int) (255 * alpha));
        for (RainStreak streak : streaks)
        {
            streak.draw(canvas, viewWidth, viewHeight, paint);
        }
        for (RainRipple ripple : ripples)
        {
            ripple.draw(canvas, viewWidth, viewHeight, paint);
        }
    }

    @Override
    protected final int getBitmapResId()
    {
        return isNight() ? R.raw.rain_scene_night : R.raw.rain_scene_day;
    }

    protected abstract boolean isNight();

    @Override
    protected void onInit(Context context)
    {
        super.onInit(context);
        streakBitmap = BitmapLoader.loadBitmap(context, R.raw.rain_sprite_rain);
        backgroundBitmap = BitmapLoader.loadBitmap(context, R.raw.rain_sprite_rain_bg);
        rippleBitmap = BitmapLoader.loadBitmap(context, isNight() ? R.raw.rain_sprite_ripple_night : R.raw.rain_sprite_ripple_day);
    }

    @Override
    protected void onResize(int width, int height)
    {
        super.onResize(width, height);
        // Needs onInit to have loaded the backdrop, because its size is read without a null check.
        backgroundBounds.set(mapCenteredRect(matrix, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), 360, 540));
        if (streaks.isEmpty())
        {
            for (int i = 0; i < 15; i++)
            {
                streaks.add(RainStreak.create(streakBitmap, width, height));
            }
        }
        if (ripples.isEmpty())
        {
            for (int i = 0; i < 6; i++)
            {
                ripples.add(RainRipple.create(rippleBitmap, width, height));
            }
        }
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();
        // Emptying the lists lets the next onResize recreate streaks and ripples with the newly
        // loaded sprites.
        streaks.clear();
        ripples.clear();
        recycleBitmap(streakBitmap);
        recycleBitmap(backgroundBitmap);
        recycleBitmap(rippleBitmap);
    }
}
