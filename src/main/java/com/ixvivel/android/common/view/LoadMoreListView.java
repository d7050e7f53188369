/*
 * ListView with a footer whose progress bar and text are shown or hidden from scroll callbacks.
 * The view listens to its own scrolling and forwards each callback to any listener set from
 * outside. It records the scroll state so onScroll can tell a moving list from an idle one.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.sdk.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnScrollListener scrollListener;
    private OnLoadMoreListener loadMoreListener;
    private LayoutInflater inflater;
    private RelativeLayout footerView;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    private boolean loading = false;
    private boolean hasMore = true;
    private int scrollState;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    private void initFooter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = (RelativeLayout) inflater.inflate(R.layout.a0, this, false);
        loadMoreText = (TextView) footerView.findViewById(R.id.d9);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.d_);
        addFooterView(footerView);
        // Registered through super because the overridden setOnScrollListener only stores an
        // outside listener; that way both receive events.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        if (loadMoreListener != null) {
            // The footer counts in totalItemCount, so equal counts mean every row already fits on
            // screen.
            if (visibleItemCount == totalItemCount) {
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.GONE);
                return;
            }

            // Becomes true once the last item, the footer, is visible, e.g. first 10 + visible 6 ≥
            // total 16. The idle check ignores calls made while the list is not moving, and the
            // loading flag keeps this from triggering twice.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
                if (hasMore) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadMoreText.setVisibility(View.GONE);
                    loading = true;
                } else {
                    // With no more data, the text is shown instead of the progress bar.
                    loadMoreText.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public interface OnLoadMoreListener {
    }
}
