/*
 * Holds the room list used for switching live rooms: visibleUsers with selectedIndex into it, plus
 * one overrideUser that stands in for the selected entry whenever overrideIndex is above 0.
 * initFromList fills visibleUsers from a full list, keeping the selected user and any living user;
 * getCurrentUser and setCurrentUser both check the override before the selection. allUsers,
 * pageOffset, pageCount and hasPendingChange are only cleared by reset within this class.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.ArrayList;

public final class RoomUserList {

    public ArrayList<UserEntity> visibleUsers;
    public ArrayList<UserEntity> allUsers;
    public int selectedIndex;
    public boolean hasPendingChange;
    public int pageOffset;
    public int pageCount;
    public int overrideIndex;
    private UserEntity overrideUser;

    public RoomUserList() {
        this.visibleUsers = new ArrayList<UserEntity>();
        this.allUsers = new ArrayList<UserEntity>();
        this.selectedIndex = -1;
        this.hasPendingChange = false;
        this.pageOffset = 0;
        this.pageCount = 0;
        this.overrideIndex = -1;
        this.overrideUser = null;
    }

    public final void reset() {
        this.visibleUsers.clear();
        this.allUsers.clear();
        this.selectedIndex = -1;
        this.hasPendingChange = false;
        this.pageCount = 0;
        this.pageOffset = 0;
        this.overrideIndex = -1;
        this.overrideUser = null;
    }

    public final boolean hasSelection() {
        // A selection counts only when selectedIndex points inside visibleUsers; the -1 set at
        // construction and reset means none.
        return visibleUsers.size() > 0 && (selectedIndex >= 0 && selectedIndex < visibleUsers.size());
    }

    public final UserEntity getUser(int index) {
        if (this.visibleUsers != null && (index >= 0 && index < this.visibleUsers.size())) {
            return this.visibleUsers.get(index);
        }
        return null;
    }

    public final UserEntity getCurrentUser() {
        // Only values above 0 switch to the override; 0 and -1 both fall back to the selection.
        if (this.overrideIndex > 0) {
            return this.overrideUser;
        } else if (hasSelection()) {
            return getUser(this.selectedIndex);
        } else {
            return null;
        }
    }

    public final void setCurrentUser(UserEntity user) {
        if (this.overrideIndex > 0) {
            this.overrideUser = user;
        } else if (hasSelection()) {
            // Replaces the selected slot in place; with no override and no valid selection the
            // user is dropped.
            this.visibleUsers.set(this.selectedIndex, user);
        }
    }

    public final void initFromList(ArrayList<UserEntity> userList, int selectedIndex) {
        // Invalid input, or a null selected entry below, leaves visibleUsers and selectedIndex
        // untouched.
        if (userList == null || selectedIndex < 0 || selectedIndex >= userList.size()) {
            return;
        }
        UserEntity selectedUser = userList.get(selectedIndex);
        if (selectedUser == null) {
            return;
        }
        visibleUsers.clear();
        for (int i = 0; i < userList.size(); i++) {
            UserEntity user = userList.get(i);
            if (user != null) {
                // Example: [A not living, B living, C selected, D not living] with selectedIndex 2
                // yields [B, C] and selectedIndex 1. Matching uses equals, so a later entry equal
                // to the selected user is also added and moves selectedIndex to it.
                if (selectedUser.equals(user)) {
                    visibleUsers.add(user);
                    this.selectedIndex = visibleUsers.size() - 1;
                } else if (user.isLiving()) {
                    visibleUsers.add(user);
                }
            }
        }
        Logger.logInfo("enter room init hot size:" + String.valueOf(visibleUsers.size()));
    }
}
