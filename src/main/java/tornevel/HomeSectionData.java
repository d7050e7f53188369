/*
 * Holds one entry of the home list. The type code says which payload field is filled, each
 * constructor sets a type together with its payload and key, and getLayoutType maps the type to
 * one of two layouts.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.BannerEntity;
import com.ixvivel.android.protocols.entity.ChannelHotLiveInfo;
import com.ixvivel.android.protocols.entity.ChannelInfo;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.VipRecommendList;

import java.util.ArrayList;
import java.util.List;

public final class HomeSectionData {
    /**
     * Banner and channel lists start empty, while hotLive and nobleList start null, so readers of
     * those two must check for null.
     */
    public List<BannerEntity> bannerList = new ArrayList();
    public List<ChannelInfo> channelList = new ArrayList();
    public ChannelHotLiveInfo hotLive = null;
    public String key;
    public List<VipRecommendList.NobleRecommendEntity> nobleList = null;
    public int type = 0;
    public UserEntity user;

    public HomeSectionData(int type, UserEntity user, String key) {
        this.type = type;
        this.user = user;
        this.key = key;
    }

    public HomeSectionData(ChannelHotLiveInfo c) {
        this.type = 1003;
        this.hotLive = c;
        this.user = null;
        // The argument must be non-null, since its channel key is read here.
        this.key = this.hotLive.getChannel_key();
    }

    public HomeSectionData(List<VipRecommendList.NobleRecommendEntity> l) {
        this.type = 1004;
        this.nobleList = l;
        this.user = null;
        this.key = "";
    }

    public HomeSectionData(ArrayList<BannerEntity> l) {
        this.type = 1005;
        this.bannerList = l;
        this.user = null;
        this.key = "";
    }

    /**
     * Types 1003 to 1006 use layout 2; anything else, such as a type passed to the first
     * constructor, uses layout 1.
     */
    public final int getLayoutType() {
        switch (this.type) {
            case 1003:
            case 1004:
            case 1005:
            case 1006:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * The unused byte parameter keeps this overload apart from the noble-list constructor, which
     * has the same erased List signature.
     */
    public HomeSectionData(List<ChannelInfo> list, byte unused) {
        this.type = 1006;
        this.user = null;
        this.key = "";
        this.channelList = list;
    }
}
