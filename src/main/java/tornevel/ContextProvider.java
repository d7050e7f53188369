package tornevel;

import android.content.Context;

/**
 * Implemented by the application to hand out its context.
 */
public interface ContextProvider {
    Context getContext();
}
