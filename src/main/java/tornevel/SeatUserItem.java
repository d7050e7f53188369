/*
 * A seat list entry that holds either a single user or a group of users. Type and style tell these
 * apart: the no-argument default is type 4, the group constructor forces type 5, and every
 * constructor defaults the style to 2.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public final class SeatUserItem {
    public int type;
    public int style;
    public int rank;
    public int score;
    public UserEntity user;
    public List<UserEntity> users;

    

    public final int getType() {
        return type;
    }

    public final int getStyle() {
        return style;
    }

    /**
     * The defaults are written first and then overwritten by the arguments, so the user passed in
     * replaces the default UserEntity even when it is null.
     */
    public SeatUserItem(UserEntity user, int type, int style) {
        this.rank = 0;
        this.score = 0;
        this.user = new UserEntity();
        this.users = null;
        this.type = 4;
        this.style = 2;
        this.user = user;
        this.type = type;
        this.style = style;
    }

    /**
     * The users list is kept as given, and user stays a fresh empty UserEntity.
     */
    public SeatUserItem(List<UserEntity> users) {
        this.rank = 0;
        this.score = 0;
        this.user = new UserEntity();
        this.users = null;
        this.type = 4;
        this.style = 2;
        this.users = users;
        this.type = 5;
        this.style = 2;
    }

    /**
     * Empty entry with type 4, style 2, rank and score 0, and an empty UserEntity.
     */
    public SeatUserItem() {
        this.rank = 0;
        this.score = 0;
        this.user = new UserEntity();
        this.users = null;
        this.type = 4;
        this.style = 2;
    }
}
