/*
 * Night snow scene that swaps in the night background and house sprite and adds a pulsing light
 * drawn over the snow. onInit loads the light after the base sprites. onResize reads the light's
 * size, so it must follow onInit.
 */
package scene.snow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.BitmapLoader;

import weather.forecast.live.weather.R;

public class SnowNightScene extends SnowScene
{
    private final Rect lightBounds = new Rect();
    private Bitmap lightBitmap;

    @Override
    public void drawForeground(Canvas canvas, Paint paint)
    {
        super.drawForeground(canvas, paint);
        // Intensity falls as loop progress rises. At zero the light is skipped; otherwise it is
        // scaled by the scene fade, e.g. progress 0.5 at alpha 1 gives 127.
        int intensity = (int) ((1 - loopProgress(3000, true)) * 255);
        if (intensity != 0 && lightBitmap != null && !lightBitmap.isRecycled())
        {
            paint.setAlpha(intensity);
            paint.setAlpha((int) (alpha * paint.getAlpha()));
            canvas.drawBitmap(lightBitmap, null, lightBounds, paint);
        }
    }

    @Override
    protected void onInit(Context context)
    {
        super.onInit(context);
        lightBitmap = BitmapLoader.loadBitmap(context, R.raw.snow_sprite_light);
    }

    @Override
    protected int getBitmapResId()
    {
        return R.raw.snow_scene_night;
    }

    @Override
    public void onResize(int width, int height)
    {
        super.onResize(width, height);
        lightBounds.set(mapCenteredRect(matrix, lightBitmap.getWidth(), lightBitmap.getHeight(), 1084, 2160));
    }

    /**
     * Read by SnowScene.onInit to load the house sprite.
     */
    @Override
    protected int getHouseRes()
    {
        return R.raw.snow_sprite_house_night;
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();
        recycleBitmap(lightBitmap);
    }
}
