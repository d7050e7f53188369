/*
 * Loads a user's profile and a monthly gift rank list in parallel and hands both to one callback
 * once neither request is still pending. The two loading flags are the shared state. Each response
 * clears its own flag and stores its result, then fires the callback only if the other flag is
 * already clear, so whichever response arrives second delivers the pair. refresh is the only entry
 * point, and it resets the stored results, flags and month before starting both requests.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.UserProfileEntity;

public final class GiftRankLoader {
    private int uid;
    private UserApi api;
    private LiveApiClient rankApi;

    /**
     * Read only when a response arrives, so a callback set after both responses have come back
     * never receives them.
     */
    public ProfileAndRankCallback callback;
    /**
     * Month argument of the next rank request; refresh resets it to 1 and each successful rank
     * response advances it.
     */
    int rankMonth = 1;

    UserProfileEntity profile;
    GiftRankList rankList;
    boolean profileLoading = false;
    boolean rankLoading = false;

    public GiftRankLoader(int uid) {
        this.uid = uid;
        api = new UserApi();
        rankApi = new LiveApiClient();
    }

    public void refresh() {
        reset();
        loadProfile();
        loadRank();
    }

    private void reset() {
        profile = null;
        rankList = null;
        profileLoading = false;
        rankLoading = false;
        rankMonth = 1;
    }

    private void loadProfile() {
        profileLoading = true;
        api.loadUserProfile(uid, new UserApi.ProfileCallback() {

            @Override
            public void onLoaded(UserProfileEntity profile) {
                profileLoading = false;
                GiftRankLoader.this.profile = profile;
                if (callback != null && !profileLoading && !rankLoading) {
                    callback.onDataLoaded(GiftRankLoader.this.profile, rankList);
                }
            }

            @Override
            public void onError(ApiError error) {
                profileLoading = false;
                // A failed profile load is delivered as a null profile alongside whatever rank
                // list is held.
                GiftRankLoader.this.profile = null;
                if (callback != null && !profileLoading && !rankLoading) {
                    callback.onDataLoaded(GiftRankLoader.this.profile, rankList);
                }
            }
        });
    }

    private void loadRank() {
        rankLoading = true;
        rankApi.fetchGiftStatementWithCallback(
                uid, "Month", rankMonth, 60, new LiveApiClient.GiftRankCallback() {
                    @Override
                    public void onSuccess(GiftRankList data) {
                        rankLoading = false;
                        rankList = data;
                        rankMonth++;
                        if (callback != null && !profileLoading && !rankLoading) {
                            callback.onDataLoaded(profile, rankList);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        rankLoading = false;
                        rankList = null;
                        if (callback != null && !profileLoading && !rankLoading) {
                            callback.onDataLoaded(profile, rankList);
                        }
                    }
                });
    }

    public interface ProfileAndRankCallback {
        void onDataLoaded(UserProfileEntity profile, GiftRankList rankList);
    }
}
