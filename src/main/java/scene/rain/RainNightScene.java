/*
 * Night rain scene that draws two flare sprites on top of the shared rain layers. onInit loads
 * both flare bitmaps after the base sprites, and onResize places them with the scene matrix.
 * drawForeground draws them each frame after the rain, so onInit must run before onResize.
 * onRelease recycles them after the base release.
 */
package scene.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.BitmapLoader;
import com.prisario.weather.module.scene.base.Interpolation;

import weather.forecast.live.weather.R;

public class RainNightScene extends RainScene
{
    private final Rect flareBounds = new Rect();
    private final Rect flareBounds2 = new Rect();
    private Bitmap flareBitmap;
    private Bitmap flareBitmap2;

    @Override
    public void drawForeground(Canvas canvas, Paint paint)
    {
        super.drawForeground(canvas, paint);
        if (flareBitmap != null && !flareBitmap.isRecycled())
        {
            // The tilt swings between 0 and -15 degrees over the 5000 loop. It pivots about the
            // second flare's center, not this flare's own bounds.
            float rotation = Interpolation.lerp(loopProgress(5000, true), 0f, -15f);
            paint.setAlpha(Interpolation.lerpInt(loopProgress(1000, true), 25, 255));
            // Scales the 25–255 pulse by the scene fade, e.g. 255 at alpha 0.5 gives 127.
            paint.setAlpha((int) (alpha * paint.getAlpha()));

            canvas.save();
            canvas.rotate(rotation, flareBounds2.centerX(), flareBounds2.centerY());
            canvas.drawBitmap(flareBitmap, null, flareBounds, paint);
            canvas.restore();
        }

        if (flareBitmap2 != null && !flareBitmap2.isRecycled())
        {
            paint.setAlpha(Interpolation.lerpInt(loopProgress(5000, true), 25, 255));
            paint.setAlpha((int) (alpha * paint.getAlpha()));
            canvas.drawBitmap(flareBitmap2, null, flareBounds2, paint);
        }
    }

    @Override
    protected boolean isNight()
    {
        return true;
    }

    @Override
    protected void onInit(Context context)
    {
        super.onInit(context);
        flareBitmap = BitmapLoader.loadBitmap(context, R.raw.rain_sprite_light_1);
        flareBitmap2 = BitmapLoader.loadBitmap(context, R.raw.rain_sprite_light_2);
    }

    @Override
    protected void onResize(int width, int height)
    {
        super.onResize(width, height);
        // Reads the flare sizes without the null checks that drawForeground uses, so both bitmaps
        // must already be loaded.
        flareBounds.set(mapCenteredRect(matrix, flareBitmap.getWidth(), flareBitmap.getHeight(), 902, 1854));
        flareBounds2.set(mapCenteredRect(matrix, flareBitmap2.getWidth(), flareBitmap2.getHeight(), 1220, 1870));
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();
        recycleBitmap(flareBitmap);
        recycleBitmap(flareBitmap2);
    }
}
