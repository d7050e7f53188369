package tornevel;

import androidx.viewpager.widget.ViewPager;

/**
 * Declares no members of its own; it only extends ViewPager.OnPageChangeListener.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
