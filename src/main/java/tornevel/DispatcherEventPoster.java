/*
 * Adapts GlobalDispatcher's listener to the event bus: success posts the entity under 45161 and
 * failure posts the error under 45162; the stored dispatcher field is not read by either callback.
 */
package tornevel;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.GlobalDispatcherEntity;

public final class DispatcherEventPoster implements GlobalDispatcher.DispatcherListener {
    final GlobalDispatcher dispatcher;

    public DispatcherEventPoster(GlobalDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onFailure(ApiError error) {
        GlobalDispatcher.postError(45162, error);
    }

    @Override
    public final void onSuccess(GlobalDispatcherEntity entity) {
        GlobalDispatcher.postEvent(new EventWrapper(45161, entity));
    }
}
