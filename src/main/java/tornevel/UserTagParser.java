/*
 * Turns a user element into a UserInfo by reading its attributes directly, without any style map.
 * Numeric fields accept only plain digit strings and string fields only non-empty ones; anything
 * else keeps the default. Unmatched attributes are ignored, a repeated attribute overwrites the
 * earlier value, and the parser is not moved. A null parser or a tag not named user yields null.
 */
package tornevel;

import android.text.TextUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public final class UserTagParser extends StyleParser {

    /**
     * The ids and level default to -1 and clickable to 0. Because a leading minus fails the digit
     * check, a parsed value is never negative, so -1 still shows that no valid value was read.
     */
    public static final class UserInfo {
        public int userId = -1;
        public String userName = "";
        public int level = -1;
        public String userHead = "";
        public int clickable = 0;
    }

    public static UserInfo parseUser(XmlPullParser pullParser) {

        Log.d("NonoRichTextView", "start process [user]");
        if (pullParser == null) {
            Log.e("NonoRichTextView", "fail process [user],null pullParser");
            return null;
        }

        if (!isUserTag(pullParser)) {
            Log.e("NonoRichTextView", "fail process [user],tag name not match,may not a user " +
                    "tag");
            return null;
        }

        UserInfo userInfo = new UserInfo();
        int attrCount = pullParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = pullParser.getAttributeName(i);
            // clickable="1" sets 1, while "true" or "-1" leaves 0.
            if (attrName.equals("clickable")) {
                String clickable = pullParser.getAttributeValue(i);
                if (!TextUtils.isEmpty(clickable) && TextUtils.isDigitsOnly(clickable)) {
                    userInfo.clickable = Integer.parseInt(clickable);
                }
            }

            if (attrName.equals("user-id")) {
                String userId = pullParser.getAttributeValue(i);
                // A digit string too large for an int makes parseInt throw NumberFormatException,
                // which is not caught here.
                if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                    userInfo.userId = Integer.parseInt(userId);
                }
            }

            if (attrName.equals("user-name")) {
                String userName = pullParser.getAttributeValue(i);
                if (!TextUtils.isEmpty(userName)) {
                    userInfo.userName = userName;
                }
            }

            if (attrName.equals("user-head")) {
                String userHead = pullParser.getAttributeValue(i);
                if (!TextUtils.isEmpty(userHead)) {
                    userInfo.userHead = userHead;
                }
            }

            if (attrName.equals("level")) {
                String level = pullParser.getAttributeValue(i);
                if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level)) {
                    userInfo.level = Integer.parseInt(level);
                }
            }
        }

        Log.d("NonoRichTextView", "success process [user]" + ":" +
                "userId:" + userInfo.userId
                + "--" +
                "userName:" + userInfo.userName
                + "--" +
                "level:" + userInfo.level
                + "--" +
                "userHead:" + userInfo.userHead
                + "--" +
                "clickable:" + userInfo.clickable);

        return userInfo;
    }

    /**
     * Exact, case-sensitive match on the current tag name.
     */
    public static boolean isUserTag(XmlPullParser pullParser) {
            return "user".equals(pullParser.getName());
    }
}
