package tornevel;

import android.app.Activity;

public final class FollowingListPresenter extends LoginPresenter
        implements ListContracts.ListCallbacks {

    private final ListContracts.ListView presenter;
    private int pageIndex = 1;

    public FollowingListPresenter(Activity activity, ListContracts.ListView presenter) {
        super(activity, presenter);
        this.presenter = presenter;
    }


    @Override
    public final void onLoadStart() {
        // Loads the current user's following list at pageIndex, which starts at 1.
        model.loadFriends(UserSession.getUserId(), pageIndex);
    }

    @Override
    public final void onLoadEnd() {
        // Goes back to page 1 before reloading, so this always fetches the first page again.
        pageIndex = 1;
        onLoadStart();
    }

    @Override
    public final void invoke() {
    }

    @Override
    public final void onEmpty() {
        this.onLoadStart();
    }

    @Override
    public final void onError() {
        pageIndex++;
        Logger.logErrorWithCaller("onGetFollowingListSuccess:" + pageIndex);
    }
}
