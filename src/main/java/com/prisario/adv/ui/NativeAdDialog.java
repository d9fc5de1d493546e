/*
 * Shows a bottom-anchored dialog holding a native ad, an app-wall gift, or both, as chosen by the
 * static showDialog entry point; when nothing can be shown, showDialog runs the caller's callback
 * directly instead. The content view comes from a BaseLayout. The dialog asks it again for a
 * portrait or landscape view whenever the container reports a configuration change, then re-themes
 * the whole panel by walking its view tree. One static instance tracks the visible dialog, and
 * every show and dismiss is reported to RequestManager.
 */
package com.prisario.adv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.adv.AdManager;
import com.prisario.adv.Colors;
import com.prisario.adv.Drawables;
import com.prisario.adv.Layouts;
import com.prisario.adv.Styles;
import com.prisario.adv.ViewIds;
import com.prisario.adv.dialog.layout.AdGiftLayout;
import com.prisario.adv.dialog.layout.AdLayout;
import com.prisario.adv.dialog.layout.BaseLayout;
import com.prisario.adv.dialog.layout.GiftLayout;
import com.prisario.adv.request.RequestManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.gift.filter.GiftFilter;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.HandlerUtil;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ViewUtil;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

import java.util.LinkedList;

public class NativeAdDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        DialogInterface.OnShowListener, OnConfigurationChangeListener {
    /**
     * Dialog most recently shown through showDialog; set to null on dismissal, so dismissCurrent
     * does nothing when no dialog is up.
     */
    private static NativeAdDialog sInstance;
    /**
     * May be null; run after confirm or back, or right away by showDialog when no dialog appears.
     */
    private final Runnable callback;
    private boolean darkMode;
    private final Activity activity;
    private final BaseLayout contentLayout;
    private final View placeholderView;
    private final ConfigurationFrameLayout container;

    /**
     * Order matters here: the container must be found and given its listener before
     * onViewConfigurationChanged fills it, and that first call also decides whether the
     * placeholder is visible.
     */
    public NativeAdDialog(Activity activity, boolean darkMode, Runnable callback, BaseLayout contentLayout) {
        super(activity, Styles.bottomDialog);
        this.callback = callback;
        this.darkMode = darkMode;
        this.activity = activity;
        this.contentLayout = contentLayout;
        setContentView(Layouts.nativeAdDialog);
        this.placeholderView = findViewById(ViewIds.nativePlaceholder);
        this.container = findViewById(ViewIds.nativeContainer);
        this.container.setOnConfigurationChangeListener(this);
        // Builds the first content view for the activity's current orientation before the dialog
        // is ever shown.
        onViewConfigurationChanged(activity.getResources().getConfiguration());
        findViewById(ViewIds.nativeCancelButton).setOnClickListener(this);
        findViewById(ViewIds.nativeConfirmButton).setOnClickListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Breadth-first walk over root and every descendant, using a queue. Each dequeued group themes
     * its own id, then its children with ids, and queues the child groups. A child group with an
     * id is therefore styled once as a child and again when dequeued, which only repeats the same
     * setters.
     */
    private void applyThemeToTree(ViewGroup root, boolean darkMode) {
        LinkedList linkedList = new LinkedList();
        linkedList.add(root);
        while (!linkedList.isEmpty()) {
            ViewGroup viewGroup = (ViewGroup) linkedList.remove(0);
            // An id of 0 means the view has no id, and the ids are what select the styling, so
            // such views are skipped.
            if (viewGroup.getId() != 0) {
                applyThemeToView(viewGroup, viewGroup.getId(), darkMode);
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt.getId() != 0) {
                    applyThemeToView(childAt, childAt.getId(), darkMode);
                }
                if (childAt instanceof ViewGroup) {
                    linkedList.add((ViewGroup) childAt);
                }
            }
        }
    }

