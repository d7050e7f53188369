/*
 * Fragment that turns lifecycle calls and setUserVisibleHint changes into onVisible, onInvisible
 * and a one-time onLazyLoad hook. The first resume and the first hide are ignored. The first show
 * goes through lazyLoad rather than onVisible.
 */
package tornevel;

import android.os.Bundle;

public abstract class LazyFragment extends BaseFragment {
    private boolean isFirstResume = true;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isDataLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; visibility for the first show arrives through
        // setUserVisibleHint and lazyLoad.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports invisible on pause only when the fragment was marked visible to the user.
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                lazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
            } else {
                onInvisible();
            }
        }

    }

    protected void onVisible() {

    }


    protected void onInvisible() {

    }

    // onLazyLoad 只在第二次调用时触发（Activity 已创建且首次可见之后）
    private synchronized void lazyLoad() {
        // The first call only sets the flag. Whichever of onActivityCreated or the first visible
        // hint comes second triggers onLazyLoad.
        if (isDataLoaded) {
            onLazyLoad();
        } else {
            isDataLoaded = true;
        }
    }

    protected void onLazyLoad() {

    }

}
