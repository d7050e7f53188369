/*
 * Keeps recycled barrage views in two capped queues, one for normal entries and one for VIP
 * entries, so views can be reused instead of inflated again; recycling a null view does nothing.
 */
package tornevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * View recycler
 */
public final class BarrageViewPool {
    ConcurrentLinkedQueue<View> normalViews = new ConcurrentLinkedQueue<>();
    ConcurrentLinkedQueue<View> vipViews = new ConcurrentLinkedQueue<>();
    LayoutInflater inflater;

    public BarrageViewPool(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public final void recycleNormal(View view) {
        // Each pool holds at most 6 views; views beyond that are dropped.
        if (view != null && normalViews.size() < 6) {
            normalViews.add(view);
        }
    }

    public final void recycleVip(View view) {
        // VIP views follow the same cap as normal views, counted per queue.
        if (view != null && vipViews.size() < 6) {
            vipViews.add(view);
        }
    }
}
