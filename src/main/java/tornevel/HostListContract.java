/*
 * Groups the host list view and presenter interfaces; the presenter adds nothing to ValueCallback.
 */
package tornevel;

public final class HostListContract {

    public interface HostListView extends VoidCallback {
        void refresh();

        void loadMore();

        void onPageAdvanced();
    }

    public interface HostListPresenter extends ValueCallback<HostListView> {

    }
}
