/*
 * View contract for a home recommendation screen. Through it a presenter shows and hides loading,
 * refreshes and reads banners, shows the noble list, shows first and further hot-live pages with
 * channel data, and shows empty or error states.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.BannerEntity;
import com.ixvivel.android.protocols.entity.ChannelHotLiveInfo;
import com.ixvivel.android.protocols.entity.VipRecommendList;

import java.util.ArrayList;
import java.util.List;

public interface HomeRecommendView extends MvpView {
    void showLoading();

    void hideLoading();

    void refreshBanners();

    ArrayList<BannerEntity> getBanners();

    void showNobleList(List<? extends VipRecommendList.NobleRecommendEntity> nobleList);

    void showHotLives(List<? extends HomeSectionData> hotLives, List<ChannelHotLiveInfo> channelHotLiveList);

    void showMoreHotLives(List<? extends HomeSectionData> hotLives, List<ChannelHotLiveInfo> channelHotLiveList);

    void showEmpty();

    void showError(String title);

}
