/*
 * Pages through the current user's friends list for a list view. loadPage asks the inherited model
 * for the page at pageIndex, refresh resets to page 1 first, and loadMore reloads the current
 * index. pageIndex only moves forward through advancePage, so a caller must advance before
 * loadMore fetches the next page.
 */
package tornevel;

import android.app.Activity;

public final class FollowingListPresenter extends LoginPresenter
        implements ListContracts.ListCallbacks {

    private final ListContracts.ListView listView;
    /**
     * Pages are counted from 1.
     */
    private int pageIndex = 1;

    public FollowingListPresenter(Activity activity, ListContracts.ListView listView) {
        super(activity, listView);
        this.listView = listView;
    }


    @Override
    public final void loadPage() {
        model.loadFriends(UserSession.getUserId(), pageIndex);
    }

    @Override
    public final void refresh() {
        pageIndex = 1;
        loadPage();
    }

    @Override
    public final void invoke() {
    }

    @Override
    public final void loadMore() {
        this.loadPage();
    }

    @Override
    public final void advancePage() {
        pageIndex++;
        Logger.logErrorWithCaller("onGetFollowingListSuccess:" + pageIndex);
    }
}
