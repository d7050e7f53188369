/*
 * Keeps one shared map from string keys to BaseActivity instances; the single registry is created
 * when Holder is first used and is reached through Holder.getInstance.
 */
package tornevel;

import com.ixvivel.android.common.base.BaseActivity;

import java.util.HashMap;

public final class ActivityRegistry {
    public HashMap<String, BaseActivity> activities = new HashMap<String, BaseActivity>();

    private ActivityRegistry() {
    }

    public static final class Holder {
        private static final ActivityRegistry INSTANCE = new ActivityRegistry();

        public static ActivityRegistry getInstance() {
            return INSTANCE;
        }
    }
}
