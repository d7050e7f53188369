package tornevel;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * A singly linked list of handlers that is itself a handler. The caller keeps the head node, whose
 * handler slot may be empty.
 */
public final class PtrUiHandlerChain implements PtrUiHandler {

    private PtrUiHandler handler;
    private PtrUiHandlerChain next;

    /**
     * judge is contains PtrUiHandler
     *
     * @param handler Ui change handler
     * @return has handler
     */
    private boolean containsHandler(PtrUiHandler handler) {
        return this.handler != null && this.handler == handler;
    }

    /**
     * @return whether a PtrUiHandler is set
     */
    public final boolean hasHandler() {
        return handler != null;
    }

    /**
     * Appends newHandler unless the same instance, compared by identity, is already in the list. A
     * null handler or chain is ignored, and an empty head slot is filled first without walking the
     * list.
     */
    public static void addHandler(PtrUiHandlerChain chain, PtrUiHandler newHandler) {
        if (newHandler == null) {
            return;
        }

        if (chain == null)
            return;

        if (chain.handler == null) {
            chain.handler = newHandler;
            return;
        }

        // Stops at a node already holding newHandler, leaving the list unchanged, or at the tail,
        // where one new node is appended.
        for (; !chain.containsHandler(newHandler); chain = chain.next) {
            if (chain.next == null) {
                PtrUiHandlerChain newChain = new PtrUiHandlerChain();
                newChain.handler = newHandler;
                chain.next = newChain;
                return;
            }
        }
    }

    /**
     * View will be reset.
     *
     * @param frame {@link PtrFrameLayout}
     */
    @Override
    public final void onUiReset(PtrFrameLayout frame) {
        // The do-while always visits the head and then every later node, even when the head's slot
        // is empty. Handlers run in the order they were added.
        PtrUiHandlerChain head = this;
        do {
            if (head.handler != null) {
                head.handler.onUiReset(frame);
            }
        } while ((head = head.next) != null);
    }

    /**
     * prepare for loading
     *
     * @param frame {@link PtrFrameLayout}
     */
    @Override
    public final void onUiRefreshPrepare(PtrFrameLayout frame) {
        // This callback returns at once when the head has no handler, while the other callbacks
        // walk the list regardless.
        if (!hasHandler()) {
            return;
        }
        PtrUiHandlerChain head = this;
        do {
            if (head.handler != null) {
                head.handler.onUiRefreshPrepare(frame);
            }
        } while ((head = head.next) != null);
    }

    /**
     * perform refreshing UI
     *
     * @param frame {@link PtrFrameLayout}
     */
    @Override
    public final void onUiRefreshBegin(PtrFrameLayout frame) {
        PtrUiHandlerChain head = this;
        do {
            if (head.handler != null) {
                head.handler.onUiRefreshBegin(frame);
            }
        } while ((head = head.next) != null);
    }

    /**
     * perform UI after refresh
     *
     * @param frame {@link PtrFrameLayout}
     */
    @Override
    public final void onUiRefreshComplete(PtrFrameLayout frame) {
        PtrUiHandlerChain head = this;
        do {
            if (head.handler != null) {
                head.handler.onUiRefreshComplete(frame);
            }
        } while ((head = head.next) != null);
    }

    /**
     * A UI helper method, offer a chance the change the UI while position changed during scrolling
     * @param frame           {@link PtrFrameLayout}
     * @param isUnderTouch    is under touching
     * @param status          UI status
     * @param indicator       {@link PtrIndicator}
     */
    @Override
    public final void onUiPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        PtrUiHandlerChain head = this;
        do {
            if (head.handler != null) {
                head.handler.onUiPositionChange(frame, isUnderTouch, status, indicator);
            }
        } while ((head = head.next) != null);
    }

}
