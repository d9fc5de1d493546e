/*
 * Plays an AnimationDrawable frame animation while the view is attached to a window, and loads new
 * images off the main thread. Attaching starts the animation when the autoStart attribute allows
 * it, and detaching stops it. setImageResourceEx loads a drawable in the background, swaps it in
 * on the main thread and restarts the animation. In debug builds a shared counter in
 * AnimatedImageUtils tracks how many animations this class has started and not yet stopped, and
 * its value is logged after a delay.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import weather.forecast.live.weather.R;

import com.prisario.weather.utils.AnimatedImageUtils;
import com.lb.library.LogUtil;
import com.lb.library.MainHandler;
import com.lb.library.executor.DelayExecutor;
import com.lb.library.executor.BackgroundExecutor;

public class AnimatedImageView extends AppCompatImageView {

    private Drawable cachedDrawable;
    /**
     * Records that this view started the animation, so stopAnimation lowers the debug counter only
     * once per start.
     */
    private boolean animationStarted = false;
    /**
     * Raised on each setImageResourceEx call; a load is applied only while its id is still the
     * latest.
     */
    private int imageRequestId = 0;
    private final boolean autoStart;

    public AnimatedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedImageView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.animatedImageViewAttrs);
        // Styleable index 0, which defaults to true when the attribute is absent.
        autoStart = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        // Drawables that are not animated are ignored; an animation that is already running is
        // left alone and not counted again.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                return;
            }
            animationDrawable.start();
            animationStarted = true;
            if (LogUtil.debug) {
                AnimatedImageUtils.counter.incrementAndGet();
                DelayExecutor.executeDelayed("AnimatedUtilsAtomicInteger", new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("DevLog", "帧动画 = " + AnimatedImageUtils.counter.get());
                    }
                }, 1000);
            }
        }
    }

    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            if (animationStarted) {
                animationStarted = false;
                if (LogUtil.debug) {
                    AnimatedImageUtils.counter.decrementAndGet();
                    DelayExecutor.executeDelayed("AnimatedUtilsAtomicInteger", new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.log("DevLog", "帧动画 = " + AnimatedImageUtils.counter.get());
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void setImageResourceEx(int resId) {
        // The catch covers only the scheduling; loading and applying run later on other threads,
        // outside this try.
        try {
            final int requestId = ++imageRequestId;
            // Load the drawable off the main thread, then apply it on the main thread
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Drawable loaded = AppCompatResources.getDrawable(getContext(), resId);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // A newer call has started; dropping this result stops a slower,
                            // earlier load from replacing the newer image.
                            if (requestId != imageRequestId) {
                                return;
                            }
                            // Stopping first settles the counter for the old drawable. A null load
                            // keeps the current drawable but still restarts its animation,
                            // whatever autoStart says.
                            stopAnimation();
                            if (loaded != null) {
                                cachedDrawable = loaded;
                                setImageDrawable(cachedDrawable);
                            }
                            startAnimation();
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.logError("DevLog", "设置帧动画报错");
            LogUtil.logError("DevLog", e);
        }
    }
}
