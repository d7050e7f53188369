/*
 * Fragment that owns a presenter through PresenterHolder, attaching itself as the view when its
 * view is created and detaching on destroy.
 */
package tornevel;

import android.os.Bundle;
import android.view.View;

public abstract class MvpFragment<V extends MvpView, P extends Presenter<V>> extends LazyFragment {

    private PresenterHolder<V, P> presenterHolder = new PresenterHolder<V, P>(ReflectPresenterFactory.<V, P>fromViewClass(getClass()));

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            presenterHolder.savedState = savedInstanceState.getBundle("presenter_save_key");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Attaching before super gives the presenter this fragment as its view first; attachView
        // ignores the call if lazyLoad already attached.
        presenterHolder.attachView((V) this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterHolder.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("presenter_save_key", presenterHolder.saveState());
    }

    /**
     * 延迟加载Presenter
     */
    public final P lazyLoad() {
        // Returns the bound presenter, attaching first if onViewCreated has not run yet.
        if (presenterHolder.attached) {
            return presenterHolder.getPresenter();
        } else {
            return presenterHolder.attachView((V) this);
        }
    }
}
