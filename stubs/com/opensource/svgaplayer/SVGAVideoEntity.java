// Stand-in for the SVGA player (com.opensource.svgaplayer.SVGAVideoEntity): holds the asset's image when it decodes as one, no animation.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {

    final Bitmap bitmap;

    SVGAVideoEntity(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
