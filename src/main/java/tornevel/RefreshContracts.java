/*
 * Declares the refresh view and callback contracts: full reset, partial refresh, and page index
 * advance.
 */
package tornevel;

public final class RefreshContracts {
    public interface RefreshView extends ValueCallback { }

    public interface RefreshCallbacks extends VoidCallback {
        void resetAndRefresh();

        void refreshPartial();

        void incrementIndex();
    }
}
