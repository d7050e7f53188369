/*
 * Watches a RecyclerView's scrolling and calls back for the next page when the end comes near.
 * With autoLoad, it also puts a wrapping adapter in front of the list's own one. Each onScrolled
 * runs checkEndOffset before passing the event to the optional outer scroll listener. The original
 * adapter stays the data source: DataForwarder relays its change events to FooterAdapter, which
 * the list now shows, and a grid's span lookup is wrapped so the footer spans a whole row.
 * setEnabled toggles the footer; without autoLoad there is no footerAdapter and it has no effect.
 */
package tornevel;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Load-more for a RecyclerView: asks the callback for more once the last visible item comes
 * within threshold items of the end, and (with autoLoad) wraps the list's adapter to add a
 * loading footer row after the last item.
 */
public final class RecyclerLoadMoreAdapter extends LoadMoreAdapter {
    /**
     * The list adapter must not use this view type itself, or its rows would be built as footers.
     */
    private static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE - 1;

    private final RecyclerView target;
    private final Callback callback;
    private final int threshold;
    private final LayoutManagerHelper layoutHelper;
    private final RecyclerView.OnScrollListener scrollListener;
    private FooterAdapter footerAdapter;

    public RecyclerLoadMoreAdapter(RecyclerView target, Callback callback, int threshold, boolean autoLoad,
                                   LoadMoreFooters footerFactory, LayoutManagerHelper layoutHelper,
                                   RecyclerView.OnScrollListener scrollListener) {
        this.target = target;
        this.callback = callback;
        this.threshold = threshold;
        this.layoutHelper = layoutHelper;
        this.scrollListener = scrollListener;
        // The listener is added for the list's whole lifetime. The outer scroll listener only sees
        // events forwarded from here.
        target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerLoadMoreAdapter.this.scrollListener != null) {
                    RecyclerLoadMoreAdapter.this.scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The end check runs before the outer listener hears of the scroll.
                checkEndOffset();
                if (RecyclerLoadMoreAdapter.this.scrollListener != null) {
                    RecyclerLoadMoreAdapter.this.scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        if (autoLoad) {
            // The list's adapter must already be set here. It keeps holding the data and is
            // wrapped, not replaced.
            RecyclerView.Adapter adapter = target.getAdapter();
            footerAdapter = new FooterAdapter(adapter, footerFactory);
            // Change events on the original adapter would otherwise never reach the wrapper the
            // list now observes.
            adapter.registerAdapterDataObserver(new DataForwarder());
            target.setAdapter(footerAdapter);
            if (target.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) target.getLayoutManager();
                // The grid's existing lookup is captured before it is replaced, so ordinary rows
                // keep their span sizes.
                final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Only the footer position gets the full span count; every other position
                        // defers to the captured lookup.
                        return footerAdapter.isFooter(position) ? RecyclerLoadMoreAdapter.this.layoutHelper.getFooterSpanSize() : lookup.getSpanSize(position);
                    }
                });
            }
        }
    }

    @Override
    public final void setEnabled(boolean showFooter) {
        if (footerAdapter != null) {
            footerAdapter.setShowFooter(showFooter);
        }
    }

    /**
     * Treats first visible position plus the number of attached children as the last visible
     * index. For example, with threshold 5, 30 items, the first visible at 20 and 6 children, 26 ≥
     * 25 triggers onLoadMore. This happens unless the callback is loading or at the end. The item
     * count includes the footer while it is shown. An empty list never triggers.
     */
    final void checkEndOffset() {
        int totalItemCount = target.getLayoutManager().getItemCount();
        int lastVisible = layoutHelper.findFirstVisiblePosition() + target.getChildCount();
        if (totalItemCount > 0 && lastVisible >= totalItemCount - threshold
                && !callback.isLoading() && !callback.hasReachedEnd()) {
            callback.onLoadMore();
        }
    }

    public static final class Builder {
        public final RecyclerView target;
        public final Callback callback;
        /**
         * With this default, loading starts when the last visible item is five or fewer items from
         * the end.
         */
        public int threshold = 5;
        public boolean autoLoad = true;
        public LoadMoreFooters footerFactory;
        public LayoutManagerHelper layoutHelper;
        public RecyclerView.OnScrollListener scrollListener;

        public Builder(RecyclerView target, Callback callback) {
            this.target = target;
            this.callback = callback;
        }
    }

    /** The list's own adapter plus the footer row, shown after the last item. */
    private static final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter adapter;
        private final LoadMoreFooters footers;
        private boolean showFooter;

        FooterAdapter(RecyclerView.Adapter adapter, LoadMoreFooters footers) {
            this.adapter = adapter;
            this.footers = footers;
        }

        /**
         * The footer sits right after the last real item, e.g. at position 20 for 20 items, and
         * only while shown.
         */
        final boolean isFooter(int position) {
            return showFooter && position == adapter.getItemCount();
        }

        /**
         * Only a real change notifies the list, so repeated calls with the same value cause no
         * insert or remove animation.
         */
        final void setShowFooter(boolean show) {
            if (showFooter != show) {
                showFooter = show;
                if (show) {
                    notifyItemInserted(adapter.getItemCount());
                } else {
                    notifyItemRemoved(adapter.getItemCount());
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra row while the footer shows; otherwise the counts match the wrapped
            // adapter.
            return adapter.getItemCount() + (showFooter ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Footer positions get the reserved type; all others keep the wrapped adapter's types.
            return isFooter(position) ? FOOTER_VIEW_TYPE : adapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // The footer has no stable id of its own.
            return isFooter(position) ? RecyclerView.NO_ID : adapter.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The reserved type sends creation to the footer factory, so the wrapped adapter never
            // sees it.
            if (viewType == FOOTER_VIEW_TYPE) {
                return footers.onCreateViewHolder(parent, viewType);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isFooter(position)) {
                footers.onBindViewHolder(holder, position);
            } else {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }

    /** Passes the list adapter's changes on to the footer adapter; positions are the same. */
    private final class DataForwarder extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            // Positions are forwarded unchanged, since the footer comes after every real item and
            // shifts none of them.
            footerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            footerAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            footerAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            footerAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            footerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is forwarded as a single notifyItemMoved call from fromPosition to
            // toPosition.
            footerAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }
}
