/*
 * Keeps the barrage items currently on screen and relays their progress to a QueueListener. add
 * builds and starts an item, and the item stays in items until its onFinished callback removes it.
 * clearAll dismisses every item and empties the list. allStarted lets the caller check whether
 * every current item has moved in far enough to reach state 1 or 2.
 */
package tornevel;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public final class BarrageQueue {

    ArrayList<BarrageItem> items = new ArrayList<>();

    private Context context;
    private RelativeLayout container;
    private SafeHandler scheduler;
    private BarrageViewPool recycler;
    QueueListener listener;

    public BarrageQueue(Context mContext, RelativeLayout mContainer, SafeHandler handler, BarrageViewPool pool,
                        QueueListener listener) {
        this.context = mContext;
        this.container = mContainer;
        this.scheduler = handler;
        this.recycler = pool;
        this.listener = listener;
    }

    public final void clearAll() {
        for (BarrageItem item : items) {
            item.dismiss();
        }
        items.clear();
    }

    public final boolean allStarted() {
        for (BarrageItem item : items) {
            // States -1 and 0 count as still entering. An empty list returns true.
            if (item.state <= 0) {
                return false;
            }
        }
        return true;
    }

    public final void add(GiftChatMessage msg) {
        // A null message creates no item but still reports onItemRemoved.
        if (msg == null) {
            if (listener != null) {
                listener.onItemRemoved();
            }
            return;
        }

        final BarrageItem item = new BarrageItem(context, container, scheduler, recycler);
        item.show(msg, new BarrageItem.ItemCallback() {
            @Override
            public void onStay() {
                if (listener != null) {
                    listener.onItemStay();
                }
            }

            @Override
            public void onFinished(BarrageItem aItem) {
                if (items != null) {
                    items.remove(aItem);
                }

                if (listener != null) {
                    listener.onItemRemoved();
                }
            }
        });
        // The item is listed after show returns. onStay and onFinished come later from a delayed
        // post and the end of the animation, so the item is already in the list when they remove
        // it.
        items.add(item);
    }

    public interface QueueListener {

        void onItemStay();

        void onItemRemoved();
    }
}
