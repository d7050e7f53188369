package tornevel;

import android.graphics.Bitmap;

import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.util.List;

/**
 * Chat message payload. type selects which info field is filled: 2 fansInfo, 3 picInfo, 7
 * cardInfo, 4 or 5 textInfo.
 */
public final class MessageBody {

    /**
     * Only types 4 and 5 build a message. Any other type returns null, so callers must check.
     * innerType goes into Text.type.
     */
    public static MessageBody createText(int type, int innerType, String text) {
        MessageBody info = null;
        if (type == 4 || type == 5) {
            info = new MessageBody();
            info.type = type;

            Text t = new Text();
            t.type = innerType;
            t.text = text;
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

    public static MessageBody createFans(int type, int level, String name, int userId, String icon,
                                         String iconUrl, List<Integer> colors, int flag, FansGroupEntity.FansBadge fansBadge,
                                         String medalName, int joinFansGroupContribution) {
        MessageBody messageBody = new MessageBody();
        // The outer type is always 2. The type argument goes into Fans.type instead.
        messageBody.type = 2;

        Fans fans = new Fans();
        fans.type = type;
        fans.level = level;
        fans.name = name;
        fans.uid = userId;
        fans.icon = icon;
        fans.iconUrl = iconUrl;
        fans.colors = colors;
        fans.flag = flag;
        fans.badge = fansBadge;
        // medalName is kept in Fans.text and the contribution in Fans.extra.
        fans.text = medalName;
        fans.extra = joinFansGroupContribution;
        messageBody.fansInfo = fans;
        return messageBody;
    }

    public static final class Card {
        public int type;
        public List<Integer> ids;
        public String roomName;
        public int roomId;
    }

    public static final class Fans {
        public int type;
        public int level;
        public int extra;
        public String icon;
        public String iconUrl;
        public String name;
        public int uid;
        public String text = null;
        public List<Integer> colors;
        public int flag;
        public FansGroupEntity.FansBadge badge;
    }

    public static final class Banner {
        public int type;
        public String tag;
        public List<Integer> colors;
        public String url;
        public int linkType;
        public String linkValue;
        public String name;
        /**
         * Null until PicLoader stores a downloaded bitmap.
         */
        public Bitmap bitmap;
        public int offsetY;
        public int offsetX;
        public int width;
        public int height;
        public int id;
    }

    public static final class Pendant {
        public int type;
        public String name;
        public String tag;
        public int level;
        public List<Integer> colors;
        public String url;
        /**
         * Null until PicLoader stores a downloaded bitmap.
         */
        public Bitmap bitmap;
        public String text;
        public int width;
        public int height;
        public int id;
    }

    public static final class Text {
        public int type;
        public String text;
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
        public int type;
        public int extra;
        public int level;
        public String name;
        public int score;
        public int rank;
        public String text;
    }

    public static final class Link {
        public int type;
        public String url;
    }

    public static final class Medal {
        public int type;
        public String name;
        public int level;
    }
}
