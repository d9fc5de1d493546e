/*
 * Adds two drifting clouds and a lightning flash on top of what RainScene.drawForeground draws.
 * The constructor builds the rects and the random source, and onInit loads the cloud and bolt
 * bitmaps and the drift distance. onResize places the clouds. drawForeground runs a small state
 * machine: while the lightning window is open, the current bolt flashes behind the first cloud or
 * over the second, and once the window closes, one new bolt is picked for the next opening.
 * onResize reads the bitmap sizes, so onInit must come first.
 */
package scene.thunder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.prisario.weather.module.scene.base.BitmapLoader;
import com.prisario.weather.module.scene.base.Interpolation;
import com.lb.library.DisplayUtils;

import java.util.Random;

import scene.rain.RainScene;
import weather.forecast.live.weather.R;

public class ThunderDayScene extends RainScene {

	private final Rect cloudBounds1;
	private final Rect cloudBounds2;
	private final Rect drawBounds;
	/**
	 * Horizontal drift in pixels, converted from 10 dp for the device.
	 */
	private int cloudTravel;
	private Bitmap cloudBitmap1;
	private Bitmap cloudBitmap2;
	private Bitmap lightningBitmap1;
	private Bitmap lightningBitmap2;
	/**
	 * Set while the window is open, so the bolt is rerolled only once per closed stretch instead
	 * of on every frame.
	 */
	private boolean flashPending;
	/**
	 * 0 flashes lightningBitmap1 with the first cloud and 1 flashes lightningBitmap2 with the
	 * second; it starts at 0.
	 */
	private int lightningIndex;
	private Random random;
	private final AccelerateDecelerateInterpolator interpolator;

	public ThunderDayScene() {
		super();
		cloudBounds1 = new Rect();
		cloudBounds2 = new Rect();
		drawBounds = new Rect();
		random = new Random();
		interpolator = new AccelerateDecelerateInterpolator();
	}

	@Override
	protected boolean isNight() {
		return false;
	}

	private void drawCloud(Canvas canvas, Bitmap bitmap, Rect bounds, Paint paint) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// This overwrites any alpha the lightning left, so clouds always use the plain scene fade.
		paint.setAlpha((int) (255 * alpha));
		canvas.drawBitmap(bitmap, null, bounds, paint);
	}

	private void drawLightning(Canvas canvas, Bitmap bitmap, Rect bounds, float progress, Paint paint) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// Triangle wave, then only its lower half is shown as a short flash
		float alpha;
		if (progress < 0.5f) {
			alpha = progress * 2;
		} else {
			alpha = (1 - (progress - 0.5f) * 2);
		}
		// Trace: progress 0.1 gives 0.2, shown as 0.4; progress 0.3 gives 0.6, cut to 0; progress
		// 0.9 gives 0.2 again. So the bolt shows only in the first and last quarter of the window,
		// brightest just before 0.25 and just after 0.75.
		alpha = alpha < 0.5f ? alpha * 2 : 0;
		// The accelerate-decelerate curve eases the flash and still maps 0 to 0 and 1 to 1.
		alpha = interpolator.getInterpolation(alpha);
		paint.setAlpha(Interpolation.lerpInt(alpha, 0, 255));
		// Scaling by the scene alpha makes the bolt fade along with the scene.
		paint.setAlpha((int) (paint.getAlpha() * this.alpha));
		canvas.drawBitmap(bitmap, null, bounds, paint);
	}

	@Override
	public void drawForeground(Canvas canvas, Paint paint) {
		super.drawForeground(canvas, paint);
		float lightningProgress = cycleProgress(1000, 5000);
		// A value above 1 from cycleProgress is treated as the gap between flashes.
		boolean displayLightning = lightningProgress <= 1;
		// A new bolt is chosen once the lightning window has closed
		if (!displayLightning) {
			if (flashPending) {
				flashPending = false;
				// nextInt(2) returns 0 or 1 and so picks which cloud flashes next.
				lightningIndex = random.nextInt(2);
			}
		} else {
			flashPending = true;
		}
		float cloudProgress = loopProgress(2000, true);
		// Drift example: with left 100 and cloudTravel 30, the cloud moves between 100 and 130 as
		// cloudProgress goes from 0 to 1.
		int left = Interpolation.lerpInt(cloudProgress, cloudBounds1.left, cloudBounds1.left + cloudTravel);
		// Both clouds share drawBounds, so it is reset from the base rect each time instead of
		// piling up offsets.
		drawBounds.set(cloudBounds1);
		drawBounds.offsetTo(left, drawBounds.top);
		if (displayLightning && lightningIndex == 0) {
			drawLightning(canvas, lightningBitmap1, drawBounds, lightningProgress, paint);
		}
		drawCloud(canvas, cloudBitmap1, drawBounds, paint);

		cloudProgress = loopProgress(2000, true);
		left = Interpolation.lerpInt(cloudProgress, cloudBounds2.left, cloudBounds2.left + cloudTravel);
		drawBounds.set(cloudBounds2);
		drawBounds.offsetTo(left, drawBounds.top);
		drawCloud(canvas, cloudBitmap2, drawBounds, paint);
		// This is drawn after its cloud, so the second bolt lies over it.
		if (displayLightning && lightningIndex == 1) {
			drawLightning(canvas, lightningBitmap2, drawBounds, lightningProgress, paint);
		}
	}

	@Override
	protected void onInit(Context context) {
		super.onInit(context);
		cloudBitmap1 = BitmapLoader.loadBitmap(context, R.raw.thunder_sprite_cloud_day_1);
		cloudBitmap2 = BitmapLoader.loadBitmap(context, R.raw.thunder_sprite_cloud_day_2);
		lightningBitmap1 = BitmapLoader.loadBitmap(context, R.raw.thunder_sprite_lightning_day_1);
		lightningBitmap2 = BitmapLoader.loadBitmap(context, R.raw.thunder_sprite_lightning_day_2);
		cloudTravel = DisplayUtils.dpToPx(context, 10f);
	}

	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
		// Each cloud is sized from its bitmap and placed at a fixed design point, so the bitmaps
		// loaded in onInit must exist by now.
		cloudBounds1.set(mapCenteredRect(matrix, cloudBitmap1.getWidth(), cloudBitmap1.getHeight(), 234, 1758));
		cloudBounds2.set(mapCenteredRect(matrix, cloudBitmap2.getWidth(), cloudBitmap2.getHeight(), 1158, 1490));
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		recycleBitmap(cloudBitmap1);
		recycleBitmap(cloudBitmap2);
		recycleBitmap(lightningBitmap1);
		recycleBitmap(lightningBitmap2);
	}

}
