// Stand-in for the SVGA player (com.opensource.svgaplayer.SVGAParser): reads the asset on a background thread and completes on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try (InputStream in = context.getAssets().open(name)) {
                    // The asset is decoded as a plain bitmap here, not parsed as SVGA animation
                    // data; an asset that is no image still reaches onComplete, with a null
                    // bitmap.
                    entity = new SVGAVideoEntity(BitmapFactory.decodeStream(in));
                } catch (IOException ignored) {
                }
                final SVGAVideoEntity result = entity;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }
}
