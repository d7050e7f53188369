/*
 * Supplies the view holder and binding for the footer row of RecyclerLoadMoreAdapter. DEFAULT
 * builds a row as wide as the parent with a centred ProgressBar and binds nothing, because the
 * spinner shows no per-position data.
 */
package tornevel;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the loading footer row of a RecyclerLoadMoreAdapter.
 */
public interface LoadMoreFooters {

    /**
     * Called only for the footer view type, so viewType here is always that type.
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /** A full-width row with a spinner in its middle. */
    LoadMoreFooters DEFAULT = new LoadMoreFooters() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            // RecyclerView.LayoutParams let the row sit directly in the list, and MATCH_PARENT
            // stretches it to the list's width.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    };
}
