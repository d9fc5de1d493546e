/*
 * Moves one snowflake sprite along a slowly wandering heading close to straight down. When it
 * leaves either side or passes its own random floor, it drops back above the top at a new x. The
 * scene calls draw once per frame, which moves the flake and then draws it with the paint as
 * given.
 */
package scene.snow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.Interpolation;

import java.util.Random;

/**
 * A snowflake
 */
public class SnowFlake
{
    private final Bitmap bitmap;
    private final Rect bounds;
    private final Random random;
    private final float drift;
    private float angle;
    private int fallLimit;

    SnowFlake(Bitmap bitmap, Rect bounds, Random random, float angle, float drift, int fallLimit)
    {
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.random = random;
        this.angle = angle;
        this.drift = drift;
        this.fallLimit = fallLimit;
    }

    public static SnowFlake create(Bitmap bitmap, int width, int height, float density)
    {
        Random random = new Random();
        // Size is 4–10 scaled by display density, e.g. 8–20 px at density 2.
        int size = (int) (Interpolation.lerpInt(random.nextFloat(), 4, 10) * density);
        Rect bounds = new Rect(0, 0, size, size);
        // The first floor is 50–80% of the height; later resets use 33–80%.
        int fallLimit = Interpolation.lerpInt(random.nextFloat(), (int) (height * 0.5f), (int) (height * 0.8f));
        bounds.offsetTo(random.nextInt(width), Interpolation.lerpInt(random.nextFloat(), 0, fallLimit));

        // Nearly straight down, within ±0.05 rad
        float angle = random.nextFloat() * 25 / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;
        float drift = Interpolation.lerp(random.nextFloat(), 2, 4);

        return new SnowFlake(bitmap, bounds, random, angle, drift, fallLimit);
    }

    private boolean isOnScreen(int width, int fallLimit)
    {
        return bounds.left >= -bounds.width() - 1 && bounds.right <= width && bounds.top >= -bounds.height() - 1 && bounds.bottom < fallLimit;
    }

    private void move(int width, int height)
    {
        // Each step truncates to whole pixels. Near vertical, drift*|cos| stays below 1, so
        // sideways motion is zero until the heading wanders far enough. A drift of 2–4 moves the
        // flake 1–3 px down.
        bounds.offset((int) (drift * Math.cos(angle)), (int) (drift * Math.sin(angle)));
        // A random walk of at most ±0.0025 rad per frame.
        angle += Interpolation.lerp(random.nextFloat(), -25, 25) / 10000f;
        if (!isOnScreen(width, fallLimit))
        {
            reset(width, height);
        }
    }

    private void reset(int width, int height)
    {
        fallLimit = Interpolation.lerpInt(random.nextFloat(), (int) (height * 0.33f), (int) (height * 0.8f));
        bounds.offsetTo(random.nextInt(width), -bounds.height() - 1);
        angle = random.nextFloat() * 25 / 25f * 0.1f + (float) (Math.PI / 2) - 0.05f;
    }

    public void draw(Canvas canvas, int width, int height, Paint paint)
    {
        move(width, height);
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}
