/*
 * Bundles a profile, an optional rank entry and an integer state. success sets state 0 with the
 * given profile, empty sets state 4 with no profile, and neither factory sets rank.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.UserProfileEntity;

public final class ProfileRankState {
    public UserProfileEntity profile;
    public GiftRankList.RankBean rank = null;

    public int state;

    public static ProfileRankState success(UserProfileEntity profile) {
        ProfileRankState state = new ProfileRankState();
        state.state = 0;
        state.profile = profile;

        return state;
    }

    public static ProfileRankState empty() {
        ProfileRankState state = new ProfileRankState();
        state.state = 4;
        return state;
    }
}
