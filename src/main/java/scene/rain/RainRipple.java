/*
 * Animates one ripple sprite near the bottom of the view. Each draw grows its scale from 0.5 by a
 * random step, and once the scale reaches 1 the ripple moves to a new random spot. The owning
 * scene supplies the paint and the view size every frame.
 */
package scene.rain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.Interpolation;

import java.util.Random;

/**
 * A ripple from falling rain
 */
public class RainRipple
{
    private final Bitmap bitmap;
    private final Rect bounds;
    private final Random random;
    private float scale = 0.5f;

    private RainRipple(Bitmap bitmap, Rect bounds, Random random, int width, int height)
    {
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.random = random;
    }

    /**
     * Picks a 48–82 by 8–12 rectangle at a random x and at a y within 80–95% of the height. The
     * width must be positive for nextInt.
     */
    public static RainRipple create(Bitmap bitmap, int width, int height)
    {
        Random random = new Random();
        int w = Interpolation.lerpInt(random.nextFloat(), 48, 82);
        int h = Interpolation.lerpInt(random.nextFloat(), 8, 12);
        int y = Interpolation.lerpInt(random.nextFloat(), (int) (height * 0.8f), (int) (height * 0.95f));
        Rect bounds = new Rect(0, 0, w, h);
        bounds.offsetTo(random.nextInt(width), y);
        int delay = Interpolation.lerpInt(random.nextFloat(), 24, 48);
        return new RainRipple(bitmap, bounds, random, delay, y);
    }

    private void reset(int width, int height)
    {
        scale = 0.5f;
        int y = Interpolation.lerpInt(random.nextFloat(), (int) (height * 0.8f), (int) (height * 0.95f));
        bounds.offsetTo(random.nextInt(width), y);
    }

    private void grow(int width, int height)
    {
        // Steps of 0.05–0.1 mean a ripple lasts five to ten draws before it restarts.
        scale += Interpolation.lerp(random.nextFloat(), 0.05f, 0.1f);
        if (scale >= 1)
        {
            reset(width, height);
        }
    }

    public void draw(Canvas canvas, int width, int height, Paint paint)
    {
        grow(width, height);
        // Half of the scene-wide fade left on the paint.
        int sceneAlpha = paint.getAlpha();
        // For example, a scene alpha of 200 gives 128*200/255 = 100. The original alpha is put
        // back after drawing.
        paint.setAlpha(128 * sceneAlpha / 255);

        canvas.save();
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
        paint.setAlpha(sceneAlpha);
    }
}
