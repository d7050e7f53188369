package tornevel;

/**
 * The list view and callbacks build on the login contract, adding load, refresh, load-more
 * and page-advance calls.
 */
public final class ListContracts {
    public interface ListView extends LoginContract.LoginView { }
    public interface ListCallbacks extends LoginContract.LoginActions {
        void loadPage();
        void refresh();
        void loadMore();
        void advancePage();
    }
}
