/*
 * PagerAdapter over a fixed list of ready-made views. It adds a page's view to the container on
 * instantiate and removes it on destroy. The view itself is the page key.
 */
package tornevel;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    /**
     * title 可不设置
     */
    private List<String> titles;

    /**
     * @param views 需要切換的View 数据
     */
    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    // 把对应位置的 View 加入容器
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        // The returned view is the page key that isViewFromObject compares by identity.
        if (views != null) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }
        // Reached only when views is null, and getCount is then 0.
        return super.instantiateItem(container, position);
    }

    // 把对应位置的 View 移出容器
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (views != null) {
            // Removes by position from the list, which is the same view instantiateItem returned
            // for that position.
            container.removeView(views.get(position));
        }
    }

    // 页面数量
    @Override
    public final int getCount() {
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    // 对应位置的标题
    @Override
    public final CharSequence getPageTitle(int position) {
        // A missing or too-short titles list gives an empty title instead of throwing.
        if (titles != null && position < titles.size()) {
            return titles.get(position);
        }
        return "";
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison, matching the view object instantiateItem returns.
        return view == object;
    }
}
