/*
 * Moves a small bitmap along a path, with its top-left corner on the current path point mapped
 * through the scene matrix and a fresh random alpha on each frame, which makes it flicker.
 */
package scene.sunny;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prisario.weather.module.scene.base.Interpolation;

import java.util.Random;

public class PathSprite {

	private final PathMeasure pathMeasure;
	private final float length;
	private Matrix matrix;
	private final int size;
	private final float[] position;
	private final Rect bounds;

	private final Random random;

	private PathSprite(Random random, Path path, int size) {
		super();
		this.random = random;
		this.bounds = new Rect();
		this.pathMeasure = new PathMeasure(path, false);
		// The length is measured once here, and draw turns progress 0..1 into a distance along it.
		this.length = pathMeasure.getLength();
		this.position = new float[2];
		this.size = size;
	}

	public static PathSprite create(Path path) {
		return new PathSprite(new Random(), path, 16);
	}

	public void draw(Canvas canvas, Bitmap bitmap, float progress, Paint paint) {
		if (matrix == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// Random alpha each frame gives a flickering glow, scaled by the scene fade left on the paint
		int sceneAlpha = paint.getAlpha();
		// The random level is scaled by the incoming alpha in integer math: a level of 200 under a
		// paint alpha of 128 gives 200 * 128 / 255 = 100.
		paint.setAlpha(Interpolation.lerpInt(random.nextFloat(), 80, 255) * sceneAlpha / 255);
		pathMeasure.getPosTan(length * progress, position, null);
		matrix.mapPoints(position);
		// Only the offset changes per frame; the width and height come from setMatrix, and the
		// path point marks the top-left corner, not the centre.
		bounds.offsetTo((int) position[0], (int) position[1]);
		canvas.drawBitmap(bitmap, null, bounds, paint);
		paint.setAlpha(sceneAlpha);
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
		// A size-by-size square at the origin is mapped, and only its width and height matter,
		// because draw moves the rect with offsetTo.
		RectF rect = new RectF(0, 0, size, size);
		matrix.mapRect(rect);
		bounds.set((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
	}

}
