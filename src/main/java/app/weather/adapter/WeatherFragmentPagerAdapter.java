/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentPagerAdapter, one page per list
 * entry. A null fragment list yields no pages. Titles come from the parallel titles list, or from
 * each fragment's simple class name when no titles list was given. instantiateItem and destroyItem
 * only delegate to the superclass.
 */
package app.weather.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisario.weather.base.BaseFragment;

import java.util.List;

public class WeatherFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private final List<String> titles;

    public WeatherFragmentPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragmentList, List<String> titleList) {
        super(fragmentManager);
        titles = titleList;
        fragments = fragmentList;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When a titles list is given, it needs an entry for every position, or get throws
        // IndexOutOfBoundsException.
        return titles == null ? fragments.get(position).getClass().getSimpleName() : titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        return super.instantiateItem(viewGroup, position);
    }
}
