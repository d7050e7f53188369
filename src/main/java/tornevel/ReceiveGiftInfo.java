/*
 * Carries one received gift event as public fields; GiftBanner reads the image URL, sender name
 * and this round's count from it. Equality and hashing use only the sender id, gift id and
 * category.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.GiftList;

import java.io.File;
import java.util.List;

public final class ReceiveGiftInfo {

    public int category;  // 礼物类型
    public int sendUserId;  // 发送者 user id
    public String sendUserName;    // 发送者名称
    public String sendUserImageUrl; // 发送者头像
    public int sendUserLevel;
    public int giftId; // 礼物 id
    public int giftCount; // 礼物总个数
    public String giftName; // 礼物名
    public String giftImageUrl; // 礼物图标
    public File giftGifFile;    // 礼物 Gif 地址
    public long receiveTime;    // 接受时间
    public boolean autoDismiss = true;
    public int thisCount; // 本次连送数量
    public int nobleLevel; // 贵族等级
    public boolean isAnonymous;
    public int displayPriority = 0;
    public String sendUserTag; // 发送用户标识
	public String sendUserBadge; // 发送用户徽章
    public int avatarDecortaion; // 头框id
    public int giftBadge;  // 礼物角标
    public int giftTag;  // 礼物标签
    public String extraInfo;
    public List<GiftList.EffectDynamicItem> effectItems;

    /**
     * Two infos are equal when sender id, gift id and category all match, whatever their counts,
     * names or times.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof ReceiveGiftInfo)) {
            return false;
        } else {
            ReceiveGiftInfo other = (ReceiveGiftInfo) o;
            return this.sendUserId == other.sendUserId
                    && this.giftId == other.giftId
                    && this.category == other.category;
        }
    }

    @Override
    public int hashCode() {
        // Sums the same three fields that equals compares, so equal infos always hash alike:
        // sender 7, gift 3, category 1 gives 7 + 1000 + 3 + 1 = 1011, and sender 3 with gift 7
        // gives the same.
        return sendUserId + 1000 + giftId + category;
    }

    @Override
    public String toString() {
        // Lists only some fields; sendUserLevel, autoDismiss, isAnonymous, displayPriority, the
        // tags and badges, extraInfo and effectItems are left out.
        return "ReceiveGiftInfo{" +
                "category=" + category +
                ", sendUserId=" + sendUserId +
                ", sendUserName='" + sendUserName + '\'' +
                ", sendUserImageUrl='" + sendUserImageUrl + '\'' +
                ", giftId=" + giftId +
                ", giftCount=" + giftCount +
                ", giftName='" + giftName + '\'' +
                ", giftImageUrl='" + giftImageUrl + '\'' +
                ", giftGifFile=" + giftGifFile +
                ", receiveTime=" + receiveTime +
                ", thisCount=" + thisCount +
                ", nobleLevel=" + nobleLevel +
                ", avatarDecortaion=" + avatarDecortaion +
                '}';
    }
}
