/*
 * FragmentPagerAdapter that serves fragments and titles by position from two lists given at
 * construction. The page count follows the fragment list.
 */
package tornevel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public final class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    // 对应位置的 Fragment
    @Override
    public final Fragment getItem(int position) {
        if (fragments != null) {
            // An out-of-range position throws from List.get.
            return fragments.get(position);
        }
        return null;
    }

    // 对应位置的标题
    @Override
    public final CharSequence getPageTitle(int position) {
        if (titles != null) {
            // A titles list shorter than the fragment list throws here for the later pages.
            return titles.get(position);
        }
        // Null titles give every page an empty title.
        return "";
    }

    // 页面数量
    @Override
    public final int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }
}
