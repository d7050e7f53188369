package tornevel;

import android.graphics.Bitmap;

import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.util.List;

/**
 * Chat message payload. type selects which info field is filled: 1 roomInfo (enter), 2 fansInfo
 * (chat and barrage), 3 picInfo (gift), 4 or 5 textInfo (ban, unban), 6 emoticonInfo (broadcast),
 * 7 cardInfo (light-up), 8 rankInfo (treasure-box win), 9 linkInfo (rich broadcast), 10 medalInfo.
 */
public final class MessageBody {

    /**
     * Only types 4 and 5 build a message. Any other type returns null, so callers must check.
     */
    public static MessageBody createText(int type, int userId, String nickname) {
        MessageBody info = null;
        if (type == 4 || type == 5) {
            info = new MessageBody();
            info.type = type;

            Text t = new Text();
            t.userId = userId;
            t.nickname = nickname;
            info.textInfo = t;
        }
        return info;
    }

    /**
     * All info fields start null. Each factory here sets only the one matching its type.
     */
    public int type;
    public Card roomInfo = null;
    public Fans fansInfo = null;
    public Banner picInfo = null;
    public Pendant cardInfo = null;
    public Text textInfo = null;
    public Emoticon emoticonInfo = null;
    public Rank rankInfo = null;
    public Link linkInfo = null;
    public Medal medalInfo = null;

    /** A type 2 chat line. hostId is the room's host, whose lines get the host badge. */
    public static MessageBody createFans(int userId, String nickname, String content, int level,
                                         int adminType, int hostId, List<Integer> medals,
                                         String iconUrl, FansGroupEntity.FansBadge fansBadge,
                                         int emotionLevel) {
        MessageBody messageBody = new MessageBody();
        messageBody.type = 2;

        Fans fans = new Fans();
        fans.userId = userId;
        fans.nickname = nickname;
        fans.content = content;
        fans.level = level;
        fans.adminType = adminType;
        fans.hostId = hostId;
        fans.medals = medals;
        fans.iconUrl = iconUrl;
        fans.fansBadge = fansBadge;
        fans.emotionLevel = emotionLevel;
        messageBody.fansInfo = fans;
        return messageBody;
    }

    public static final class Card {
        public int userId;
        public String nickname;
        public int level;
        public List<Integer> medals;
    }

    public static final class Fans {
        public int userId;
        public String nickname;
        public String content;
        public int level;
        public List<Integer> medals;
        /** 1 marks a room admin. */
        public int adminType;
        public int hostId;
        /** Chat bubble picture, shown as the line's badge. */
        public String iconUrl;
        public FansGroupEntity.FansBadge fansBadge;
        /** Fans group type; emoticons need 2 or more. */
        public int emotionLevel;
    }

    public static final class Banner {
        public int userId;
        public String nickname;
        public int level;
        public List<Integer> medals;
        public int giftId;
        public String giftName;
        public int giftCount;
        public String url;
        /**
         * Null until PicLoader stores a downloaded bitmap.
         */
        public Bitmap bitmap;
    }

    public static final class Pendant {
        public int userId;
        public String nickname;
        public int level;
        public List<Integer> medals;
        public String content;
        public String url;
        /**
         * Null until PicLoader stores a downloaded bitmap.
         */
        public Bitmap bitmap;
    }

    public static final class Text {
        public int userId;
        public String nickname;
    }

    public static final class Emoticon {
        public int type;
        public String text;
        /**
         * Colors are parsed with Color.parseColor. A missing or invalid value falls back to the
         * renderer's default.
         */
        public String textColor;
        public String clickColor;
        /**
         * Consumed in order by ${pic...} placeholders. The first placeholder uses index 0.
         */
        public List<String> picUrls;
        /**
         * Shown as the link text of a ${click.text} placeholder. The click itself reports
         * clickValue.
         */
        public String clickUrl;
        public String clickValue;
    }

    public static final class Rank {
        public int userId;
        public String nickname;
        public int level;
        /** Coins won. */
        public int rank;
        public int targetUserId;
        public String targetNickname;
        public int targetLevel;
    }

    public static final class Link {
        public String richText;
    }

    public static final class Medal {
        public int userId;
        public String nickname;
        public int level;
    }
}
