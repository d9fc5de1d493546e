/*
 * Blurs with tent-shaped weights in two passes over the pixel array. A horizontal pass turns each
 * row's packed pixels into per-channel averages in r, g and b. A vertical pass then averages those
 * down each column and writes them back with the original alpha. Each pass keeps a ring buffer of
 * the current window plus running sums, so moving one pixel costs the same whatever the radius,
 * and edge pixels are repeated past the border.
 */
package app.blur;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class StackBlur {

    /**
     * Stack blur over the RGB channels; the alpha channel is kept.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap, Bitmap.Config config) {
        Bitmap bitmap = sentBitmap;
        // With canReuseInBitmap true the given bitmap itself is overwritten; otherwise a mutable
        // copy in config is blurred and returned.
        if (!canReuseInBitmap) {
            bitmap = sentBitmap.copy(config, true);
        }
        // The radius check comes after the copy, so a radius below 1 yields null even when a copy
        // was made.
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[(w * h)];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window width in pixels: radius 40 gives 81.
        int div = (radius * 2) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // Sum of the tent weights 1..radius+1..1, which is (radius+1) squared: radius 40 gives 41,
        // squared 1681.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup table replacing per-pixel division; the largest weighted sum is 255 times divsum,
        // so 256 times divsum entries always suffice.
        int[] dv = new int[(256 * divsum)];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = i / divsum;
        }
        // Ring buffer of div slots, each holding the red, green and blue of one pixel in the
        // window.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
        int stackpointer;
        int rbs;
        int yw = 0;
        int yi = 0;
        int r1 = radius + 1;
        // horizontal pass
        for (int y = 0; y < h; y++) {
            int bsum = 0;
            int gsum = 0;
            int rsum = 0;
            int boutsum = 0;
            int goutsum = 0;
            int routsum = 0;
            int binsum = 0;
            int ginsum = 0;
            int rinsum = 0;
            // Primes the window for the first pixel of the row. Offsets below 0 or past wm reuse
            // the edge pixel, and each weight is radius+1 minus the distance. The centre and left
            // half go to the out sums, the right half to the in sums.
            int i2 = -radius;
            while (i2 <= radius) {
                int p = pix[Math.min(wm, Math.max(i2, 0)) + yi];
                int x = i2 + radius;
                stack[x][0] = (p & 0xff0000) >> 16;
                stack[x][1] = (p & 65280) >> 8;
                stack[x][2] = p & 255;
                x = r1 - Math.abs(i2);
                rsum += stack[i2 + radius][0] * x;
                gsum += stack[i2 + radius][1] * x;
                bsum += stack[i2 + radius][2] * x;
                if (i2 > 0) {
                    rinsum += stack[i2 + radius][0];
                    ginsum += stack[i2 + radius][1];
                    binsum += stack[i2 + radius][2];
                } else {
                    routsum += stack[i2 + radius][0];
                    goutsum += stack[i2 + radius][1];
                    boutsum += stack[i2 + radius][2];
                }
                i2++;
            }

            stackpointer = radius;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Slides the window right: the out sum is taken off once and the oldest slot
                // leaves it. The incoming pixel at x+radius+1, clamped to wm, then takes that slot
                // and joins the in sum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int stackstart = (stackpointer - radius) + div;
                rbs = stackstart;
                rbs %= div;
                routsum -= stack[rbs][0];
                goutsum -= stack[rbs][1];
                boutsum -= stack[rbs][2];
                // The incoming column depends only on x, so it is computed in the first row and
                // reused for every later row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p2 = pix[yw + vmin[x]];
                stack[rbs][0] = (p2 & 0xff0000) >> 16;
                stack[rbs][1] = (p2 & 65280) >> 8;
                stack[rbs][2] = p2 & 255;
                rinsum += stack[rbs][0];
                ginsum += stack[rbs][1];
                binsum += stack[rbs][2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The new centre slot moves from the in sums to the out sums.
                stackpointer = (stackpointer + 1) % div;
                rbs = stackpointer % div;
                routsum += stack[rbs][0];
                goutsum += stack[rbs][1];
                boutsum += stack[rbs][2];
                rinsum -= stack[rbs][0];
                ginsum -= stack[rbs][1];
                binsum -= stack[rbs][2];
                yi++;
            }
            yw += w;
        }
        // vertical pass
        for (int x2 = 0; x2 < w; x2++) {
            int bsum2 = 0;
            int gsum2 = 0;
            int rsum2 = 0;
            int boutsum2 = 0;
            int goutsum2 = 0;
            int routsum2 = 0;
            int binsum2 = 0;
            int ginsum2 = 0;
            int rinsum2 = 0;
            // yp starts radius rows above the top; Math.max clamps those rows to row 0.
            int yp = -radius * w;
            for (int i2 = -radius; i2 <= radius; i2++) {
                int yi2 = Math.max(0, yp) + x2;
                stack[i2 + radius][0] = r[yi2];
                stack[i2 + radius][1] = g[yi2];
                stack[i2 + radius][2] = b[yi2];
                int rbs3 = radius + 1 - Math.abs(i2);
                rsum2 += r[yi2] * rbs3;
                gsum2 += g[yi2] * rbs3;
                bsum2 += b[yi2] * rbs3;
                if (i2 > 0) {
                    rinsum2 += stack[i2 + radius][0];
                    ginsum2 += stack[i2 + radius][1];
                    binsum2 += stack[i2 + radius][2];
                } else {
                    routsum2 += stack[i2 + radius][0];
                    goutsum2 += stack[i2 + radius][1];
                    boutsum2 += stack[i2 + radius][2];
                }
                // yp stops advancing at row hm, so window rows below the bottom repeat the last
                // row.
                if (i2 < hm) {
                    yp += w;
                }
            }

            int yi3 = x2;
            stackpointer = radius;
            for (int y2 = 0; y2 < h; y2++) {
                // The mask keeps the top (alpha) byte of the source pixel; red, green and blue
                // come from the lookup table.
                pix[yi3] = (((pix[yi3] & -16777216) | (dv[rsum2] << 16)) | (dv[gsum2] << 8)) | dv[bsum2];
                rsum2 -= routsum2;
                gsum2 -= goutsum2;
                bsum2 -= boutsum2;
                int stackstart2 = (stackpointer - radius) + div;
                rbs = stackstart2;
                rbs %= div;
                routsum2 -= stack[rbs][0];
                goutsum2 -= stack[rbs][1];
                boutsum2 -= stack[rbs][2];
                if (x2 == 0) {
                    // vmin is reused here as row offsets of the incoming row, clamped to hm and
                    // filled during the first column; its length max(w, h) covers both uses.
                    vmin[y2] = Math.min(y2 + r1, hm) * w;
                }
                int p3 = vmin[y2] + x2;
                stack[rbs][0] = r[p3];
                stack[rbs][1] = g[p3];
                stack[rbs][2] = b[p3];
                rinsum2 += stack[rbs][0];
                ginsum2 += stack[rbs][1];
                binsum2 += stack[rbs][2];
                rsum2 += rinsum2;
                gsum2 += ginsum2;
                bsum2 += binsum2;
                stackpointer = (stackpointer + 1) % div;
                rbs = stackpointer % div;
                routsum2 += stack[rbs][0];
                goutsum2 += stack[rbs][1];
                boutsum2 += stack[rbs][2];
                rinsum2 -= stack[rbs][0];
                ginsum2 -= stack[rbs][1];
                binsum2 -= stack[rbs][2];
                yi3 += w;
            }
        }
        // setPixels needs a mutable bitmap.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
