package tornevel;

import androidx.viewpager.widget.ViewPager;

/**
 * Declares no members of its own; it only extends ViewPager.e.
 */
public interface PageChangeListener extends ViewPager.e {
}
