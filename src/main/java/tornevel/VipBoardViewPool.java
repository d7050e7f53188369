/*
 * Reuses inflated VIP board rows. obtain takes a queued view or inflates a new one, and recycle
 * queues a returned view unless six are already held.
 */
package tornevel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvivel.sdk.R;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class VipBoardViewPool implements ViewPool {
    private ConcurrentLinkedQueue<View> pool;
    private int inflatedCount = 0;
    private LayoutInflater inflater;

    public VipBoardViewPool(Context context) {
        this.pool = new ConcurrentLinkedQueue<>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View obtain() {
        View view = this.pool.poll();
        if (view == null) {
            // Inflated without a parent, so the view stays detached until the caller adds it.
            view = this.inflater.inflate(R.layout.c3, null);
            this.inflatedCount++;
        }
        return view;
    }

    @Override
    public final void recycle(View view) {
        if (view != null && this.pool.size() < 6) {
            this.pool.add(view);
        }
    }
}
