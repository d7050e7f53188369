package tornevel;

/**
 * The list view and callbacks build on the login contract, adding start, end, empty and error
 * hooks.
 */
public final class ListContracts {
    public interface ListView extends LoginContract.LoginView { }
    public interface ListCallbacks extends LoginContract.LoginActions {
        void onLoadStart();
        void onLoadEnd();
        void onEmpty();
        void onError();
    }
}
