/*
 * Wraps an Android Handler so that the Handler's queue holds only weak references to posted
 * runnables and to the message callback. Each post creates a RunnableNode and links it after the
 * sentinel; that list, owned by this object, is what keeps the runnable alive. The Handler
 * receives the node's RunnableWrapper, which unlinks the node and then runs the runnable. If this
 * object becomes unreachable, its queued runnables and its callback may be collected, and their
 * entries then do nothing when dispatched. removeCallbacks finds a node by identity and removes
 * its wrapper from the Handler.
 */
package tornevel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class SafeHandler {
    /**
     * One lock shared by the sentinel and every node of this handler; it guards all next/prev
     * links. It must be reentrant because findWrapper calls unlink while already holding it.
     */
    private Lock lock;
    /**
     * This strong reference keeps the callback alive as long as this object, because
     * CallbackHandler holds it only weakly.
     */
    private final Handler.Callback callback;
    public final CallbackHandler handler;
    /**
     * List head with a null runnable. It is never unlinked, and findWrapper starts searching at
     * the node after it.
     */
    final RunnableNode sentinel;

    static final class RunnableWrapper implements Runnable {
        private final WeakReference<RunnableNode> nodeRef;
        private final WeakReference<Runnable> runnableRef;

        RunnableWrapper(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public final void run() {
            // If the runnable reference has been cleared, the dispatch does nothing beyond
            // unlinking.
            Runnable runnable = this.runnableRef.get();
            RunnableNode runnableNode = this.nodeRef.get();
            // Unlinking before running removes the node even if run throws. It also means a later
            // removeCallbacks for this runnable no longer finds it.
            if (runnableNode != null) {
                runnableNode.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    // Doubly linked list node that keeps a posted runnable strongly reachable until it runs or is removed.
    static final class RunnableNode {
        final Runnable runnable;
        private Lock lock;
        RunnableNode next;
        RunnableNode prev;
        final RunnableWrapper wrapper;

        /**
         * The wrapper points back to this node only weakly, so the Handler's queue never keeps the
         * node or its runnable reachable.
         */
        public RunnableNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.wrapper = new RunnableWrapper(new WeakReference(runnable), new WeakReference(this));
        }

        /**
         * Splices this node out of the list and clears its own links. Calling it on a node that is
         * already unlinked changes nothing and still returns the wrapper.
         */
        public final RunnableWrapper unlink() {
            this.lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                this.prev = null;
                this.next = null;
                return this.wrapper;
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Links node directly after this one, so repeated inserts through the sentinel build a
         * newest-first list.
         */
        public final void insertAfter(RunnableNode node) {
            this.lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = node;
                }
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Scans from the node after this one and compares by identity, not equals. The first match
         * is the most recently posted copy, so if one runnable was posted twice, one call removes
         * only the newer post. Returns null when nothing matches, including when the runnable has
         * already run.
         */
        public final RunnableWrapper findWrapper(Runnable runnable) {
            this.lock.lock();
            try {
                for (RunnableNode node = this.next; node != null; node = node.next) {
                    if (node.runnable == runnable) {
                        return node.unlink();
                    }
                }
                return null;
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Forwards each message to the weakly held callback. When there is no callback, or it has been
     * collected, the message is dropped.
     */
    public static final class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        /**
         * The constructors without a Looper rely on Handler's default constructor, which binds to
         * the calling thread's Looper.
         */
        CallbackHandler() {
            this.callbackRef = null;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        CallbackHandler(WeakReference<Handler.Callback> weakReference) {
            this.callbackRef = weakReference;
        }

        CallbackHandler(Looper looper, WeakReference<Handler.Callback> weakReference) {
            super(looper);
            this.callbackRef = weakReference;
        }

        @Override
        public final void handleMessage(Message message) {
            if (this.callbackRef != null) {
                Handler.Callback callback = this.callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(message);
                }
            }
        }
    }

    public SafeHandler() {
        this.lock = new ReentrantLock();
        this.sentinel = new RunnableNode(this.lock, null);
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    public SafeHandler(Looper looper) {
        this.lock = new ReentrantLock();
        this.sentinel = new RunnableNode(this.lock, null);
        this.callback = null;
        this.handler = new CallbackHandler(looper);
    }

    public SafeHandler(Handler.Callback callback) {
        this.lock = new ReentrantLock();
        this.sentinel = new RunnableNode(this.lock, null);
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<Handler.Callback>(callback));
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        this.lock = new ReentrantLock();
        this.sentinel = new RunnableNode(this.lock, null);
        this.callback = callback;
        this.handler = new CallbackHandler(looper, new WeakReference<Handler.Callback>(callback));
    }

    /**
     * A null runnable throws NullPointerException from wrapRunnable before anything is queued.
     */
    public final boolean post(Runnable runnable) {
        return this.handler.post(wrapRunnable(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return this.handler.postDelayed(wrapRunnable(runnable), delayMillis);
    }

    private RunnableWrapper wrapRunnable(Runnable runnable) {
        if (runnable != null) {
            RunnableNode node = new RunnableNode(this.lock, runnable);
            this.sentinel.insertAfter(node);
            return node.wrapper;
        }
        throw new NullPointerException("Runnable can't be null");
    }

    /**
     * Only runnables queued through post or postDelayed can be removed here. A null or unknown
     * runnable leaves the Handler's queue untouched.
     */
    public final void removeCallbacks(Runnable runnable) {
        RunnableWrapper wrapper = this.sentinel.findWrapper(runnable);
        if (wrapper != null) {
            this.handler.removeCallbacks(wrapper);
        }
    }

    /**
     * The message methods go straight to the Handler and reach the callback only through
     * CallbackHandler.
     */
    public final boolean sendEmpty(int what) {
        return this.handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyDelayed(int what, long delayMillis) {
        return this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageDelayed(Message message, long delayMillis) {
        return this.handler.sendMessageDelayed(message, delayMillis);
    }

    public final void removeMessages(int what) {
        this.handler.removeMessages(what);
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending message and wrapper from
     * the Handler.
     */
    public final void removeAll() {
        this.handler.removeCallbacksAndMessages(null);
    }

    public final boolean hasMessages(int what) {
        return this.handler.hasMessages(what);
    }
}
