/*
 * Holds the bubbles currently on screen, creates a BroadcastBubble for each added message and
 * forwards its start and end notices to one managerListener. All bubbles share one container,
 * timer and view pool; a bubble leaves the list when its animation ends or when dismissAll runs.
 */
package tornevel;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public final class BubbleManager {
    ArrayList<BroadcastBubble> bubbles = new ArrayList<>();
    private Context context;
    private RelativeLayout container;
    private SafeHandler timer;
    private ViewPool viewPool;
    BubbleManagerListener managerListener;

    public BubbleManager(Context context, RelativeLayout viewGroup, SafeHandler timer, ViewPool listener) {
        this.context = context;
        this.container = viewGroup;
        this.timer = timer;
        this.viewPool = listener;
    }

    /**
     * Clears the shared timer, where each bubble posts its start notice, before dismissing every
     * bubble and emptying the list.
     */
    public final void dismissAll() {
        this.timer.removeAll();
        for (BroadcastBubble bubble : this.bubbles) {
            bubble.dismiss();
        }

        this.bubbles.clear();
    }

    /**
     * True for an empty list; false while any bubble has state -1 or 0, that is, before its start
     * delay has passed.
     */
    public final boolean allBubblesReady() {
        for (BroadcastBubble bubble : this.bubbles) {
            if (bubble.bubbleState <= 0) {
                return false;
            }
        }

        return true;
    }

    public final void addBubble(final BroadcastMessage message) {
        if(message == null) {
            if(this.managerListener != null) {
                this.managerListener.onBubbleEnded();
            }
        }

        BroadcastBubble bubble = new BroadcastBubble(this.context, this.container, this.timer, this.viewPool);
        bubble.show(message, new BroadcastBubble.BubbleListener() {
            @Override
            public final void onBubbleStarted() {
                if(managerListener != null) {
                    managerListener.onBubbleStarted();
                }
            }

            @Override
            public final void onBubbleEnded(BroadcastBubble endedBubble) {
                if(bubbles != null) {
                    // The bubble is removed before the listener runs, so a showNext inside
                    // onBubbleEnded no longer sees it.
                    bubbles.remove(endedBubble);
                }

                if(managerListener != null) {
                    managerListener.onBubbleEnded();
                }
            }
        });
        this.bubbles.add(bubble);
    }

    public interface BubbleManagerListener {
        void onBubbleStarted();

        void onBubbleEnded();
    }
}
