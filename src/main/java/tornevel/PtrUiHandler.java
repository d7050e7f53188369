package tornevel;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Receives the UI stages of a PtrFrameLayout. PtrUiHandlerChain passes each call on to every
 * handler registered with it.
 */
public interface PtrUiHandler {

    /**
     * View will be reset.
     *
     * @param frame {@link PtrFrameLayout}
     */
    void onUiReset(PtrFrameLayout frame);

    /**
     * prepare for loading
     *
     * @param frame {@link PtrFrameLayout}
     */
    void onUiRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refreshing UI
     *
     * @param frame {@link PtrFrameLayout}
     */
    void onUiRefreshBegin(PtrFrameLayout frame);

    /**
     * perform UI after refresh
     *
     * @param frame {@link PtrFrameLayout}
     */
    void onUiRefreshComplete(PtrFrameLayout frame);

    /**
     * A UI helper method, offer a chance the change the UI while position changed during scrolling
     *
     * @param frame           {@link PtrFrameLayout}
     * @param isUnderTouch    is under touching
     * @param status          UI status
     * @param indicator       {@link PtrIndicator}
     */
    void onUiPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
