/*
 * Draws a house backdrop and 40 snowflakes over the base scene bitmap, with every layer sharing
 * the scene fade set on the paint. onInit reads the display density and loads the house and two
 * flake sprites. The first resize then places the house and creates the flakes, which live until
 * onRelease clears them.
 */
package scene.snow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.BaseScene;
import com.prisario.weather.module.scene.base.BitmapLoader;
import com.lb.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

/**
 * A scene of falling snow
 */
public class SnowScene extends BaseScene
{
    private final Rect bounds = new Rect();
    private Bitmap backgroundBitmap;
    private Bitmap flakeBitmap;
    private Bitmap flakeBitmap2;
    private List<SnowFlake> flakes = new ArrayList<>();
    private float density;

    @Override
    public void drawForeground(Canvas canvas, Paint paint)
    {
        paint.setAlpha((int) (alpha * 255));
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            canvas.drawBitmap(backgroundBitmap, null, bounds, paint);
        }
        for (SnowFlake flake : flakes)
        {
            flake.draw(canvas, viewWidth, viewHeight, paint);
        }
    }

    @Override
    protected int getBitmapResId()
    {
        return R.raw.snow_scene_day;
    }

    @Override
    protected void onInit(Context context)
    {
        // Density scales flake sizes; subclasses change the house sprite through getHouseRes.
        density = ScreenUtils.getDisplayMetrics(context).density;
        backgroundBitmap = BitmapLoader.loadBitmap(context, getHouseRes());
        flakeBitmap = BitmapLoader.loadBitmap(context, R.raw.snow_sprite_snow_1);
        flakeBitmap2 = BitmapLoader.loadBitmap(context, R.raw.snow_sprite_snow_2);
    }

    @Override
    public void onResize(int width, int height)
    {
        super.onResize(width, height);
        bounds.set(mapCenteredRect(matrix, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), 1084, 2160));
        // Only the first resize builds flakes, so their starting spots use that first size. Later
        // resets use the current view size passed to draw.
        if (flakes.isEmpty())
        {
            for (int i = 0; i < 40; i++)
            {
                // The first 13 flakes use the first flake sprite, and the other 27 use the second.
                flakes.add(SnowFlake.create(i < 13 ? flakeBitmap : flakeBitmap2, width, height, density));
            }
        }
    }

    @Override
    protected void onRelease()
    {
        flakes.clear();
        recycleBitmap(backgroundBitmap);
        recycleBitmap(flakeBitmap);
        recycleBitmap(flakeBitmap2);
    }

    protected int getHouseRes()
    {
        return R.raw.snow_sprite_house_day;
    }
}
