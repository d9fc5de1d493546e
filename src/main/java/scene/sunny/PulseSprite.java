/*
 * Draws a bitmap in a fixed square that grows and brightens as progress rises, centred on a
 * design-space point mapped by the scene matrix. setMatrix must be called first, or the bounds
 * stay empty.
 */
package scene.sunny;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prisario.weather.module.scene.base.Interpolation;

public class PulseSprite {

	private final float x;
	private final float y;
	private final int size;
	private final Rect bounds;

	private PulseSprite(float x, float y, int size) {
		super();
		this.x = x;
		this.y = y;
		this.size = size;
		this.bounds = new Rect();
	}

	public static PulseSprite create(float x, float y, int size) {
		return new PulseSprite(x, y, size);
	}

	public void draw(Canvas canvas, Bitmap bitmap, float progress, Paint paint) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// Progress 0 draws at 10% size and 1 at full size, scaled about the square's centre so the
		// sprite pulses in place.
		float scale = Interpolation.lerp(progress, 0.1f, 1);
		canvas.save();
		canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
		// This scales any alpha set earlier, so the scene fade also reaches these sprites.
		int alpha = paint.getAlpha();
		// Peak opacity is 200 of 255 before the scene fade: scale 0.5 under alpha 128 gives 200 *
		// 0.5 * 128 / 255, about 50.
		paint.setAlpha((int) (200 * scale * alpha / 255f));
		canvas.drawBitmap(bitmap, null, bounds, paint);
		paint.setAlpha(alpha);
		canvas.restore();
	}

	public void setMatrix(Matrix matrix) {
		RectF rect = new RectF(0, 0, size, size);
		// Shifting by half the size makes (x, y) the centre, and the mapping then applies both
		// scale and translation.
		rect.offsetTo(x - size / 2f, y - size / 2f);
		matrix.mapRect(rect);
		bounds.set((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
	}

}
