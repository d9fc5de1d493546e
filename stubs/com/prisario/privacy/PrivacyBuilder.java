// Stand-in for the maker's privacy library (com.prisario.privacy.PrivacyBuilder): the policy's files, URLs, title and colours.
package com.prisario.privacy;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class PrivacyBuilder {

    String assetFile;
    String assetFileCn;
    String privacyUrl;
    String privacyUrlCn;
    Drawable background;
    int textColor = Color.WHITE;
    Drawable titleBarBackground;
    String title;
    int titleColor = Color.WHITE;

    public PrivacyBuilder setAssetFile(String assetFile) {
        this.assetFile = assetFile;
        return this;
    }

    public PrivacyBuilder setAssetFileCn(String assetFileCn) {
        this.assetFileCn = assetFileCn;
        return this;
    }

    public PrivacyBuilder setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public PrivacyBuilder setPrivacyUrlCn(String privacyUrlCn) {
        this.privacyUrlCn = privacyUrlCn;
        return this;
    }

    /**
     * The setPolicy methods write the same fields as the matching setAssetFile and setPrivacyUrl
     * methods, so the later call of such a pair wins.
     */
    public PrivacyBuilder setPolicyFile(String assetFile) {
        return setAssetFile(assetFile);
    }

    public PrivacyBuilder setPolicyFileCn(String assetFileCn) {
        return setAssetFileCn(assetFileCn);
    }

    public PrivacyBuilder setPolicyUrl(String privacyUrl) {
        return setPrivacyUrl(privacyUrl);
    }

    public PrivacyBuilder setPolicyUrlCn(String privacyUrlCn) {
        return setPrivacyUrlCn(privacyUrlCn);
    }

    public PrivacyBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PrivacyBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyBuilder setTitleBarBackground(Drawable titleBarBackground) {
        this.titleBarBackground = titleBarBackground;
        return this;
    }

    public PrivacyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * The title bar's colour: its own background, else the panel's, when it is a plain colour.
     */
    int getTitleBarColor() {
        Drawable drawable = titleBarBackground != null ? titleBarBackground : background;
        // A background that is no ColorDrawable, or none at all, gives dark grey, since only a
        // ColorDrawable yields one colour for the title and status bars.
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : Color.DKGRAY;
    }
}
