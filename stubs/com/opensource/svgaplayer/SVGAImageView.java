// Stand-in for the SVGA player (com.opensource.svgaplayer.SVGAImageView): an ImageView showing the entity's still image, no animation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the entity's image; an entity whose asset was no image leaves the view as it is.
     */
    public void setVideoItem(SVGAVideoEntity videoItem) {
        if (videoItem != null && videoItem.bitmap != null) {
            setImageBitmap(videoItem.bitmap);
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
    }

    public void stopAnimation(boolean clear) {
    }
}
