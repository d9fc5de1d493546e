/*
 * Runs RenderScript's intrinsic blur over a bitmap and copies the result back into that same
 * bitmap. Each call creates a RenderScript context, input and output allocations and the script,
 * and the finally block destroys whichever of them were created, even when a step throws.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rsScript = null;
        Allocation blurInput = null;
        Allocation blurOutput = null;
        ScriptIntrinsicBlur blurScript = null;
        try {
            rsScript = RenderScript.create(context);
            rsScript.setMessageHandler(new RenderScript.RSMessageHandler());
            blurInput = Allocation.createFromBitmap(rsScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            blurOutput = Allocation.createTyped(rsScript, blurInput.getType());
            // The script works on four unsigned bytes per pixel, the layout of an ARGB_8888
            // bitmap.
            blurScript = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
            blurScript.setInput(blurInput);
            // setRadius accepts values above 0 up to 25 and throws outside that range.
            blurScript.setRadius(radius);
            blurScript.forEach(blurOutput);
            // Overwrites the caller's bitmap, so the returned object is the argument itself.
            blurOutput.copyTo(bitmap);
            return bitmap;
        } finally {
            if (rsScript != null) {
                rsScript.destroy();
            }
            if (blurInput != null) {
                blurInput.destroy();
            }
            if (blurOutput != null) {
                blurOutput.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }
    }
}
