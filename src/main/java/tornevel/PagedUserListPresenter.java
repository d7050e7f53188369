/*
 * Drives a paged following list: refresh restarts at page 1 and loadMore advances the page, and
 * both call loadPage, whose responses are parsed with Gson and passed to the view. The page
 * counter is shared between overlapping requests. Each request therefore remembers the page it
 * asked for, and a failure steps the counter back only if no newer request has moved it. refresh
 * and loadMore reuse the last type passed to loadPage.
 */
package tornevel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public final class PagedUserListPresenter implements PagedUserListContract.Presenter {

    private UserApi api;
    /**
     * Public, static and non-final, so a change applies to every instance.
     */
    public static int PAGE_SIZE = 15;

    private PagedUserListContract.View view;

    private int page = 1;
    private int type = 0;
    private String keyword = "";
    /**
     * Lower bound for rollBackPage; the counter is never stepped back below it.
     */
    private int firstPage = 1;

    public PagedUserListPresenter(PagedUserListContract.View view) {
        this.view = view;
        this.view.onValue(this);
        api = new UserApi();
    }

    @Override
    public void invoke() {
    }

    public void loadPage(int type) {
        this.type = type;
        // Captured so the callbacks know which page this request was for, even after refresh or
        // loadMore has changed page.
        final int requestedPage = page;
        api.loadFollowingPage(type, requestedPage, PAGE_SIZE,
                new ProtocolCallback() {
                    @Override
                    public void onError(ApiError error) {
                        rollBackPage(requestedPage);
                        if (view == null) {
                            return;
                        }
                        if (error != null) {
                            // Code 1001 calls showListPrivate, other codes call showLoadFailed, and a
                            // null error does nothing.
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
                            rollBackPage(requestedPage);
                            view.showLoadFailed();
                            return;
                        }
                        if (result.getCode() == 0) {
                            String response = result.getBody();
                            try {
                                List<UserEntity> list = new Gson().fromJson(response, new TypeToken<List<UserEntity>>(){}.getType());
                                // The page sent with this request is passed, so a later loadMore
                                // or refresh does not change the value the view receives.
                                view.showUsers(list, requestedPage, PAGE_SIZE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                rollBackPage(requestedPage);
                                view.showLoadFailed();
                            }
                        } else {
                            // A non-zero result code rolls the page back and shows the server
                            // message as a toast only when it is non-empty; otherwise the view is
                            // left unchanged.
                            rollBackPage(requestedPage);
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                view.showToast(result.getMessage());
                            }
                        }
                    }
                });
    }

    private void rollBackPage(int requestedPage) {
        // E.g. if page 3 fails while page is still 3, page becomes 2; if a refresh has already
        // reset page to 1 it is left alone, and a failed page 1 never rolls back.
        if (page == requestedPage && requestedPage > firstPage) {
            page = requestedPage - 1;
        }
    }

    @Override
    public void reportEvent(int ver, String topic, String nid) {
        // Passes the arguments straight to UserApi.followUser; no result is handled.
        api.followUser(ver, topic, nid);
    }

    @Override
    public void refresh() {
        // Restarts from page 1 with the type from the last loadPage call, or 0 before any call.
        page = 1;
        loadPage(type);
    }

    @Override
    public void loadMore() {
        // The page advances before the request and is stepped back if the request fails.
        page = page + 1;
        loadPage(type);
    }
}
