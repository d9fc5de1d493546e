// Stand-in for the maker's privacy library (com.prisario.privacy.PrivacyCallback).
package com.prisario.privacy;

public interface PrivacyCallback {

    PrivacyBuilder createBuilder();

    void onAccepted();
}
