/*
 * Draws one bitmap that slides along a line tilted 45 degrees around a random pivot, fading in and
 * out. It picks a new pivot and a new slide length between passes. The caller's progress sets the
 * pass, and a value at or above 1 means idle; the next pass is rolled once at the start of that
 * idle stretch.
 */
package scene.sunny;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.prisario.weather.module.scene.base.Interpolation;

import java.util.Random;

public class RaySprite {

	private final float angle;
	private final Rect bounds;

	private int width;
	private int height;
	/**
	 * Set while idle, so randomize runs once per idle stretch and not on every frame.
	 */
	private boolean active;
	private int segmentLength;
	private final Point pivot;

	private final Random random;

	private RaySprite(Random random, float angle) {
		super();
		this.random = random;
		bounds = new Rect();
		pivot = new Point();
		this.angle = angle;
	}

	public static RaySprite create() {
		return new RaySprite(new Random(), 45);
	}

	private void randomize() {
		// With a height of 2000 the ray slides 600 to 800 pixels and its pivot sits at y 600, with
		// x between half and 80% of the width.
		segmentLength = (int) (Interpolation.lerp(random.nextFloat(), 0.3f, 0.4f) * height);
		int x = (int) (Interpolation.lerp(random.nextFloat(), 0.5f, 0.8f) * width);
		int y = (int) (0.3f * height);
		pivot.set(x, y);
		// A fixed 6 by 96 rect; draw only moves it with offsetTo.
		bounds.set(0, 0, 6, 96);
	}

	public void draw(Canvas canvas, Bitmap bitmap, float progress, Paint paint) {
		// Outside the animation window: pick a new start position once
		if (progress >= 1) {
			if (!active) {
				active = true;
				randomize();
			}
			return;
		}
		// Leaving the idle branch clears the flag, so the next idle stretch rerolls.
		active = false;
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		canvas.save();
		// Rotating about the pivot turns the straight downward offset below into motion along the
		// tilted line.
		canvas.rotate(angle, pivot.x, pivot.y);
		bounds.offsetTo(pivot.x, (int) (pivot.y + segmentLength * progress));

		// Fade in over the first 30% and out over the last 30%
		float alpha;
		// Progress 0.15 and 0.85 both give alpha 0.5.
		if (progress < 0.3f) {
			alpha = progress / 0.3f;
		} else if (progress < 0.7f) {
			alpha = 1;
		} else {
			alpha = 1 - (progress - 0.7f) / 0.3f;
		}

		// Scaled by the scene fade left on the paint, which is restored afterwards.
		int sceneAlpha = paint.getAlpha();
		paint.setAlpha(Interpolation.lerpInt(alpha, 0, 255) * sceneAlpha / 255);
		canvas.drawBitmap(bitmap, null, bounds, paint);
		paint.setAlpha(sceneAlpha);
		canvas.restore();
	}

	public void resize(Matrix matrix, int width, int height) {
		this.width = width;
		this.height = height;
		// Rerolling at once keeps the pivot and slide length in step with the new size.
		randomize();
	}

}
