/*
 * Keeps, for each type string, the list of badges bound so far and the set of types flagged
 * visible. bindBadge creates a badge and adds it to its type's list. It shows the badge at once if
 * that type is already flagged. setBadgeVisible updates the flag, then shows or hides every badge
 * in that type's list.
 */
package tornevel;

import android.content.Context;
import android.view.View;

import com.ixvivel.android.common.helper.badge.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Red-dot badges by page type: every badge bound to a type shows while that type is flagged.
 */
public final class BadgeManager {
    public static final String packType = "pack";
    private static final BadgeManager INSTANCE = new BadgeManager();

    private final Map<String, List<BadgeView>> badges = new HashMap<>();
    private final Set<String> visibleTypes = new HashSet<>();

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    public BadgeView bindBadge(Context context, View target, String type) {
        List<BadgeView> list = badges.get(type);
        if (list == null) {
            list = new ArrayList<>();
            badges.put(type, list);
        }
        BadgeView badge = new BadgeView(context, target);
        // Each badge gets its type's shared list, the same list this manager walks in
        // setBadgeVisible.
        badge.badgeViews = list;
        list.add(badge);
        if (isBadgeVisible(type)) {
            badge.show();
        }
        return badge;
    }

    public boolean isBadgeVisible(String type) {
        return visibleTypes.contains(type);
    }

    public void setBadgeVisible(String type, boolean visible) {
        if (visible) {
            visibleTypes.add(type);
        } else {
            visibleTypes.remove(type);
        }
        List<BadgeView> list = badges.get(type);
        // Flagging a type that has no bound badges still records the flag, so badges bound to that
        // type later show at once.
        if (list == null) {
            return;
        }
        for (BadgeView badge : list) {
            if (visible) {
                badge.show();
            } else {
                badge.shown = false;
                badge.setVisibility(View.GONE);
            }
        }
    }
}
