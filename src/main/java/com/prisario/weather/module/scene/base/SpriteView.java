/*
 * Renders a Scene on a transparent SurfaceView using at most one tracked RenderThread. setScene
 * and surfaceCreated both go through redrawOnce, which starts a thread once the surface exists and
 * a scene is set. The thread initializes and sizes the scene, draws frames at the scene's frame
 * delay, and releases the scene when stopped. stopRenderThread only signals the thread, while
 * surfaceDestroyed also waits for it to end.
 */
package com.prisario.weather.module.scene.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.weather.scene.SceneFactory;

import com.lb.library.ApplicationHolder;
import com.lb.library.StopSignal;

public class SpriteView extends SurfaceView implements SurfaceHolder.Callback {

    private static final class RenderThread extends Thread {

        private final StopSignal frameTimer;
        private final SurfaceHolder holder;
        private final Paint paint;
        private final Scene scene;

        public RenderThread(SurfaceHolder holder, Scene scene) {
            this.holder = holder;
            this.scene = scene;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.frameTimer = new StopSignal();
        }

        public void requestStop() {
            frameTimer.stop();
        }

        @Override
        public void run() {
            // A thread started for the same scene (a recreated view) waits here until this one has
            // released it, so it never draws a scene released after its own initialize.
            synchronized (scene) {
                scene.initialize(ApplicationHolder.getInstance().getContext());
                // Shares the Scene.class lock with surfaceChanged, so the first sizing and a later
                // surface change never resize at the same time.
                synchronized (Scene.class) {
                    Rect surfaceFrame = holder.getSurfaceFrame();
                    scene.resize(surfaceFrame.width(), surfaceFrame.height());
                }
                long t = SystemClock.elapsedRealtime();
                // The stop signal is checked only between frames, so a stop request lets the frame
                // in progress finish.
                while (!frameTimer.isStopped()) {
                    synchronized (holder) {
                        Canvas canvas = null;
                        try {
                            canvas = holder.lockCanvas();
                            if (canvas != null) {
                                // Clearing to transparent on every frame, together with the
                                // translucent format set in the constructor, lets whatever lies
                                // behind the surface show through.
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                paint.setAlpha(255);
                                scene.draw(canvas, paint);
                                scene.drawForeground(canvas, paint);
                            }
                        } catch (Exception e) {
                            Log.e("SpriteView", "Scene drawing failed", e);
                        } finally {
                            if (canvas != null) {
                                try {
                                    holder.unlockCanvasAndPost(canvas);
                                } catch (Exception e) {
                                    try {
                                        // If posting fails, the surface is released, and any error
                                        // from that is swallowed as well.
                                        holder.getSurface().release();
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        }
                    }
                    long now = SystemClock.elapsedRealtime();
                    long consumed = now - t;
                    // Sleeps away the rest of the frame budget, then advances by the real time
                    // since the previous frame. With a delay of 80 and 30 ms spent drawing, it
                    // sleeps 50 and advances about 80; a 100 ms frame does not sleep and advances
                    // 100.
                    long delay = scene.getFrameDelay() - consumed;
                    if (delay > 0) {
                        SystemClock.sleep(delay);
                    }
                    now = SystemClock.elapsedRealtime();
                    scene.advance(now - t);
                    t = now;
                }
                // Runs after the loop ends, on the thread that initialized the scene.
                scene.release();
            }
        }
    }

    private RenderThread renderThread;
    private Scene scene;
    private boolean surfaceReady;

    public SpriteView(Context context) {
        this(context, null);
    }

    public SpriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    private void redrawOnce() {
        // A thread starts only if none is tracked, so repeated calls never start a second one.
        if (surfaceReady && scene != null && renderThread == null) {
            renderThread = new RenderThread(getHolder(), scene);
            renderThread.start();
        }
        Canvas canvas = null;
        SurfaceHolder holder = getHolder();
        try {
            canvas = holder.lockCanvas();
            // Fills the surface with the current tint; a null canvas or any failure here is
            // ignored.
            canvas.drawColor(SceneFactory.currentTint());
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    try {
                        holder.getSurface().release();
                    } catch (Exception e1) {
                    }
                }
            }
        }
    }

    public void stopRenderThread() {
        // Only signals the thread and drops the reference, so the thread may still be drawing or
        // releasing its scene when this returns.
        if (renderThread != null) {
            renderThread.requestStop();
            renderThread = null;
        }
    }

    public void setScene(Scene scene) {
        // The new scene is stored before the old thread stops, so redrawOnce starts a thread for
        // the new scene.
        this.scene = scene;
        stopRenderThread();
        redrawOnce();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (Scene.class) {
            // Zero sizes are skipped, and the lock is the same one the render thread holds for its
            // first resize.
            if (this.scene != null && width > 0 && height > 0) {
                this.scene.resize(width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        redrawOnce();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
        // Captured first because stopRenderThread clears the field. The join then makes sure the
        // thread has stopped drawing and released its scene before the surface goes away.
        RenderThread thread = renderThread;
        stopRenderThread();
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that was cleared when the exception was thrown.
                Thread.currentThread().interrupt();
            }
        }
    }
}
