/*
 * Coordinates pull-to-refresh with load-more paging so only one runs at a time. A swipe or
 * autoRefresh goes through triggerRefresh, which calls the refresh listener unless a refresh or a
 * load is already running; the adapter built in setRecyclerView calls LoadMoreCallback, which
 * starts a load only when neither is running. Callers end each operation with finishRefresh or
 * resetLoadMore, which act only once the matching listener and layout or adapter are set.
 */
package tornevel;

import android.supportn.v4.widget.MySwipeRefreshLayout;

import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import com.ixvivel.sdk.R;

public final class RefreshLoadMoreHelper {
    private RefreshListener refreshListener;
    LoadMoreListener loadMoreListener;
    private LoadMoreAdapter loadMoreAdapter;
    private PtrFrameLayout ptrFrame;
    private MySwipeRefreshLayout swipeLayout;
    private boolean hasRefreshListener = false;
    private boolean hasLoadMoreListener = false;
    
    boolean refreshing = false;
    boolean loadingMore = false;
    /**
     * Starts true; only setReachedEnd changes it, and only after load-more is set up.
     */
    boolean reachedEnd = true;
    /**
     * Set to 256 while refreshing, 257 while loading more, and 258 initially and after either
     * finishes.
     */
    public int state = 258;

    public final void setSwipeLayout(MySwipeRefreshLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
        if (swipeLayout != null) {
            swipeLayout.setColorSchemeResources(new int[]{R.color.ac});
            swipeLayout.onRefreshListener = new MySwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    triggerRefresh();
                }
            };
        }
    }

    final void triggerRefresh() {
        if (refreshing) {
            return;
        }
        // A refresh during a load is refused: finishRefresh ends any refresh indicator already
        // showing instead of starting a refresh.
        if (loadingMore) {
            finishRefresh();
            return;
        }
        refreshing = true;
        state = 256;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public final void finishRefresh() {
        // Nothing happens without a refresh listener and a refresh layout. In that case refreshing
        // stays true and further refreshes are ignored.
        if (canRefresh()) {
            refreshing = false;
            if (ptrFrame != null) {
                ptrFrame.refreshComplete();
            }
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }
            state = 258;
        }
    }

    public final void autoRefresh() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }
        triggerRefresh();
    }

    /**
     * Wires a load-more adapter with a threshold of 4 and automatic loading; throws
     * IllegalStateException unless the target view already has an adapter and a layout manager.
     */
    public final void setRecyclerView(RecyclerView recyclerView) {
        LoadMoreAdapter.Callback callback = new LoadMoreCallback();
        RecyclerLoadMoreAdapter.Builder builder = new RecyclerLoadMoreAdapter.Builder(recyclerView, callback);
        builder.threshold = 4;
        builder.autoLoad = true;
        builder.scrollListener = null;
        RecyclerView target = builder.target;
        if (target.getAdapter() == null) {
            throw new IllegalStateException("Adapter needs to be set!");
        }
        RecyclerView.LayoutManager layoutManager = builder.target.getLayoutManager();
        if (layoutManager == null) {
            throw new IllegalStateException("LayoutManager needs to be set on the RecyclerView");
        }
        // Fill in the default footer and layout helper that the builder left unset.
        if (builder.footerFactory == null) {
            builder.footerFactory = LoadMoreFooters.DEFAULT;
        }
        if (builder.layoutHelper == null) {
            builder.layoutHelper = new LayoutManagerHelper(layoutManager);
        }
        loadMoreAdapter = new RecyclerLoadMoreAdapter(builder.target, builder.callback, builder.threshold, builder.autoLoad, builder.footerFactory, builder.layoutHelper, builder.scrollListener);
    }

    public final void setReachedEnd(boolean reachedEnd) {
        // Ignored until both a load-more listener and the adapter exist; otherwise the adapter is
        // enabled or disabled to match.
        if (canLoadMore()) {
            this.reachedEnd = reachedEnd;
            loadMoreAdapter.setEnabled(!reachedEnd);
        }
    }

    public final void resetLoadMore() {
        if (canLoadMore()) {
            loadingMore = false;
            state = 258;
        }
    }

    private boolean canRefresh() {
        return hasRefreshListener && (ptrFrame != null || swipeLayout != null);
    }

    private boolean canLoadMore() {
        return hasLoadMoreListener && loadMoreAdapter != null;
    }

    public final void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        // The flag is set even for a null listener, so canRefresh only checks that this setter was
        // called.
        hasRefreshListener = true;
    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
        hasLoadMoreListener = true;
    }

    final class LoadMoreCallback implements LoadMoreAdapter.Callback {
        @Override
        public final void onLoadMore() {
            // Skipped while a refresh or another load runs, so a swipe refresh and a page load
            // never overlap.
            if (!refreshing && !loadingMore) {
                loadingMore = true;
                state = 257;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

        @Override
        public final boolean isLoading() {
            return loadingMore;
        }

        @Override
        public final boolean hasReachedEnd() {
            return reachedEnd;
        }
    }

    public static interface LoadMoreListener {
        void onLoadMore();
    }

    public static interface RefreshListener {
        void onRefresh();
    }
}
