/*
 * Shows a bottom rating dialog with a star row, a face image that follows the chosen star, submit
 * and later buttons, and optionally an app-wall gift card. A rating at index 3 or above records
 * the rating and closes the dialog at once. Otherwise submit or later close it, after updating
 * RequestManager and AdPreferences. Either way the RateListener hears onResult(success, cancelled)
 * 50 ms later. The layout is rebuilt when the orientation changes, as detected by the root
 * layout's configuration listener and again on window focus. A static instance tracks the shown
 * dialog for dismissCurrent and dismissIfShowing.
 */
package com.prisario.adv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdManager;
import com.prisario.adv.Colors;
import com.prisario.adv.Drawables;
import com.prisario.adv.Layouts;
import com.prisario.adv.Strings;
import com.prisario.adv.Styles;
import com.prisario.adv.ViewIds;
import com.prisario.adv.prefs.AdPreferences;
import com.prisario.adv.request.RequestManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.model.gift.filter.GiftFilter;
import com.prisario.appwall.util.DebugUtil;
import com.lb.library.ColorStateUtil;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.HandlerUtil;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtils;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;
import com.lb.library.progress.ProgressMath;

import java.util.LinkedList;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        StarRatingView.OnRateListener, DialogInterface.OnShowListener, OnConfigurationChangeListener {
    /**
     * Dialog shown by showRateDialog; set to null on dismissal.
     */
    private static RateDialog instance;
    private final Activity activity;
    private boolean darkMode;
    /**
     * Created on first use and reused for every later rating change.
     */
    private ScaleAnimation entranceAnimation;
    /**
     * True only when the caller asked for a gift and the app-wall config is enabled; it decides
     * whether a gift is selected at all.
     */
    private final boolean giftEnabled;
    private ImageView ratingImage;
    private final RateListener listener;
    /**
     * Orientation the current layout was built for. Configuration and focus changes compare
     * against it, so the layout is rebuilt only on a real flip.
     */
    private boolean landscape;
    private final GiftEntity gift;
    private TextView confirmButton;
    /**
     * Face images indexed by star position 0 to 4.
     */
    private final int[] starImages;
    private StarRatingView starRating;
    /**
     * When true, the later and submit paths turn the rate reminder off instead of on.
     */
    private boolean suppressRequest;

    public interface RateListener {
        /**
         * success is true for submit or for a rating at index 3 or above; cancelled is true for
         * later and back.
         */
        void onResult(boolean success, boolean cancelled);
    }

    /**
     * The gift is selected once here, so layouts rebuilt after rotation show the same gift.
     * setupLayout runs before the dismiss and show listeners are attached.
     */
    public RateDialog(Activity activity, RateListener rateListener, boolean darkMode, boolean giftEnabled, boolean suppressRequest) {
        super(activity, Styles.bottomDialog);
        this.starImages = new int[]{Drawables.rateFace1, Drawables.rateFace2, Drawables.rateFace3, Drawables.rateFace4, Drawables.rateFace5};
        this.listener = rateListener;
        this.activity = activity;
        this.darkMode = darkMode;
        this.giftEnabled = giftEnabled && AppWallManager.getInstance().getConfig().isEnabled();
        this.suppressRequest = suppressRequest;
        this.gift = this.giftEnabled ? AppWallManager.getInstance().getGiftSource().select(new GiftFilter(true)) : null;
        this.landscape = ScreenUtils.isLandscape(activity.getResources().getConfiguration());
        setupLayout(darkMode);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Breadth-first queue walk that themes every view with an id under root. A group with an id is
     * styled once as a child and again when dequeued, which only repeats the same setters.
     */
    private void applyThemeToTree(ViewGroup root, boolean darkMode) {
        LinkedList linkedList = new LinkedList();
        linkedList.add(root);
        while (!linkedList.isEmpty()) {
            ViewGroup viewGroup = (ViewGroup) linkedList.remove(0);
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
     * Styles views by id for light or dark mode; ids not listed fall into the empty branch and are
     * left untouched. The gift label's rounded corner depends on the landscape field, so that
     * field must be current before theming.
     */
    private void applyThemeToView(View view, int id, boolean darkMode) {
        int radius;
        if (id == ViewIds.rateGiftLabel) {
            GradientDrawable instance = new GradientDrawable();
            instance.setColor(darkMode ? 452984831 : 436207616);
            // 10 dp in pixels. Each corner takes an x and a y radius, and the six entries left at
            // 0 keep the other corners square.
            radius = DensityUtil.dp2px(view.getContext(), 10.0f);
            float[] fArr = new float[8];
            // Rounds the top-left corner in landscape, the top-right one otherwise
            if (this.landscape) {
                fArr[0] = (float) radius;
                fArr[1] = (float) radius;
            } else {
                fArr[2] = (float) radius;
                fArr[3] = (float) radius;
            }
            instance.setCornerRadii(fArr);
            ViewUtil.setBackground(view, instance);
            ((TextView) view).setTextColor(darkMode ? 1728053247 : -1);
        } else if (id == ViewIds.giftNameText) {
            ((TextView) view).setTextColor(ColorUtil.getColor(view.getContext(), darkMode ? Colors.textPrimaryDark : Colors.textPrimaryLight));
        } else if (id == ViewIds.giftDescriptionText) {
            ((TextView) view).setTextColor(ColorUtil.getColor(view.getContext(), darkMode ? Colors.textSecondaryDark : Colors.textSecondaryLight));
        } else if (id == ViewIds.giftActionButton) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundPressedDrawable(ColorUtil.getColor(view.getContext(), darkMode ? Colors.buttonDark : Colors.buttonLight), 654311423, DensityUtil.dp2px(view.getContext(), 40.0f)));
        } else if (id == ViewIds.rateTitleText) {
            ((TextView) view).setTextColor(ColorUtil.getColor(view.getContext(), darkMode ? Colors.textPrimaryDark : Colors.textPrimaryLight));
        } else if (id == ViewIds.rateMessageText) {
            ((TextView) view).setTextColor(ColorUtil.getColor(view.getContext(), darkMode ? Colors.textSecondaryDark : Colors.textSecondaryLight));
        } else if (id != ViewIds.rateSubmitButton && id != ViewIds.rateLaterButton) {
        } else {
            // Submit and later share one rounded style with 8 dp corners, and their text colors
            // come from two-color state lists.
            ViewUtil.setBackground(view, DrawableUtil.createRoundPressedDrawable(darkMode ? 452984831 : -1118482, darkMode ? 452984831 : 436207616, DensityUtil.dp2px(this.activity, 8.0f)));
            ((TextView) view).setTextColor(darkMode ? ColorStateUtil.create(-1, -2130706433) : ColorStateUtil.create(-11711155, 1615678797));
        }
    }

    /**
     * Built once and cached. The 300 ms scale animation pivots at the view's center, since type 1
     * is Animation.RELATIVE_TO_SELF with pivot 0.5.
     */
    private Animation createEntranceAnimation() {
        if (this.entranceAnimation == null) {
            this.entranceAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            // Shrinks to half size in the first half, then grows back to full size
            this.entranceAnimation.setInterpolator(new Interpolator() {
                public float getInterpolation(float p) {
                    if (p < 0.5f) {
                        float a = ProgressMath.fraction(0.0f, 0.5f, p);
                        return ProgressMath.lerp(1.0f, 0.5f, a);
                    }
                    float a2 = ProgressMath.fraction(0.5f, 1.0f, p);
                    return ProgressMath.lerp(0.5f, 1.0f, a2);
                }
            });
            this.entranceAnimation.setDuration(300);
        }
        return this.entranceAnimation;
    }

    public static void dismissCurrent() {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception exception) {
            LogUtil.logError("RateDialog", exception);
        } finally {
            instance = null;
        }
    }

    /**
     * Closes the dialog only when it belongs to the given activity. Unlike dismissCurrent, the
     * static reference stays set if dismiss throws.
     */
    public static void dismissIfShowing(Activity activity) {
        try {
            if (instance != null && instance.activity == activity) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception exception) {
            LogUtil.logError("RateDialog", exception);
        }
    }

    /**
     * Fills the inflated gift card and stores the gift as a tag under the icon's id, which onClick
     * reads to open the gift. A click anywhere on the card counts.
     */
    private void bindGift(GiftEntity gift, View giftView) {
        int i = ViewIds.giftIcon;
        ImageView imageView = (ImageView) giftView.findViewById(i);
        TextView textView = (TextView) giftView.findViewById(ViewIds.giftNameText);
        TextView textView2 = (TextView) giftView.findViewById(ViewIds.giftDescriptionText);
        ImageLoader.load(imageView, gift.getIconPath());
        textView.setText(gift.getTitle());
        textView2.setText(gift.getDescription());
        giftView.setTag(i, gift);
        giftView.setOnClickListener(this);
    }

    private void notifyResult(boolean resultSuccess, boolean resultCancelled) {
        if (this.listener != null) {
            this.listener.onResult(resultSuccess, resultCancelled);
        }
    }

    /**
     * The 50 ms delay makes the listener run in a later message, after dismissCurrent has already
     * been called.
     */
    private void notifyResultDelayed(final boolean success, final boolean cancelled) {
        HandlerUtil.getInstance().postDelayed(new Runnable() {
            public void run() {
                RateDialog.this.notifyResult(success, cancelled);
            }
        }, 50);
    }

    /**
     * Inflates the portrait or landscape layout, creates a new star view and disables submit until
     * a rating is picked, so a rotation drops any rating already chosen. The call to
     * onViewConfigurationChanged re-enters setupLayout only if landscape no longer matches the
     * configuration. The gift stub is inflated only while it still has a parent, meaning not yet
     * inflated in this content view. Theming runs last so the gift card is styled too.
     */
    private void setupLayout(boolean dark) {
        setContentView(this.landscape ? Layouts.rateDialogLandscape : Layouts.rateDialog);
        this.ratingImage = (ImageView) findViewById(ViewIds.rateImage);
        this.starRating = new StarRatingView((ViewGroup) findViewById(ViewIds.rateStarContainer));
        this.starRating.setOnRateListener(this);
        this.confirmButton = (TextView) findViewById(ViewIds.rateSubmitButton);
        this.confirmButton.setEnabled(false);
        TextView textView = (TextView) findViewById(ViewIds.rateLaterButton);
        this.confirmButton.setOnClickListener(this);
        textView.setOnClickListener(this);
        ConfigurationLinearLayout configurationLinearLayout = (ConfigurationLinearLayout) findViewById(ViewIds.rateRoot);
        configurationLinearLayout.setOnConfigurationChangeListener(this);
        onViewConfigurationChanged(this.activity.getResources().getConfiguration());
        if (this.gift != null) {
            ViewStub viewStub = (ViewStub) findViewById(ViewIds.rateGiftStub);
            if (viewStub != null && viewStub.getParent() != null) {
                View inflate = viewStub.inflate();
                if (inflate != null) {
                    bindGift(this.gift, inflate);
                }
            }
        }
        applyThemeToTree(configurationLinearLayout, dark);
    }

    /**
     * Called after super.show. It sets full width, wrap height, bottom gravity, a 0.6 dim and no
     * window animation, then applies the theme's window background.
     */
    private void styleWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.horizontalMargin = 0.0f;
        attributes.dimAmount = 0.6f;
        attributes.windowAnimations = 0;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(this.darkMode ? Drawables.rateWindowDark : Drawables.rateWindowLight);
    }

    /**
     * Does nothing when the activity is null or finishing; in that case the listener is never
     * called.
     */
    public static void showRateDialog(Activity activity, RateListener rateListener, boolean darkMode, boolean unusedFlag, boolean giftEnabled, boolean suppressRequest) {
        if (activity != null && !activity.isFinishing()) {
            instance = new RateDialog(activity, rateListener, darkMode, giftEnabled, suppressRequest);
            instance.show();
        }
    }

    @Override
    public void onRate(int index) {
        if (DebugUtil.isDebug()) {
            Log.i("RateDialog", "onRate index:" + index);
        }
        int i = this.starImages[this.starImages.length - 1];
        if (index >= 0) {
            i = this.starImages[index % this.starImages.length];
        }
        this.ratingImage.setImageResource(i);
        this.ratingImage.startAnimation(createEntranceAnimation());
        this.confirmButton.setEnabled(true);
        Context context = getContext();
        // Four stars or more finish the dialog right away
        if (index >= 3) {
            AdPreferences.setAutoRated(true);
            RequestManager.markRated();
            RequestManager.setRateReminder(false);
            AdManager.getInstance().onRated(context);
            dismissCurrent();
            notifyResultDelayed(true, false);
        }
    }

    @Override
    public void onViewConfigurationChanged(Configuration configuration) {
        boolean isLandscape = ScreenUtils.isLandscape(configuration);
        if (LogUtil.debug) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + isLandscape);
        }
        if (this.landscape != isLandscape) {
            this.landscape = isLandscape;
            setupLayout(this.darkMode);
        }
    }

    /**
     * Back counts as a cancel, so the listener gets (false, true).
     */
    public void onBackPressed() {
        dismissCurrent();
        notifyResultDelayed(false, true);
    }

    /**
     * Later records a rate click and sets the reminder only if a star was picked (rating 0 or
     * above); either way it reports a cancel. Submit always records the click and reports success.
     * Any other click comes from the gift card, found by the tag that bindGift set.
     */
    public void onClick(View view) {
        if (ViewIds.rateLaterButton == view.getId()) {
            if (this.starRating.getRating() >= 0) {
                ToastUtil.show(getContext(), Strings.rateToast);
                AdPreferences.setAutoRated(false);
                RequestManager.markRateClicked();
                RequestManager.setRateReminder(!this.suppressRequest);
            }
            dismissCurrent();
            notifyResultDelayed(false, true);
        } else if (ViewIds.rateSubmitButton == view.getId()) {
            ToastUtil.show(getContext(), Strings.rateToast);
            AdPreferences.setAutoRated(false);
            RequestManager.markRateClicked();
            RequestManager.setRateReminder(!this.suppressRequest);
            dismissCurrent();
            notifyResultDelayed(true, false);
        } else {
            Object tag = view.getTag(ViewIds.giftIcon);
            if (tag instanceof GiftEntity) {
                AppWallManager.getInstance().openGift((GiftEntity) tag);
            }
        }
    }

    /**
     * Runs on every dismissal path, so RequestManager gets a dismiss report for each show.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        RequestManager.onDialogDismissed();
        instance = null;
    }

    public void onShow(DialogInterface dialogInterface) {
        RequestManager.onDialogShown();
    }

    /**
     * Also rebuilds the layout when, on gaining focus, the activity's orientation differs from the
     * one the layout was built for.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.activity != null) {
            boolean isLandscape = ScreenUtils.isActivityLandscape(this.activity);
            if (LogUtil.debug) {
                Log.e("RateDialog", "onWindowFocusChanged landscape:" + isLandscape);
            }
            if (this.landscape != isLandscape) {
                this.landscape = isLandscape;
                setupLayout(this.darkMode);
            }
        }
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
