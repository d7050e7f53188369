/*
 * Turns one activity JSON object into an ActivityMessage whose category picks which of five
 * content shapes gets filled. parse reads the common fields first, then tests the category,
 * ignoring case, in a fixed order and hands the "content" object to a matching helper or inline
 * block, so at most one content field ends up non-null. When no branch applies, the message is
 * still returned but enable is forced to 0. The nested classes are plain field holders, and only
 * NewYearContent defines value equality.
 */
package tornevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityMessage extends BaseMessage {

    /**
     * activity_id is read with an explicit empty fallback, so activityId is never null after
     * parse.
     */
    public String activityId;
    public String cmd;
    public String category;
    /**
     * enable comes from the JSON, but parse overwrites it with 0 when the category is unknown or
     * its content key is absent; a content value that is present but not an object leaves enable
     * as sent.
     */
    public int enable;
    /**
     * weight is stored as sent; parse neither sorts nor filters by it.
     */
    public int weight;
    
    /**
     * At most one of these five is set, matching the category branch taken in parse; all stay null
     * when the content value is not a JSON object.
     */
    public DefaultContent defaultContent;
    public PkContent pkContent;
    public PointContent pointContent;
    public VsContent vsContent;
    public NewYearContent newYearContent;

    /**
     * Returns null only for a null input; any other object, even an empty one, yields a message.
     * Example: {"category":"pkv2","enable":1} has no content key, so the PK branch is skipped, no
     * later branch matches, the else runs and enable becomes 0.
     */
    public static ActivityMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ActivityMessage activityMessage = new ActivityMessage();
        activityMessage.activityId = jsonObject.optString("activity_id", "");
        activityMessage.cmd = jsonObject.optString("cmd");
        activityMessage.category = jsonObject.optString("category");
        activityMessage.enable = jsonObject.optInt("enable");
        activityMessage.weight = jsonObject.optInt("weight");
        // A known category without content falls through and disables the activity
        if (activityMessage.isDefaultV2() && jsonObject.has("content")) {
            // optJSONObject gives null when content is present but not an object, such as a
            // string; the branch has still been taken, so the else is not reached, enable keeps
            // its sent value and no content is stored.
            JSONObject json = jsonObject.optJSONObject("content");
            if (json != null) {
                activityMessage.defaultContent = parseDefault(json);
            }
        } else if (activityMessage.isPkV2() && jsonObject.has("content")) {
            JSONObject json = jsonObject.optJSONObject("content");
            if (json != null) {
                activityMessage.pkContent = parsePk(json);
            }
        } else if (activityMessage.isPointV2() && jsonObject.has("content")) {
            JSONObject json = jsonObject.optJSONObject("content");
            if (json != null) {
                activityMessage.pointContent = parsePoint(json);
            }
        } else if ("vs".equalsIgnoreCase(activityMessage.category) && jsonObject.has("content")) {
            JSONObject json = jsonObject.optJSONObject("content");
            if (json != null) {
                // vs content has the same title and end-time fields as PK content, but each member
                // carries a single userId instead of a userList.
                VsContent vsContent = new VsContent();
                vsContent.title = json.optString("title");
                vsContent.titleColor = json.optString("titleColor");
                vsContent.endTime = json.optString("endTime");
                vsContent.endTimeColor = json.optString("endTimeColor");
                // teamList becomes an empty list whenever the key exists, even if its value is
                // empty or not an array; it stays null only when the key is absent.
                if (json.has("teamList")) {
                    vsContent.teamList = new ArrayList<>();
                    JSONArray teamArray = json.optJSONArray("teamList");
                    if (teamArray != null && teamArray.length() > 0) {
                        for (int i = 0, len = teamArray.length(); i < len; i++) {
                            // Non-object entries are skipped, so list positions can differ from
                            // array positions: [{...}, 5, {...}] gives two members.
                            JSONObject teamJson = teamArray.optJSONObject(i);
                            if (teamJson != null) {
                                VsTeamMember teamMember = new VsTeamMember();
                                teamMember.userId = teamJson.optInt("userId");
                                teamMember.pic = teamJson.optString("pic");
                                teamMember.giftPic = teamJson.optString("giftPic");
                                teamMember.name = teamJson.optString("name");
                                teamMember.nameColor = teamJson.optString("nameColor");
                                teamMember.progress = teamJson.optInt("progress");
                                teamMember.progressTextColor = teamJson.optString("progressTextColor");
                                teamMember.progressBarColor = teamJson.optString("progressBarColor");
                                teamMember.win = teamJson.optInt("win");
                                teamMember.lose = teamJson.optInt("lose");
                                vsContent.teamList.add(teamMember);
                            }
                        }
                    }
                }
                // Stored even when teamList is null or empty, so a vs message with any content
                // object has non-null vsContent.
                activityMessage.vsContent = vsContent;
            }
        } else if ("newyear".equalsIgnoreCase(activityMessage.category) && jsonObject.has("content")) {
            JSONObject json = jsonObject.optJSONObject("content");
            if (json != null) {
                // newyear content is all flat fields; missing text keys become empty strings and
                // missing numbers 0.
                NewYearContent newYearContent = new NewYearContent();
                newYearContent.link = json.optString("link");
                newYearContent.topPic = json.optString("topPic");
                newYearContent.bgBorderColor = json.optString("bgBorderColor");
                newYearContent.bgFillColor = json.optString("bgFillColor");
                newYearContent.titleBgColor = json.optString("titleBgColor");
                newYearContent.title = json.optString("title");
                newYearContent.titleColor = json.optString("titleColor");
                newYearContent.rankTitle = json.optString("rankTitle");
                newYearContent.rankTitleColor = json.optString("rankTitleColor");
                // rank is read as an int while bless and num use optLong, so those two counters
                // can hold values beyond the int range.
                newYearContent.rank = json.optInt("rank");
                newYearContent.rankColor = json.optString("rankColor");
                newYearContent.blessTitle = json.optString("blessTitle");
                newYearContent.blessTitleColor = json.optString("blessTitleColor");
                newYearContent.bless = json.optLong("bless");
                newYearContent.blessColor = json.optString("blessColor");
                newYearContent.numTitle = json.optString("numTitle");
                newYearContent.numTitleColor = json.optString("numTitleColor");
                newYearContent.numBgColor = json.optString("numBgColor");
                newYearContent.numPref = json.optString("numPref");
                newYearContent.numPrefColor = json.optString("numPrefColor");
                newYearContent.num = json.optLong("num");
                newYearContent.numColor = json.optString("numColor");
                activityMessage.newYearContent = newYearContent;
            }
        } else {
            // Reached both for an unrecognised category and for a recognised one whose content key
            // is absent.
            activityMessage.enable = 0;
        }

        return activityMessage;
    }

    /**
     * Category tests ignore case, so "DEFAULTV2" and "defaultv2" both match; category is never
     * null after parse because optString falls back to an empty string for a missing key, and an
     * empty category matches none of these.
     */
    public final boolean isDefaultV2() {
        return "defaultV2".equalsIgnoreCase(category);
    }
    
    public final boolean isPkV2() {
        return "PKV2".equalsIgnoreCase(category);
    }
    
    public final boolean isPointV2() {
        return "pointV2".equalsIgnoreCase(category);
    }

    /**
     * The JSON key pic is stored in picUrl; link and picUrl become empty strings when absent.
     */
    private static DefaultContent parseDefault(JSONObject jsonObject) {
        DefaultContent content = new DefaultContent();
        content.link = jsonObject.optString("link");
        content.picUrl = jsonObject.optString("pic");
        return content;
    }

    /**
     * Builds PK content; the top image is read from the snake_case key top_pic while the other
     * keys are camelCase, and teamList follows the same null-versus-empty rule as the vs branch.
     */
    private static PkContent parsePk(JSONObject jsonObject) {
        PkContent content = new PkContent();
        content.pic = jsonObject.optString("pic");
        content.link = jsonObject.optString("link");
        content.title = jsonObject.optString("title");
        content.titleColor = jsonObject.optString("titleColor");
        content.endTime = jsonObject.optString("endTime");
        content.endTimeColor = jsonObject.optString("endTimeColor");
        content.topPic = jsonObject.optString("top_pic");
        if (jsonObject.has("teamList")) {
            content.teamList = new ArrayList<>();
            JSONArray teamArray = jsonObject.optJSONArray("teamList");
            if (teamArray != null && teamArray.length() > 0) {
                for (int i = 0, len = teamArray.length(); i < len; i++) {
                    JSONObject teamJson = teamArray.optJSONObject(i);
                    if (teamJson != null) {
                        PkTeam team = new PkTeam();
                        // userList stays null when the key is missing, not an array or empty;
                        // otherwise it gets one slot per array entry.
                        JSONArray userArray = teamJson.optJSONArray("userList");
                        if (userArray != null && userArray.length() > 0) {
                            team.userList = new int[userArray.length()];
                            for (int j = 0; j < userArray.length(); j++) {
                                // An entry that getInt cannot turn into an int is logged and
                                // leaves its slot at the array default 0, so [7, "x", 9] becomes
                                // {7, 0, 9}.
                                try {
                                    team.userList[j] = userArray.getInt(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        team.pic = teamJson.optString("pic");
                        team.name = teamJson.optString("name");
                        team.nameColor = teamJson.optString("nameColor");
                        team.progressType = teamJson.optInt("progressType");
                        team.progress = teamJson.optInt("progress");
                        team.bgColor = teamJson.optString("bgColor");
                        team.buffText = teamJson.optString("buffText");
                        team.buffColor = teamJson.optString("buffColor");
                        team.buffEndTime = teamJson.optString("buffEndTime");
                        // progress and maxProgress are stored as sent; nothing here checks one
                        // against the other.
                        team.maxProgress = teamJson.optInt("maxProgress");
                        team.progressTextColor = teamJson.optString("progressTextColor");
                        team.progressBarColor = teamJson.optString("progressBarColor");
                        team.progressBarTextColor = teamJson.optString("progressBarTextColor");
                        team.win = teamJson.optInt("win");
                        team.lose = teamJson.optInt("lose");
                        content.teamList.add(team);
                    }
                }
            }
        }
        return content;
    }

    /**
     * Copies fifteen flat fields with no nested lists; number and point default to 0 when absent
     * or not numeric.
     */
    private static PointContent parsePoint(JSONObject jsonObject) {
        PointContent content = new PointContent();
        content.pic = jsonObject.optString("pic");
        content.link = jsonObject.optString("link");
        content.title = jsonObject.optString("title");
        content.titleColor = jsonObject.optString("titleColor");
        content.topTitle = jsonObject.optString("topTitle");
        content.topTitleColor = jsonObject.optString("topTitleColor");
        content.topTitleBg = jsonObject.optString("topTitleBg");
        content.number = jsonObject.optInt("number");
        content.numberColor = jsonObject.optString("numberColor");
        content.numberDesc = jsonObject.optString("numberDesc");
        content.numberDescColor = jsonObject.optString("numberDescColor");
        content.point = jsonObject.optInt("point");
        content.pointColor = jsonObject.optString("pointColor");
        content.pointDesc = jsonObject.optString("pointDesc");
        content.pointDescColor = jsonObject.optString("pointDescColor");
        return content;
    }

    public static final class DefaultContent {
        public String link;
        public String picUrl;
    }

    public static final class PkContent {
        public String pic;
        public String link;
        public String title;
        public String titleColor;
        public String endTime;
        public String endTimeColor;
        public String topPic;
        /**
         * Null when the teamList key is absent; otherwise a list that may be empty.
         */
        public List<PkTeam> teamList;
    }

    public static final class PkTeam {
        /**
         * One int per entry of the JSON userList, or null when that list is missing or empty.
         */
        public int[] userList;
        public String pic;
        public String name;
        public String nameColor;
        public int progressType;
        public int progress;
        public String bgColor;
        public String buffText;
        public String buffColor;
        public String buffEndTime;
        public int maxProgress;
        public String progressTextColor;
        public String progressBarColor;
        public String progressBarTextColor;
        public int win;
        public int lose;
    }

    public static final class PointContent {
        public String pic;
        public String link;
        public String title;
        public String titleColor;
        public String topTitle;
        public String topTitleColor;
        public String topTitleBg;
        public int number;
        public String numberColor;
        public String numberDesc;
        public String numberDescColor;
        public int point;
        public String pointColor;
        public String pointDesc;
        public String pointDescColor;
    }

    public static final class VsContent {
        public String title;
        public String titleColor;
        public String endTime;
        public String endTimeColor;
        /**
         * Null when the teamList key is absent; otherwise a list of the object entries only,
         * possibly empty.
         */
        public List<VsTeamMember> teamList;
    }

    public static final class VsTeamMember {
        public int userId;
        public String pic;
        public String giftPic;
        public String name;
        public String nameColor;
        public int progress;
        public String progressTextColor;
        public String progressBarColor;
        public int win;
        public int lose;
    }

    /**
     * The only nested holder that overrides equals and hashCode, so its instances compare by field
     * values instead of identity.
     */
    public static final class NewYearContent {
        public String link;
        public String topPic;
        public String bgBorderColor;
        public String bgFillColor;
        public String titleBgColor;
        public String title;
        public String titleColor;
        public String rankTitle;
        public String rankTitleColor;
        public int rank;
        public String rankColor;
        public String blessTitle;
        public String blessTitleColor;
        public long bless;
        public String blessColor;
        public String numTitle;
        public String numTitleColor;
        public String numBgColor;
        public String numPref;
        public String numPrefColor;
        public long num;
        public String numColor;

        /**
         * Arguments that are not NewYearContent, null included, go to Object.equals, which
         * compares identity and so returns false here. Otherwise each of the 19 string fields must
         * be non-null on both sides and equal, then rank, bless and num must match; a null string
         * field on either side makes the result false. Fields filled by parse come from optString
         * and are not null.
         */
        @Override
        public final boolean equals(Object obj) {
            if (obj == null || !(obj instanceof NewYearContent))
                return super.equals(obj);
            NewYearContent content = (NewYearContent) obj;

            return (this.link != null && content.link != null && this.link.equals(content.link)) &&
                (this.topPic != null && content.topPic != null && this.topPic.equals(content.topPic)) &&
                (this.bgBorderColor != null && content.bgBorderColor != null && this.bgBorderColor.equals(content.bgBorderColor)) &&
                (this.bgFillColor != null && content.bgFillColor != null && this.bgFillColor.equals(content.bgFillColor)) &&
                (this.titleBgColor != null && content.titleBgColor != null && this.titleBgColor.equals(content.titleBgColor)) &&
                (this.title != null && content.title != null && this.title.equals(content.title)) &&
                (this.titleColor != null && content.titleColor != null && this.titleColor.equals(content.titleColor)) &&
                (this.rankTitle != null && content.rankTitle != null && this.rankTitle.equals(content.rankTitle)) &&
                (this.rankTitleColor != null && content.rankTitleColor != null && this.rankTitleColor.equals(content.rankTitleColor)) &&
                (this.rankColor != null && content.rankColor != null && this.rankColor.equals(content.rankColor)) &&
                (this.blessTitle != null && content.blessTitle != null && this.blessTitle.equals(content.blessTitle)) &&
                (this.blessTitleColor != null && content.blessTitleColor != null && this.blessTitleColor.equals(content.blessTitleColor)) &&
                (this.blessColor != null && content.blessColor != null && this.blessColor.equals(content.blessColor)) &&
                (this.numTitle != null && content.numTitle != null && this.numTitle.equals(content.numTitle)) &&
                (this.numTitleColor != null && content.numTitleColor != null && this.numTitleColor.equals(content.numTitleColor)) &&
                (this.numBgColor != null && content.numBgColor != null && this.numBgColor.equals(content.numBgColor)) &&
                (this.numPref != null && content.numPref != null && this.numPref.equals(content.numPref)) &&
                (this.numPrefColor != null && content.numPrefColor != null && this.numPrefColor.equals(content.numPrefColor)) &&
                (this.numColor != null && content.numColor != null && this.numColor.equals(content.numColor)) &&
                this.rank == content.rank && this.bless == content.bless && this.num == content.num;
        }

        /**
         * Hashes the same 22 fields that equals compares, so equal objects hash alike;
         * Objects.hash boxes rank, bless and num.
         */
        @Override
        public final int hashCode() {
            return Objects.hash(link, topPic, bgBorderColor, bgFillColor, titleBgColor, title, titleColor,
                rankTitle, rankTitleColor, rank, rankColor, blessTitle, blessTitleColor, bless, blessColor,
                numTitle, numTitleColor, numBgColor, numPref, numPrefColor, num, numColor);
        }
    }
}
