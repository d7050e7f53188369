package tornevel;

/**
 * Load-more on a list: asks its callback for the next page once the list is scrolled near its
 * end.
 */
public abstract class LoadMoreAdapter {

    /**
     * Shows or hides the loading footer below the last item.
     */
    public abstract void setEnabled(boolean showFooter);

    public interface Callback {
        void onLoadMore();

        /** True while a page is on its way; no further onLoadMore until it ends. */
        boolean isLoading();

        /** True once the last page has come; no further onLoadMore until it turns false. */
        boolean hasReachedEnd();
    }
}
