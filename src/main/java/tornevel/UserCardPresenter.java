/*
 * Opens, updates and closes a user card dialog in response to live room events. Event 8221 opens a
 * new card for the user id in its data, at most once per second and only when the activity is
 * ready, and reports where the request came from. Events 45075 and 45077 pass a follow change to
 * the open card with true or false, while events 8207 and 8223 close it, as does unbindView. Only
 * one card is held, and the previous one is dismissed before another opens.
 */
package tornevel;

import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.liveroom.userinfo.UserCardDialog;
import com.ixvivel.android.protocols.entity.FollowEntity;

public final class UserCardPresenter extends LiveRoomStateBridge {
    private UserCardDialog card;
    private boolean flag;

    private long lastShowTime = 0L;

    public UserCardPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void unbindView() {
    	dismissCard();
        super.unbindView();
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
    }

    @Override
    public final void onEvent(EventWrapper event) {
        if (event == null) {
            return;
        }
        int eventCode = event.getEventCode();
        if (eventCode == 49154) {
            // flag is true in either room mode, or when the logged-in user's id equals the current
            // user id.
            flag = isRoomModeOne() || isRoomModeTwo() || (UserSession.isLoggedIn() && getCurrentUserId() == UserSession.getUserId());
        } else if (eventCode != 8207
                && eventCode != 8223) {
            if (eventCode == 8221) {
                // The data must be an Integer here; a null would throw when unboxed.
                int userId = ((Integer) event.getData()).intValue();
                int from = event.arg1;
                long currentTime = System.currentTimeMillis();
                if(isActivityReady()) {
                    // Ignore repeated requests within one second
                    if (currentTime - lastShowTime > 1000L) {
                        lastShowTime = currentTime;
                        dismissCard();
                        // The second argument is true in either room mode; the old card was
                        // dismissed just above before this reference is replaced.
                        card = new UserCardDialog(getActivity(), isRoomModeOne() || isRoomModeTwo(), getCurrentUserId(), userId);
                        card.showUserCard();
                        String reportFromName = String.valueOf(getCurrentUserId());
                        // Sources 1, 2 and 3 are reported as "gift", "enter_room" and "chat"; any
                        // other value opens the card without a report.
                        if (from == 1) {
                            AppLogReporter.reportClickEvent(getActivity(), reportFromName, "liveroom", "card", "gift", null, reportFromName);
                        } else if (from == 2) {
                            AppLogReporter.reportClickEvent(getActivity(), reportFromName, "liveroom", "card", "enter_room", null, reportFromName);
                        } else if (from == 3) {
                            AppLogReporter.reportClickEvent(getActivity(), reportFromName, "liveroom", "card", "chat", null, reportFromName);
                        }
                    }
                }
            } else {
                if (eventCode == 45075) {
                    FollowEntity follow = (FollowEntity) event.getData();
                    if (follow != null && card != null) {
                        card.onFollowChanged(follow, true);
                    }
                } else if (eventCode == 45077) {
                    FollowEntity follow = (FollowEntity) event.getData();
                    if (follow != null && card != null) {
                        card.onFollowChanged(follow, false);
                    }
                }
            }
        } else {
        	dismissCard();
        }
    }

    /**
     * Dismisses only a card that is still showing; the reference itself is kept.
     */
    private void dismissCard() {
        if(card != null && card.isShowing()) {
            card.dismiss();
        }
    }
}
