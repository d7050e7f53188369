/*
 * Replaces a content view in its parent with a LoadingAndRetryLayout at the same index and with
 * the same params, then puts the content inside it as the fill. Loading, retry and empty views are
 * added hidden and centred; the handler may supply the empty layout and then sets up the retry and
 * empty views. The returned object's Lifecycle switches between the states through that layout.
 */
package tornevel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.android.common.loadingandretrymanager.LoadingAndRetryLayout;
import com.ixvivel.sdk.R;

/**
 * Wraps a content view in a LoadingAndRetryLayout with loading, retry and empty views. In the
 * layout, noNetworkView holds the content (BaseActivity.showContentState shows it).
 */
public final class LayoutConfig {
    public final LoadingAndRetryLayout loadingLayout;
    /**
     * Its methods act on this instance's loadingLayout.
     */
    public final Lifecycle lifecycle = new Lifecycle();

    private LayoutConfig(LoadingAndRetryLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    /** Each method shows one state: loading, content, retry, empty. */
    public final class Lifecycle {
        public void showLoading() {
            loadingLayout.showLoading();
        }

        public void showContent() {
            loadingLayout.showNoNetwork();
        }

        public void showRetry() {
            loadingLayout.showRetry();
        }

        public void showEmpty() {
            loadingLayout.showEmpty();
        }
    }

    /** The target is the content view; the layout takes its place in the parent. */
    public static LayoutConfig create(Object target, BaseViewHandler handler) {
        // The target must be a View attached to a ViewGroup; otherwise the cast throws, or a null
        // parent fails at indexOfChild.
        View content = (View) target;
        Context context = content.getContext();
        ViewGroup parent = (ViewGroup) content.getParent();
        // The index and params are read before removal, so the new layout takes exactly the
        // content's slot and size.
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);
        LoadingAndRetryLayout layout = new LoadingAndRetryLayout(context);
        parent.addView(layout, index, params);
        // The content fills the layout; its params from the old parent would keep their size.
        content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(content);
        layout.noNetworkView = content;

        layout.loadingView = addState(layout, new ProgressBar(context));
        Button retryButton = new Button(context);
        retryButton.setId(R.id.kh);
        layout.retryView = addState(layout, column(context, retryButton));
        // Zero means the handler has no empty layout, and a column with an image and a text is
        // built instead.
        int emptyLayout = handler.getLayoutResId();
        if (emptyLayout != 0) {
            layout.emptyView = addState(layout, layout.inflateView(emptyLayout, layout));
        } else {
            ImageView image = new ImageView(context);
            image.setId(R.id.f9);
            TextView text = new TextView(context);
            text.setId(R.id.fa);
            layout.emptyView = addState(layout, column(context, image, text));
        }
        // The setup runs only once the retry and empty views both exist.
        handler.setupRetryView(layout.retryView);
        handler.setupEmptyView(layout.emptyView);
        return new LayoutConfig(layout);
    }

    /**
     * Children are stacked vertically in the order given and centred.
     */
    private static View column(Context context, View... children) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        for (View child : children) {
            column.addView(child);
        }
        return column;
    }

    /**
     * Each state view starts hidden and is centred at its own wrap-content size over the content.
     */
    private static View addState(LoadingAndRetryLayout layout, View view) {
        view.setVisibility(View.GONE);
        layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }
}
