/*
 * Creates a presenter lazily from its factory, binds a view to it once, and on detach clears the
 * view and drops the presenter so the next lookup builds a new one.
 */
package tornevel;

import android.os.Bundle;

/**
 * 利用内部的Holder对象来控制Presenter的生命周期
 */
public final class PresenterHolder<V extends MvpView, P extends Presenter<V>> {
    private PresenterFactory<V, P> factory;//创建presenter对象的工厂类
    private P presenter;
    public boolean attached;
    public Bundle savedState;

    public PresenterHolder(PresenterFactory<V, P> factory) {
        this.factory = factory;
    }

    /**
     * 获取Presenter 对象,该方法会延迟加载Presenter对象
     */
    public final P getPresenter() {
        // A null factory, as when the view class lacks @CreatePresenter, leaves presenter null for
        // all callers.
        if (this.factory != null && this.presenter == null) {
            presenter = factory.create();
            if (savedState != null) {
                savedState.getBundle("presenter_key");
            }
        }
        return presenter;
    }

    /**
     * 绑定View
     */
    public final P attachView(V view) {
        getPresenter();
        // Repeat attaches keep the first view until detachView resets attached.
        if (this.presenter != null && !attached) {
            presenter.view = view;
            attached = true;
        }
        return presenter;
    }

    /**
     * 分离View,释放Presenter引用
     */
    public final void detachView() {
        if (this.presenter != null) {
            if (presenter != null && attached) {
                presenter.view = null;
                attached = false;
            }
            this.presenter = null;
        }
    }

    /**
     * 创建用于保存状态的Bundle
     */
    public final Bundle saveState() {
        // Forces presenter creation, then stores an empty nested bundle under presenter_key only
        // when a presenter exists.
        Bundle bundle = new Bundle();
        getPresenter();
        if (presenter != null) {
            Bundle presenterBundle = new Bundle();
            bundle.putBundle("presenter_key", presenterBundle);
        }
        return bundle;
    }
}
