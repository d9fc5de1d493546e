/*
 * Moves one rain sprite straight down by its fixed speed each draw and fades it as it nears a
 * random cutoff line. The horizontal range passed in is widened by tan(15°), so streaks can spawn
 * beyond the right edge. A streak restarts just above the top at a new x once it leaves that
 * range, its bottom passes the cutoff, or it has travelled as far as the cutoff.
 */
package scene.rain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.Interpolation;

import java.util.Random;

/**
 * A falling rain streak
 */
public class RainStreak
{
    private final Bitmap bitmap;
    private final Rect bounds;
    private final Random random;
    private final int speed;
    private int resetY;
    private float travel;

    private RainStreak(Bitmap bitmap, Rect bounds, Random random, int speed, int height)
    {
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.random = random;
        this.speed = speed;
        this.resetY = height;
    }

    public static RainStreak create(Bitmap bitmap, int width, int height)
    {
        Random random = new Random();
        int w = Interpolation.lerpInt(random.nextFloat(), 12, 32);
        int h = Interpolation.lerpInt(random.nextFloat(), 80, 256);
        // The cutoff lies at 70–90% of the height, so a streak spawned below it resets on its
        // first draw.
        int resetY = Interpolation.lerpInt(random.nextFloat(), (int) (height * 0.7f), (int) (height * 0.9f));
        Rect bounds = new Rect(0, 0, w, h);
        // The spawn area extends past the width by a factor of tan(15°)
        bounds.offsetTo(random.nextInt((int) (width * (Math.tan(Math.toRadians(15)) + 1))), random.nextInt(height));
        int speed = Interpolation.lerpInt(random.nextFloat(), 256, 512);
        return new RainStreak(bitmap, bounds, random, speed, resetY);
    }

    private boolean isOnScreen(int width, int height)
    {
        // Called with the cutoff as height, so travel must stay below resetY. This keeps
        // travel/resetY under 1 whenever a streak is drawn.
        return bounds.left >= -bounds.width() - 1 && bounds.right <= width && bounds.top >= -bounds.height() - 1 && bounds.bottom < height && travel < height;
    }

    private void advance(int width, int height)
    {
        bounds.offset(0, speed);
        travel += speed;
        if (!isOnScreen(width, resetY))
        {
            reset(width, height);
        }
    }

    private void reset(int width, int height)
    {
        resetY = Interpolation.lerpInt(random.nextFloat(), (int) (height * 0.7f), (int) (height * 0.9f));
        bounds.offsetTo(random.nextInt(width), -bounds.height() - 1);
        travel = 0;
    }

    public void draw(Canvas canvas, int width, int height, Paint paint)
    {
        advance((int) (width * (Math.tan(Math.toRadians(15)) + 1)), height);
        // Fade out over the second half of the fall
        float f = travel / resetY;
        int sceneAlpha = paint.getAlpha();
        // The int cast happens before the scene scaling. An f below 0.5 gives 54, and f = 0.75
        // gives 0.15*180 = 27; either is then multiplied by sceneAlpha/255.
        paint.setAlpha((int) ((f < 0.5f ? 0.3f : 0.3f - (f - 0.5f) * 0.6f) * 180) * sceneAlpha / 255);

        canvas.save();
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
        paint.setAlpha(sceneAlpha);
    }
}
