package tornevel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

/**
 * Presents one page of fans through a UserListContract.ListView. It registers itself with the
 * view on construction.
 */
public final class UserListPresenter implements UserListContract.ListPresenter {

    private UserApi api;
    UserListContract.ListView view;

    public UserListPresenter(UserListContract.ListView view) {
        this.view = view;
        // The view receives this presenter before api is created, so the view must not call back
        // into it synchronously from onValue.
        this.view.onValue(this);
        api = new UserApi();
    }

    @Override
    public void onPageSelected(int ver, int page, int sort) {
        api.loadFansList(ver, page, sort, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                if (view == null) {
                    return;
                }

                if (error != null) {
                    // Code 1001 calls showListPrivate and any other code calls showLoadFailed. A null
                    // error is ignored.
                    if (error.code == 1001)
                        view.showListPrivate();
                    else
                        view.showLoadFailed();
                }
            }

            @Override
            public void onSuccess(ResultEntity result) {
                if (view == null) {
                    return;
                }

                if (result == null) {
                    view.showLoadFailed();
                    return;
                }
                // Only code 0 is treated as data. A non-zero code shows the server message, and
                // only when it is non-empty.
                if (result.getCode() == 0) {
                    String response = result.getBody();
                    try {
                        // If the body cannot be parsed, the exception is caught and the failure view
                        // is shown, so the view is never handed a partial list.
                        List<UserEntity> list = new Gson().fromJson(response, new TypeToken<List<UserEntity>>(){}.getType());
                        view.showUsers(list);

                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showLoadFailed();
                    }

                } else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        view.showToast(result.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClicked(int ver, String topic, String nonoId) {
        // This call has no callback, so success or failure is not reported to the view.
        api.followUser(ver, topic, nonoId);
    }

    @Override
    public void invoke() {

    }
}
