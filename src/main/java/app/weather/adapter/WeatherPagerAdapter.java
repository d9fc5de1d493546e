/*
 * Adapts a list of BasePanel pages to a ViewPager, using the panel object itself as the page key.
 * instantiateItem loads a panel and attaches it to the container, and destroyItem detaches it.
 * getItemPosition reports every page as gone, so each data-set change rebuilds all pages. Pager
 * state is neither saved nor restored, and titles come from an optional list that runs parallel to
 * the pages.
 */
package app.weather.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.widget.style.BasePanel;

import java.util.List;

public class WeatherPagerAdapter extends PagerAdapter {

	private List<BasePanel> pages;
	private final List<String> titles;

	public WeatherPagerAdapter(List<BasePanel> pages) {
		this(pages, null);
	}

	public WeatherPagerAdapter(List<BasePanel> pages, List<String> titles) {
		this.pages = pages;
		this.titles = titles;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object given by the pager is detached, even if it has been removed from the list.
		((BasePanel) object).detach();
	}

	@Override
	public void finishUpdate(ViewGroup container) {

	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	// always recreate pages when the data set changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles are given, they need an entry for each page position.
		return titles == null ? super.getPageTitle(position) : titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BasePanel page = pages.get(position);
		// Load runs before attach each time the pager creates the page.
		page.load();
		page.attach(container);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page owns a view when createView returns that same view instance.
		return view == ((BasePanel) object).createView();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores anything it is given.
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {

	}
}