    /**
     * Maps a view id to its light or dark styling; ids not listed are left as they are. The views
     * under the text and button ids must be TextViews, or the casts throw.
     */
    private void applyThemeToView(View view, int id, boolean dark) {
        if (id == ViewIds.nativePanel || id == ViewIds.adPanel) {
            view.setBackgroundResource(dark ? Drawables.nativePanelDark : Drawables.nativePanelLight);
        } else if (id == ViewIds.nativeContentPanel) {
            view.setBackgroundColor(dark ? 436207616 : Color.WHITE);
        } else if (id == ViewIds.nativeTitleText) {
            ((TextView) view).setTextColor(dark ? Color.WHITE : Color.BLACK);
        } else if (id == ViewIds.nativeCancelButton || id == ViewIds.nativeConfirmButton) {
            int pressedColor = 436207616;
            if (dark) {
                pressedColor = 872415231;
            }
            ((TextView) view).setTextColor(dark ? Color.WHITE : Color.BLACK);
            // Buttons get a transparent normal state (color 0) and a pressed overlay that depends
            // on the theme.
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(0, pressedColor));
        } else if (id == ViewIds.nativeDivider) {
            view.setBackgroundColor(dark ? 654311423 : 436207616);
        } else if (id == ViewIds.nativeAdLabel) {
            view.setBackgroundColor(dark ? -921103 : -1728053248);
        } else if (id == ViewIds.nativeAdTitleText || id == ViewIds.nativeAdSubtitleText || id == ViewIds.adTitleText) {
            ((TextView) view).setTextColor(ColorUtil.getColor(view.getContext(), dark ? Colors.textPrimaryDark : Colors.textPrimaryLight));
        } else if (id == ViewIds.nativeAdBodyText || id == ViewIds.adBodyText) {
            ((TextView) view).setTextColor(ColorUtil.getColor(view.getContext(), dark ? Colors.textSecondaryDark : Colors.textSecondaryLight));
        } else if (id == ViewIds.nativeActionButton || id == ViewIds.adActionButton) {
            // Action buttons get a rounded pressed background whose radius is 40 dp converted to
            // pixels for the screen density.
            ViewUtil.setBackground(view, DrawableUtil.createRoundPressedDrawable(ColorUtil.getColor(view.getContext(), dark ? Colors.buttonDark : Colors.buttonLight), 654311423, DensityUtil.dp2px(view.getContext(), 40.0f)));
        }
    }

    /**
     * Errors from dismiss are logged, not thrown. The finally block clears the static reference
     * even when dismiss fails.
     */
    public static void dismissCurrent() {
        try {
            if (sInstance != null) {
                sInstance.dismiss();
            }
        } catch (Exception exception) {
            LogUtil.logError("RateDialog", exception);
        } finally {
            sInstance = null;
        }
    }

    /**
     * Posts the callback 50 ms later on the shared handler, so it runs in a later message and not
     * inside the current click or back-press handling.
     */
    private void postCallback() {
        HandlerUtil.getInstance().postDelayed(new Runnable() {
            public void run() {
                runCallback();
            }
        }, 50);
    }

    private void runCallback() {
        if (this.callback != null) {
            this.callback.run();
        }
    }

    /**
     * Called after super.show. It makes the window full width and wrap height, pins it to the
     * bottom, dims behind it at 0.6 and disables window animation. The transparent background set
     * first is then replaced by the theme's window drawable.
     */
    private void styleWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.horizontalMargin = 0.0f;
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0.6f;
        attributes.windowAnimations = 0;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(darkMode ? Drawables.nativeWindowDark : Drawables.nativeWindowLight);
    }

    /**
     * Chooses content from two inputs: whether the native ad slot is loaded, and a gift from the
     * app-wall source, which is fetched only when requestAppwall is true. Ad and gift give
     * AdGiftLayout, ad only gives AdLayout, and gift only gives GiftLayout while a native ad load
     * is requested. With neither, no dialog is built. If RequestManager refuses, the activity is
     * null or finishing, or there is no content, the callback runs immediately.
     */
    public static void showDialog(Activity activity, boolean darkMode, boolean requestAppwall, Runnable callback) {
        if (RequestManager.canShowDialog() && activity != null && !activity.isFinishing()) {
            BaseLayout content;
            boolean adLoaded = AdManager.getInstance().isLoaded("ADMOB_NATIVE");
            GiftEntity giftEntity = null;
            if (requestAppwall) {
                giftEntity = AppWallManager.getInstance().getGiftSource().select(new GiftFilter(true));
            }
            if (adLoaded) {
                content = giftEntity != null ? new AdGiftLayout(activity, giftEntity) : new AdLayout(activity);
            } else {
                AdManager.getInstance().load("ADMOB_NATIVE");
                content = giftEntity != null ? new GiftLayout(activity, giftEntity) : null;
            }
            // The return keeps the fallback callback below from running; once the dialog is up,
            // the callback waits for confirm or back.
            if (content != null) {
                sInstance = new NativeAdDialog(activity, darkMode, callback, content);
                sInstance.show();
                return;
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onViewConfigurationChanged(Configuration configuration) {
        this.container.removeAllViews();
        View view = this.contentLayout.createView(ScreenUtils.isLandscape(configuration));
        if (view != null) {
            this.container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            applyThemeToTree((ViewGroup) this.container.getParent(), this.darkMode);
        }
        ViewUtil.setVisible(this.placeholderView, view == null);
    }

    /**
     * Back acts like confirm: it dismisses, then runs the callback after the delay.
     */
    public void onBackPressed() {
        dismissCurrent();
        postCallback();
    }

    /**
     * Cancel dismisses without ever running the callback.
     */
    public void onClick(View view) {
        if (ViewIds.nativeConfirmButton == view.getId()) {
            dismissCurrent();
            postCallback();
        } else if (ViewIds.nativeCancelButton == view.getId()) {
            dismissCurrent();
        }
    }

    /**
     * Runs for every kind of dismissal, including ones started by the system, so each
     * onDialogShown report gets a matching onDialogDismissed.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        RequestManager.onDialogDismissed();
        sInstance = null;
    }

    public void onShow(DialogInterface dialogInterface) {
        RequestManager.onDialogShown();
    }

    /**
     * Window styling runs after super.show so it applies to the window that is now showing.
     */
    public void show() {
        super.show();
        if (getWindow() != null) {
            styleWindow(getWindow());
        }
    }
}
