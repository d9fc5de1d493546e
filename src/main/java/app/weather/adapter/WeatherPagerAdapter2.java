/*
 * Shows a list of BasePanel objects as ViewPager pages without using fragments. instantiateItem
 * loads a panel, attaches it to the pager and returns the panel itself as the page key.
 * destroyItem detaches whatever panel the pager hands back. State saving is turned off: saveState
 * returns null and restoreState ignores its input.
 */
package app.weather.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.widget.style.BasePanel;


import java.util.List;

public class WeatherPagerAdapter2 extends PagerAdapter {
    private List<BasePanel> pages;
    private final List<String> titles;

    public WeatherPagerAdapter2(List<BasePanel> pages) {
        this(pages, null);
    }

    public WeatherPagerAdapter2(List<BasePanel> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        // The given object is detached rather than the panel at this position, because the page
        // list may have changed before the pager destroys an old page.
        ((BasePanel) object).detach();
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live
        // pages, so changes to the panel list show up after a notify.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? super.getPageTitle(position) : titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePanel panel = pages.get(position);
        panel.load();
        panel.attach(container);
        return panel;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view matches only if createView returns the same view that attach placed in the
        // container.
        return view == ((BasePanel) object).createView();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }


}
