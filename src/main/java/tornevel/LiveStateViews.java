/*
 * Switches a live room between its loading, ended and error screens by calling three delegates,
 * any of which may be null and is then skipped. hideAllLayers turns the gift button on, the end
 * and error states turn it off, and loading leaves it alone. Most methods wrap their calls in a
 * try block that prints and swallows exceptions, so one failing delegate skips the rest of that
 * call; showLiveEndLayout has no such block.
 */
package tornevel;

import android.view.View;

import com.ixvivel.android.modules.liveroom.LiveEndDelegate;
import com.ixvivel.android.modules.liveroom.LoadingDelegate;
import com.ixvivel.android.modules.liveroom.giftsend.GiftSendDelegate;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

public final class LiveStateViews {

	public LoadingDelegate loadingDelegate;
	public LiveEndDelegate liveEndDelegate;
	public GiftSendDelegate giftSendDelegate;

	public LiveStateViews(LoadingDelegate loadingDelegate, LiveEndDelegate liveEndDelegate,
	               GiftSendDelegate giftSendDelegate) {
		this.loadingDelegate = loadingDelegate;
		this.liveEndDelegate = liveEndDelegate;
		this.giftSendDelegate = giftSendDelegate;
	}

	public void hideAllLayers()
	{
		try{
			if (loadingDelegate != null) {
				loadingDelegate.hideLoading();
			}

			if (liveEndDelegate != null) {
				liveEndDelegate.hideLiveEndLayout();
				liveEndDelegate.hideErrorLayout();
			}

			if(giftSendDelegate != null){
				giftSendDelegate.updateGiftButton(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as showLoadingLayout(true), so the loading image is always shown.
	 */
	public synchronized void showLoading() {
		showLoadingLayout(true);
	}

	/**
	 * Starts the loading animation and hides the end and error layouts; with forceShowLogo false
	 * the loading image is not touched and only the animation starts.
	 */
	public synchronized void showLoadingLayout(boolean forceShowLogo) {
		Logger.logInfo("showLoadingLayout");
		try{
			if (loadingDelegate != null) {
				if (forceShowLogo) {
					loadingDelegate.showLoadingImage();
				}
				loadingDelegate.startLoadingAnimation();
			}

			if(liveEndDelegate != null){
				liveEndDelegate.hideLiveEndLayout();
				liveEndDelegate.hideErrorLayout();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public synchronized void showLiveEndLayout() {
		Logger.logInfo("showLiveEndLayout");
		if (loadingDelegate != null) {
			loadingDelegate.hideLoading();
		}
		if(liveEndDelegate != null){
			LiveEndDelegate delegate = liveEndDelegate;
			// Nothing on the end screen is filled in, and no event or fetch happens, unless the
			// delegate's end layout exists.
			if (delegate.liveEndLayout != null) {
				delegate.hideErrorLayout();
				delegate.liveEndLayout.setVisibility(View.VISIBLE);
				UserEntity user = delegate.getCurrentUser();
				// Without a user only the fallback background drawable is set; name, avatar, intro
				// and badge keep whatever they showed before.
				if (user != null) {
					delegate.userNameText.setText(user.loginname);
					// The avatar URL is requested at 200 by 200.
					String avatarUrl = ServerUrls.buildResizedImageUrl(user.avatar, 200, 200);
					SdkManager.getImageLoader().loadAvatar(delegate.getActivity(), avatarUrl, delegate.userHeadImg);
					delegate.userDesText.setText(user.intro);
					delegate.hostOfficialIcon.setVisibility(user.isOfficial() ? View.VISIBLE : View.GONE);
					SdkManager.getImageLoader().loadImage(delegate.getActivity(), ServerUrls.toImageUrl(user.pic),
							delegate.liveEndBgImageView, R.drawable.di);
				} else {
					delegate.liveEndBgImageView.setImageResource(R.drawable.di);
				}
				delegate.hostUserIdText.setText("ID:" + delegate.getCurrentUserId());
				// Posts event 8207, then asks the server for live data of the same user id shown
				// in the ID text.
				LiveEndDelegate.postEvent(8207);
				new LiveApiClient().fetchLiveData(delegate.getCurrentUserId());
			}
		}
		if(giftSendDelegate != null){
			giftSendDelegate.updateGiftButton(false);
		}
	}

	public synchronized void showLiveErrorWhenEnterRoom(int errorCode) {
		Logger.logInfo("showLiveErrorWhenEnterRoom");
		try{
			if (loadingDelegate != null) {
				loadingDelegate.hideLoading();
			}
			if(liveEndDelegate != null){
				// Error kind 2 is used when entering the room and 3 while playing; the error code
				// is passed through unchanged.
				liveEndDelegate.showError(2, errorCode);
			}
			if(giftSendDelegate != null){
				giftSendDelegate.updateGiftButton(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public synchronized void showLiveErrorWhenPlaying(int errorCode) {
		Logger.logInfo("showLiveErrorWhenPlaying");
		try{
			if (loadingDelegate != null) {
				loadingDelegate.hideLoading();
			}
			if(liveEndDelegate != null){
				liveEndDelegate.showError(3, errorCode);
			}
			if(giftSendDelegate != null){
				giftSendDelegate.updateGiftButton(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
