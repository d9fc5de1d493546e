// Stand-in for the maker's app-wall library (com.prisario.appwall.data.GiftDataManager): only its listener type.
package com.prisario.appwall.data;

public class GiftDataManager {

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
