/*
 * Fragment base class that inflates the layout id a subclass gives. It registers with EventBus and
 * binds ButterKnife once the view exists, and undoes both in onDestroyView. It tracks view-created
 * and resumed flags, which decide whether an event also reaches onEventResumed. An optional
 * LayoutConfig switches between loading, content, retry and empty states. Activity starts swallow
 * their exceptions.
 */
package tornevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements WeakListenerRegistry.Listener {
    protected boolean isViewCreated = false;
    protected boolean isResumed = false;

    public Activity activity;
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero or less falls back to the Fragment default view creation.
        if (getLayoutId() > 0) {
            return inflater.inflate(getLayoutId(), null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        activity = getActivity();
        // Registration is paired with unregister in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so a recreated view would fail without that pairing.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        // Also clears loadingDialog, so a loading dialog never outlives the view.
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed decides whether incoming events also reach onEventResumed.
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * @return true 表示已创建
     */
    public final boolean isViewCreated() {
        return isViewCreated;
    }

    /**
     * @return true 表示正在显示用户可见
     */
    public final boolean isPageResumed() {
        return isResumed;
    }

    /**
     * 获取Activity
     */
    public final BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMainThread(EventWrapper event) {
        // ThreadMode.MAIN delivers this on the main thread. A null event is dropped, and onEvent
        // runs before onEventResumed.
        if (event != null) {
            onEvent(event);
            if (isResumed) {
                onEventResumed(event);
            }
        }
    }

    protected void onEvent(EventWrapper event) {
    }

    protected void onEventResumed(EventWrapper event) {
    }

    /* ***************************** MVP Presenter ******************************/

    protected LayoutConfig loadingHolder;

    /**
     * 触发器 加载
     */
    protected final void attachLoadingLayout(Object newViewHandler, BaseViewHandler afterViewHandler) {
        // Replaces any earlier holder; the show*State methods below do nothing until this has been
        // called.
        loadingHolder = LayoutConfig.create(newViewHandler, afterViewHandler);
        // The loading state is shown immediately, so calling showLoadingState afterwards shows it
        // again.
        loadingHolder.lifecycle.showLoading();
    }

    /**
     * Shows the loading view.
     */
    public final void showLoadingState() {
        if (loadingHolder != null) {
            loadingHolder.lifecycle.showLoading();
        }
    }

    /**
     * Shows the content.
     */
    public final void showContentState() {
        if (loadingHolder != null) {
            loadingHolder.lifecycle.showContent();
        }
    }

    /**
     * Shows the retry view.
     */
    public final void showRetryState() {
        if (loadingHolder != null) {
            loadingHolder.lifecycle.showRetry();
        }
    }

    /**
     * Shows the empty view.
     */
    public final void showEmptyState() {
        if (loadingHolder != null) {
            loadingHolder.lifecycle.showEmpty();
        }
    }

    public final String getResourceString(int resId) {
        // Casts the host to BaseActivity. This throws ClassCastException for another host, and
        // fails when the fragment is detached, because getActivity then returns null.
        return ((BaseActivity) getActivity()).getResources().getString(resId);
    }

    public final void showResultToast(ApiError error, String fallback) {
        String tip = fallback;
        // The server message wins only when code is positive and the message is not empty. For
        // example, code 0 with message "x" still shows fallback.
        if (error != null && error.code > 0 && StringUtils.isNotEmpty(error.message)) {
            tip = error.message;
        }
        // Uses the activity field set in onViewCreated, not getActivity().
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared after dismissing, so a repeated call does nothing.
        loadingDialog = null;
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Any exception, such as a missing target activity, is printed and swallowed, so the
            // caller gets no signal that nothing started.
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
