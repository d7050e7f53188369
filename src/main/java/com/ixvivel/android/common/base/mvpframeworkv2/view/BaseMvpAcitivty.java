/*
 * Creates the activity's presenter by reflection from the concrete subclass and ties it to the
 * activity lifecycle. The PresenterHolder is built in the constructor. It gets the presenter's
 * saved bundle in onCreate before the view is attached, writes the bundle back under the same key
 * in onSaveInstanceState, and detaches the view in onDestroy.
 */
package com.ixvivel.android.common.base.mvpframeworkv2.view;

import android.os.Bundle;

import com.ixvivel.android.common.base.BaseActivity;

import tornevel.MvpView;
import tornevel.Presenter;
import tornevel.PresenterHolder;
import tornevel.ReflectPresenterFactory;

public abstract class BaseMvpAcitivty<V extends MvpView,P extends Presenter<V>> extends BaseActivity{

    private PresenterHolder<V, P> presenterHolder;

    public BaseMvpAcitivty() {
        super();
        // getClass() gives the runtime subclass, so the factory sees the concrete activity type.
        presenterHolder = new PresenterHolder<>(ReflectPresenterFactory.<V, P>fromViewClass(getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle presenterState = savedInstanceState.getBundle("presenter_save_key");
            // Saved state is handed over before attachView, so the presenter can use it when the
            // view attaches.
            presenterHolder.savedState = presenterState;
        }
        presenterHolder.attachView((V)this);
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


    public final P getPresenter() {
        // When the holder is not attached, the view is attached on demand and attachView's return
        // value is used as the presenter.
        if (presenterHolder.attached) {
            return presenterHolder.getPresenter();
        }
        return presenterHolder.attachView((V) this);
    }
}
