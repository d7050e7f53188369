/*
 * Queues broadcast messages that arrive as events and feeds them one at a time to a BubbleManager
 * made by the subclass. Messages from the logged-in user go to their own queue, which is always
 * polled before the queue for everyone else. showNext runs on each new message and again whenever
 * a bubble reports its start or end, so the next bubble follows once every shown bubble is ready.
 */
package tornevel;

import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public abstract class BroadcastQueuePresenter extends BaseController {
    private BlockingQueue<BroadcastMessage> pendingQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<BroadcastMessage> ownQueue = new LinkedBlockingQueue<>();
    private BubbleManager bubbleDisplayer;
    /**
     * Both notices try the next message, so a new bubble can enter as soon as the previous one is
     * 180dp clear, and the queues keep draining after each bubble ends.
     */
    private BubbleManager.BubbleManagerListener displayCallback = new BubbleManager.BubbleManagerListener() {
        @Override
        public final void onBubbleStarted() {
            BroadcastQueuePresenter.this.showNext();
        }

        @Override
        public final void onBubbleEnded() {
            BroadcastQueuePresenter.this.showNext();
        }
    };

    public BroadcastQueuePresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void unbindView() {
        clearQueues();
        super.unbindView();
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // Until bindView runs the displayer is null, so messages still queue but showNext shows
        // nothing.
        bubbleDisplayer = this.createDisplayer();
        bubbleDisplayer.managerListener = this.displayCallback;
    }

    public abstract BubbleManager createDisplayer();

    public final void clearQueues() {
        pendingQueue.clear();
        ownQueue.clear();
        dismissBubbles();
    }

    private void dismissBubbles() {
        if(this.bubbleDisplayer != null) {
            this.bubbleDisplayer.dismissAll();
        }

    }

    @Override
    public final void onEvent(EventWrapper event) {
        if(event == null) {
            return;
        }

        switch(event.getEventCode()) {
            // Only event code 49153 is handled, and its data is read as a JSONObject.
            case 49153:
                this.handleBroadcast((JSONObject)event.getData());
        }

    }

    /**
     * Drops everything while no user is logged in or when cmd is not onBroadcastV2 in any letter
     * case; a message the subclass accepts is queued and one showNext is tried.
     */
    private synchronized void handleBroadcast(JSONObject json) {
        if (!UserSession.isLoggedIn()) {
            return;
        }

        if("onBroadcastV2".equalsIgnoreCase(json.optString("cmd"))) {
            BroadcastMessage message = BroadcastMessage.parse(json);
            if (message != null) {
                if (this.shouldEnqueue(message)) {
                    this.enqueue(message);
                    this.showNext();
                }
            }
        }

    }

    /**
     * Walks the given queue without removing its items, so the caller's queue keeps them; showNext
     * runs once after all are added.
     */
    protected final void enqueueAll(BlockingQueue<BroadcastMessage> queue) {
        if(queue == null) {
            return;
        }

        for (BroadcastMessage message : queue) {
            if(this.shouldEnqueue(message)) {
                this.enqueue(message);
            }
        }
        this.showNext();
    }

    private void enqueue(BroadcastMessage message) {
        if(message.userId == UserSession.getUserId()) {
            this.ownQueue.offer(message);
        } else {
            this.pendingQueue.offer(message);
        }

    }

    protected final void showNext() {
        if(this.bubbleDisplayer != null && this.bubbleDisplayer.allBubblesReady()) {
            BroadcastMessage message = this.ownQueue.poll();
            if(message == null) {
                message = this.pendingQueue.poll();
            }

            // A message refused by canDisplay has already been polled, so it is gone and nothing
            // is shown until the next call.
            if(message != null && this.canDisplay(message)) {
                this.bubbleDisplayer.addBubble(message);
            }
        }

    }

    protected abstract boolean shouldEnqueue(BroadcastMessage message);

    protected abstract boolean canDisplay(BroadcastMessage message);
}
