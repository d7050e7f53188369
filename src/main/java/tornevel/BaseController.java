/*
 * View-logic controller tied to a BaseActivity, for UI that is neither an activity nor a fragment.
 * The constructor registers the controller weakly with the activity's listener holder. The view
 * comes either directly through bindView, or lazily through setViewStub followed by inflateStub.
 * Toast, string and loading helpers forward to the activity.
 */
package tornevel;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * MVC Controller
 * BaseController Controller对应非Activity,Fragment以外的View逻辑类
 *
 */
public class BaseController {
    protected BaseActivity activity;
    protected ViewStub viewStub;
    /**
     * Root
     */
    public View rootView;

    /**
     * A null activity is accepted, but getString, showToast, showTip, showResult and
     * dismissLoading then throw NullPointerException.
     */
    public BaseController( BaseActivity activity) {
        this.activity = activity;

        if (this.activity != null){
            // A WeakReference keeps the holder from holding the controller alive once nothing else
            // refers to it.
            this.activity.getListenerHolder().listeners.add(new WeakReference(this));
        }
    }

    public final BaseActivity getActivity() {
        return activity;
    }

    public void bindView(View _rootView) {
        rootView = _rootView;
        // bindView and setViewStub each clear the other's field, so only one source of the view is
        // active at a time.
        viewStub = null;

        if (rootView != null) {
            ButterKnife.bind(this, rootView);
        }
    }

    public void setViewStub(ViewStub stub) {
        rootView = null;
        viewStub = stub;
    }

    protected final void inflateStub() {
        // A ViewStub leaves its parent once inflated, so the getParent check stops a second
        // inflate, which would throw.
        if (rootView == null && viewStub != null && viewStub.getParent() != null) {
            rootView = viewStub.inflate();
            ButterKnife.bind(this, rootView);
        }
    }

    public void unbindView() {
        if (rootView != null) {
            // Unbinds only when a view was bound; both fields are cleared either way, so a later
            // inflateStub does nothing until a new stub is set.
            ButterKnife.unbind(this);
        }
        rootView = null;
        viewStub = null;
    }

    public void onStart() {
    }
    public void onStop() {
    }
    public void onDestroy() {
    }

    public final boolean isActivityActive() {
        return activity != null && activity.isCreated();
    }

    public final boolean isActivityReady() {
        return activity != null && activity.isActivityResumed();
    }

    public static <T extends View> T findView(View root, int id) {
        // Returns null when root is null or the id is not found. The cast is unchecked, so a view
        // of another type fails at the caller's assignment.
        return (root != null? ((T) root.findViewById(id)) : null);
    }

    public void onEvent(EventWrapper event) {
    }

    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }

    public static void postEvent(int type) {
        // Posts to the default EventBus, so every registered subscriber to EventWrapper receives
        // this type.
        EventWrapper eventWrapper = new EventWrapper(type);
        EventBus.getDefault().post(eventWrapper);
    }

    public final String getString(int resId) {
        return activity.getResString(resId);
    }

    public final void showToast(String message) {
        activity.showToast(message);
    }

    public final void showTip(String message) {
        activity.showLongToast(message);
    }

    /**
     * 显示请求接口返回结果
     *
     */
    public final void showResult(ApiError error, String fallback) {
        activity.showToastWithFallback(error, fallback);
    }

    public final void dismissLoading() {
        activity.dismissProgressDialog();
    }

}
