/*
 * Shows a card for one user in a live room, with profile text, counts, top gift senders, follow
 * state and, when allowed, ban and admin controls. The constructor records the room, the target
 * and whether banning is allowed. onCreate resets the bound views to blanks, and showUserCard
 * shows the dialog and starts the profile, relation, ban-list and admin-list requests; their
 * callbacks fill the views and the followed, banned and admin flags. Every bound view's click goes
 * through onClick, which opens confirm dialogs, sends moderation requests or starts other screens.
 * It keeps the last dialog it showed in currentDialog so onDetachedFromWindow can dismiss it and
 * stop the card effect animation.
 */
package com.ixvivel.android.modules.liveroom.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.FixScaleImageView;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.liveroom.giftrank.LiveGiftRankActivity;
import com.ixvivel.android.modules.login.LoginByWebActivity;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.modules.profile.fans.UserFansActivity;
import com.ixvivel.android.modules.profile.follow.UserFollowActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.FollowEntity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserProfileEntity;
import com.ixvivel.android.protocols.entity.VipUserCardConfigList;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.ApiError;
import tornevel.BaseBottomDialog;
import tornevel.DisplayUtils;
import tornevel.DeviceClassifier;
import tornevel.FrameAnimationLoader;
import tornevel.ImageLoader;
import tornevel.RequestManager;
import tornevel.LevelBadges;
import tornevel.ResponseHandler;
import tornevel.MedalManager;
import tornevel.BoldStyleSpan;
import tornevel.NumberFormatter;
import tornevel.ReportCallback;
import tornevel.SupportApi;
import tornevel.ReportDialog;
import tornevel.SpanBuilder;
import tornevel.SpanUtils;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.ToastUtils;
import tornevel.ServerUrls;
import tornevel.UserApi;
import tornevel.UserSession;
import tornevel.VipUserCardCache;
import tornevel.SafeHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserCardDialog extends BaseBottomDialog {
	UserProfileEntity profile;
	/**
	 * True when the target appears with forbidden == 1 in the room's chat user list. It is set by
	 * loadBanState and by the ban and unban replies, and read by refreshBanButton and onClick to
	 * choose between ban and unban.
	 */
	boolean banned;
	/**
	 * True when the target is in the signed-in user's admin list. It decides whether the add-admin
	 * or remove-admin entry is visible.
	 */
	boolean admin;
	/**
	 * When true, the report entry stays hidden, admin state is loaded, and ban logs use the golive
	 * page name instead of liveroom.
	 */
	boolean golive = false;
    /**
     * Controls whether the ban button and its divider are shown and whether showUserCard requests
     * the ban list.
     */
    private boolean canBan = false;
	/**
	 * Chooses the follow button's look and whether a click follows at once or asks to unfollow
	 * first.
	 */
	private boolean followed;
    /**
     * The user the card describes. Values of 0 or less make showUserCard return without showing
     * anything.
     */
    int targetUserId;
	/**
	 * The room whose chat user list gives the ban state. It is also compared directly with
	 * targetUserId, and when they are equal the ban button is hidden and the report entry can
	 * show.
	 */
	int roomId;
	/**
	 * Created on the first report click and reused afterwards, so its listener is set only once.
	 */
	private ReportDialog reportDialog;
	@Bind(R.id.em) View dialogLayout;
	@Bind(R.id.a65) FixScaleImageView vipEffectImg;
	@Bind(R.id.k4) VipAvatarView hostImage;
	@Bind(R.id.k9) TextView hostName;
	@Bind(R.id.k5) TextView hostIntroduce;
	@Bind(R.id.k7) ImageView hostLevelImg;
	@Bind(R.id.kd) TextView hostUseridText;
	@Bind(R.id.ka) ImageView hostOfficialVIcon;
	@Bind(R.id.gf) TextView fansCountText;
	@Bind(R.id.h3) TextView followCountText;
	@Bind(R.id.uh) TextView receiveCoinText;
	@Bind(R.id.h9) TextView followUnfollowBtn;
	@Bind(R.id.a6g) MedalsView medalsView;
	@Bind(R.id.ao) View bioLayout;
	@Bind(R.id.aa) TextView banBtn;
	@Bind(R.id.ab) View banBtnDivider;
	@Bind(R.id.p9) View loadingLayout;
	@Bind(R.id.a0u) ImageView topFanFirst;
	@Bind(R.id.a0y) ImageView topFanSecond;
	@Bind(R.id.a0z) ImageView topFanThird;
	@Bind(R.id.a0v) View topFanMedalFirst;
	@Bind(R.id.a0w) View topFanMedalSecond;
	@Bind(R.id.a0x) View topFanMedalThird;
	@Bind(R.id.hp) View getVipLayout;
	@Bind(R.id.ux) TextView reportTv;
	@Bind(R.id.k2) ImageView hostBgCircleImg;
	@Bind(R.id.bq) View btnLayout;
	@Bind(R.id.br) View btnLayoutDivider;

	@Bind(R.id.q) TextView addAdminTv;
	@Bind(R.id.ej) TextView deleteAdminTv;

	/**
	 * Loader for the card effect frames, taken from FrameAnimationLoader.getInstance() when a
	 * profile has an effect with a resource folder.
	 */
	private FrameAnimationLoader frameLoader;
	/**
	 * The card effect currently attached to vipEffectImg. It is stopped and dropped before being
	 * replaced and when the dialog detaches.
	 */
	private AnimationDrawable effectDrawable;
	/**
	 * Length in ms of one pass of the effect, frames × frame duration. It stays 0 until a
	 * multi-frame effect starts, and the replay handler does nothing while it is 0.
	 */
	private int effectDuration = 0;

	/**
	 * The last confirm or error dialog shown from this card. Only one is tracked, so a newer
	 * dialog replaces the reference to an older one.
	 */
	CommonDialog currentDialog;


	public UserCardDialog(Context context, boolean canban, int roomId, int targetUserId) {
        super(context);
        this.canBan = canban;
		this.roomId = roomId;
        this.targetUserId = targetUserId;

		this.golive = false;
    }
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		hostOfficialVIcon.setVisibility(View.GONE);
		hostName.setText("");
		hostIntroduce.setText(R.string.n_);
		hostUseridText.setText("");
		fansCountText.setText("");
		receiveCoinText.setText("");

		// The report entry shows only when targetUserId equals roomId and golive is false. For
		// example, room 500 with target 500 shows it, and target 501 hides it.
		if ( !golive && targetUserId > 0 && targetUserId == roomId) {
			reportTv.setVisibility(View.VISIBLE);
		} else {
			reportTv.setVisibility(View.GONE);
		}

		// Decoration 0 and an empty URL give a bare avatar until onLoaded reloads it at the same
		// size, 106.
		hostImage.loadVipAvatar(0, "", 106);
			
		// followed and banned are still false here, so both buttons start in their not-followed
		// and not-banned forms until the callbacks redraw them.
		refreshFollowButton();
		
		refreshBanButton();
    }

	/**
	 * Fills one top-sender slot from gift_rank[index]. With an entry, it loads the avatar as a
	 * 200×200 resized URL (placeholder p0 while loading or when the avatar is empty), picks a
	 * frame background by level and shows the medal. With no entry, it shows that slot's empty
	 * image and hides the medal. index must be 0 to 2 because the empty-slot array has three
	 * entries. For example, a list of two fills slots 0 and 1, and slot 2 gets the third empty
	 * image. A null list returns early and leaves the slot untouched.
	 */
	private void bindTopFan(List<UserProfileEntity.GiftRankBean> giftRankList, int index, ImageView levelImg, View medalView) {
		if ( levelImg == null || medalView == null || giftRankList == null ) return;

		UserProfileEntity.GiftRankBean giftRankBean = null;
		if ( giftRankList != null && giftRankList.size() > index ) {
			giftRankBean = giftRankList.get(index);
		}

		int resId;
		if ( giftRankBean != null ) {
			if ( StringUtils.isNotEmpty(giftRankBean.avatar) ) {
				String avatar = ServerUrls.buildResizedImageUrl(giftRankBean.avatar, 200, 200);
				ImageLoader.getInstance().loadImage(avatar, levelImg, R.drawable.p0);
			} else {
				levelImg.setImageResource(R.drawable.p0);
			}

			// Levels above 61 get a level-specific frame from LevelBadges. Level 61 and below
			// share the default frame y.
			if ( giftRankBean.level > 61 ) {
				resId = LevelBadges.getLevelFrameRes(giftRankBean.level);
				levelImg.setBackgroundResource(resId);
			} else {
				levelImg.setBackgroundResource(R.drawable.y);
			}

			// The 1.5 dp padding lets the frame background show around the avatar. Empty slots
			// reset the padding to 0 so their image fills the view.
			int padding = DisplayUtils.dp2px(getContext(), 1.5f);
			levelImg.setPadding(padding,padding,padding,padding);

			medalView.setVisibility(View.VISIBLE);

		} else {
			// The array index matches the slot, so each empty slot has its own image.
			resId = new int[]{R.drawable.to, R.drawable.tp, R.drawable.tq}[index];
			levelImg.setImageResource(resId);

			levelImg.setPadding(0,0,0,0);
			medalView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Stops and forgets the running effect. Queued replay messages are not removed here, but the
	 * handler ignores them once effectDrawable is null.
	 */
	private void releaseEffect() {
		if (effectDrawable != null) {
			effectDrawable.stop();
			effectDrawable = null;
		}
	}
	
	/**
	 * Replays the one-shot card effect. On message 88 it restarts the drawable and posts itself
	 * again effectDuration + 1000 ms later, so the effect loops with a one-second pause until the
	 * messages are removed or effectDrawable is cleared. For example, 20 frames at 100 ms play for
	 * 2000 ms and the next pass starts 3000 ms after this one.
	 */
	private SafeHandler effectHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 88) {
				if (effectDrawable != null && effectDuration > 0) {
					try {
						effectDrawable.stop();
						// stop() comes before start() so the finished one-shot drawable plays
						// again from its first frame. Failures are only printed, so the next
						// replay is still scheduled.
						effectDrawable.setOneShot(true);
						effectDrawable.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Removing before sending keeps at most one replay message queued.
					effectHandler.removeMessages(88);
					effectHandler.sendEmptyDelayed(88, effectDuration + 1000);
				}
            }
            return false;
        }
    });
	
	/**
	 * Followed state: grey text led by a 10×7 dp check icon span and a space, then the string
	 * loaded by its raw resource id. The icon and its space are skipped when createSpan returns
	 * null. Not-followed state: string ck in color b2.
	 */
	private void refreshFollowButton() {
		if (followed) {
			int unfollowColor = Color.parseColor("#ff898888");
            Drawable checkIcon = getContext().getResources().getDrawable(R.drawable.s3);
            int iconWidth = DisplayUtils.dp2px(getContext(), 10f);
            int iconHeight = DisplayUtils.dp2px(getContext(), 7f);
            ImageSpan iconSpan = SpanUtils.createSpan(checkIcon, iconWidth, iconHeight);
            SpanBuilder builder = new SpanBuilder();
            if (iconSpan != null) {
                builder.appendImage("[CHECK]", iconSpan);
                builder.append(" ");
            }
            builder.append(getContext().getText(2131689634));
			followUnfollowBtn.setText(builder);
            followUnfollowBtn.setTextColor(unfollowColor);
		} else {
			followUnfollowBtn.setText(R.string.ck);
			followUnfollowBtn.setTextColor(getContext().getResources().getColor(R.color.b2));
		}
	}
	
	/**
	 * Shows the button and divider only when canBan is true, and labels and colors the button by
	 * banned. The final roomId == targetUserId check comes last so it overrides the canBan branch
	 * and hides the button, while the divider keeps whatever the canBan branch set.
	 */
	final void refreshBanButton() {

        if ( canBan ) {
            banBtnDivider.setVisibility(View.VISIBLE);
            banBtn.setVisibility(View.VISIBLE);
        } else {
            banBtnDivider.setVisibility(View.GONE);
            banBtn.setVisibility(View.GONE);
        }

		if (banned) {
			banBtn.setText(R.string.a9);
			banBtn.setTextColor(Color.parseColor("#ff898888"));
		} else {
			banBtn.setText(R.string.a8);
			banBtn.setTextColor(getContext().getResources().getColor(R.color.b4));
		}
		if (roomId == targetUserId) {
			banBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
    public void onDetachedFromWindow() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		effectHandler.removeAll();
		releaseEffect();
        super.onDetachedFromWindow();
    }

	/**
	 * Returns without showing anything when targetUserId is 0 or less. Otherwise it shows the
	 * dialog, keeps the loading layer up until the profile callback hides it on success or error,
	 * and requests the profile. Relation, ban and admin state are requested only when the target
	 * is not the signed-in user, and ban and admin state also depend on canBan and golive.
	 */
	public final void showUserCard() {
		if ( targetUserId <= 0 ) return;

		show();
		loadingLayout.setVisibility(View.VISIBLE);
		UserApi userApi = new UserApi();
		userApi.loadUserProfile(targetUserId, profileCallback);
		if (targetUserId != UserSession.getUserId()) {
			userApi.loadUserRelation(UserSession.getUserId(), targetUserId, relationCallback);
			if (canBan) {
				loadBanState();
			}
			if ( golive ) {
				loadAdminState();
			}
		}

		// For your own card, the follow, ban and admin row and its divider are hidden, matching
		// the requests skipped above.
		if (targetUserId != UserSession.getUserId()) {
			btnLayoutDivider.setVisibility(View.VISIBLE);
			btnLayout.setVisibility(View.VISIBLE);
		} else {
			btnLayoutDivider.setVisibility(View.GONE);
			btnLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the room's chat user list and collects the ids with forbidden == 1, then sets banned
	 * by whether targetUserId is among them. For example, entries {7,1} and {9,0} with target 9
	 * give false. Any rst other than 0 leaves banned and the button unchanged.
	 */
	private void loadBanState() {
		RequestManager client = RequestManager.SingletonHolder.getInstance();
		client.requestChatUsers(roomId, new ResponseHandler() {
            @Override
            public void onResult(JSONObject ret) {
                if (ret.optInt("rst") == 0) {
					List<Integer> userList = new ArrayList<Integer>();
					JSONArray jsonArray = ret.optJSONArray("userList");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0;i < jsonArray.length(); i++) {
							JSONObject user = jsonArray.optJSONObject(i);
							int userId = user.optInt("userId");
							int forbidden = user.optInt("forbidden");
							if (forbidden == 1) {
								userList.add(userId);
							}
						}
					}
					banned = userList.contains(targetUserId);
					refreshBanButton();
                }
            }
        });
	}
	/**
	 * Requests the signed-in user's admin list, not one keyed by roomId. On rst 0 it shows exactly
	 * one of add or remove admin according to membership, and hides both when the target is the
	 * signed-in user. Other rst values change nothing.
	 */
	private void loadAdminState() {
		RequestManager client = RequestManager.SingletonHolder.getInstance();

		client.requestAdminUsers(UserSession.getUserId(), new ResponseHandler() {
			@Override
			public void onResult(JSONObject ret) {
				if (ret.optInt("rst") == 0) {
					List<Integer> userList = new ArrayList();
					JSONArray jsonArray = ret.optJSONArray("userList");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0;i < jsonArray.length(); i++) {
							JSONObject user = jsonArray.optJSONObject(i);
							int userId = user.optInt("userId");
							userList.add(userId);
						}
					}
					admin = userList.contains(targetUserId);
					if (admin) {
						deleteAdminTv.setVisibility(View.VISIBLE);
						addAdminTv.setVisibility(View.GONE);
					} else {
						deleteAdminTv.setVisibility(View.GONE);
						addAdminTv.setVisibility(View.VISIBLE);
					}
					if (targetUserId == UserSession.getUserId()) {
						deleteAdminTv.setVisibility(View.GONE);
						addAdminTv.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * A non-null entity sets followed. A null one leaves the flag as it was, and the button is
	 * redrawn in both cases.
	 */
	private UserApi.RelationCallback relationCallback = new UserApi.RelationCallback() {

		@Override
		public void onLoaded(UserEntity userEntity) {
			if ( userEntity != null ) {
				followed = true;
			}
			refreshFollowButton();
		}
	};
	
	private UserApi.ProfileCallback profileCallback = new UserApi.ProfileCallback() {
		@Override 
        public void onError(ApiError error) {
            loadingLayout.setVisibility(View.GONE);
            String errorMsg = getContext().getString(R.string.cb);
            ToastUtils.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
        }

        @Override
		public void onLoaded(UserProfileEntity entity) {
            // The loading layer is hidden before the null check, so a profile without user_info
            // still clears it. The entity is kept for onClick, which reads user_info for names,
            // ids and ban requests.
            loadingLayout.setVisibility(View.GONE);
			profile = entity;
            if ( profile == null || profile.user_info == null ) {
                return;
            }

			// The login name is truncated through StringUtils.truncate with 16 and set in bold. An
			// empty result leaves the blank text from onCreate.
			String name = StringUtils.truncate(profile.user_info.loginname, 16);
			if (!TextUtils.isEmpty(name)) {
                SpanBuilder nameBuilder = new SpanBuilder(name, new BoldStyleSpan());
                hostName.setText(nameBuilder);
			}

			// The intro replaces the placeholder string only when it is non-empty.
			if ( !StringUtils.isEmpty((CharSequence)profile.user_info.intro) ) {
				hostIntroduce.setVisibility(View.VISIBLE);
				hostIntroduce.setText(profile.user_info.intro);
			}
			
			fansCountText.setText(NumberFormatter.formatCount(profile.user_info.fans));
			followCountText.setText(NumberFormatter.formatCount(profile.user_info.following));
			receiveCoinText.setText(NumberFormatter.formatCount(profile.user_info.gift_revenue_history));

			// The avatar is resized to 320×320 and loaded with the user's decoration id. A
			// decoration id above 0 hides the plain background circle.
			String avatar = ServerUrls.buildResizedImageUrl(profile.user_info.avatar, 320, 320);
            hostImage.loadVipAvatar(profile.user_info.avatar_decoration_id, avatar, 106);
            hostBgCircleImg.setVisibility(profile.user_info.avatar_decoration_id > 0 ? View.GONE : View.VISIBLE);
            hostOfficialVIcon.setVisibility(profile.user_info.isOfficial() ? View.VISIBLE : View.GONE);
			
			hostUseridText.setText("ID: "+profile.user_info.user_id);
			hostLevelImg.setImageBitmap(LevelBadges.getBadge(getContext(), profile.user_info.level));

			// Fills the three top-sender slots in order from the same list.
			bindTopFan(profile.gift_rank, 0, topFanFirst, topFanMedalFirst);
			bindTopFan(profile.gift_rank, 1, topFanSecond, topFanMedalSecond);
			bindTopFan(profile.gift_rank, 2, topFanThird, topFanMedalThird);

			// The get-VIP entry shows only when noble_id is above 0.
			getVipLayout.setVisibility(profile.user_info.noble_id > 0 ? View.VISIBLE : View.GONE);

			List<Bitmap> medals = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(profile.user_info.medals, 4);
			medalsView.setBitmaps(medals, DisplayUtils.dp2px(getContext(), 20));

			if (profile == null || profile.user_info == null) {
				return;
			}

			// Clears any earlier effect image before deciding whether the new profile has one.
			if (vipEffectImg != null) {
				vipEffectImg.setImageDrawable(null);
			}

			// A positive effect id is looked up in the cached card configs. Nothing plays if no
			// config matches or its resource folder is empty. The frame duration falls back to 100
			// ms when the config gives 0 or less.
			int cardEffectId = profile.user_info.user_card_effect_id;
			if ( cardEffectId > 0 ) {
				VipUserCardConfigList.VipUserCardConfigEntity config = VipUserCardCache.Holder.get().getEntityByEffectId(cardEffectId);
				if ( config != null ) {
					String folderPath = config.clientResFolderPath;
					int frameDuration = config.frame_duration > 0 ? config.frame_duration : 100;
					if ( !StringUtils.isEmpty((CharSequence)folderPath) ) {
						frameLoader = FrameAnimationLoader.getInstance();
						// The old effect is released before a new one replaces it, so two
						// drawables never run at once.
						releaseEffect();

						effectDrawable = frameLoader.createAnimation(folderPath, frameDuration);
						if ( vipEffectImg != null && effectDrawable != null ) {
							// The view's aspect ratio is height divided by width. For example, a
							// 750×300 image gives 0.4 and triggers a relayout, while a zero width
							// gives 0 and skips the relayout.
							float ratio = config.image_width > 0 ? (config.image_height * 1.0f / config.image_width) : 0.0f;
							vipEffectImg.aspectRatio = ratio;
							if ( vipEffectImg.aspectRatio > 0.0f ) {
								vipEffectImg.requestLayout();
							}
							// On low-end devices only the first frame is shown, so no playback or
							// replay is scheduled there.
							if ( !DeviceClassifier.isLowEndDevice(getContext()) ) {
								effectDrawable.setOneShot(true);
								vipEffectImg.setImageDrawable(effectDrawable);
								effectDrawable.start();

								// replay the one-shot animation after it finishes
								int count = effectDrawable.getNumberOfFrames();
								// Single-frame effects are not replayed. For example, 30 frames at
								// 80 ms give effectDuration 2400 and a replay posted after 3400
								// ms.
								if ( count > 1 ) {
									effectDuration = count * frameDuration;
									effectHandler.removeMessages(88);
									effectHandler.sendEmptyDelayed(88, effectDuration + 1000);
								}
							} else {
								// show the first frame only
								Drawable firstFrame = effectDrawable.getFrame(0);
								vipEffectImg.setImageDrawable(firstFrame);
							}
						}
					}
				}
			}
        }
    };

	/**
	 * Ignores events for other users. Otherwise it stores the new follow state, redraws the
	 * button, and copies the event's fans count into both the profile and the text. The follow
	 * click itself does not change followed, so the button changes state only when this method
	 * runs.
	 */
	public final void onFollowChanged(FollowEntity followEntity, boolean followed) {
		if ( followEntity == null || followEntity._targetUserId != targetUserId ) return;

		this.followed = followed;

		refreshFollowButton();

		if ( profile != null && profile.user_info != null ) {
			profile.user_info.fans = followEntity.fans;
		}
		fansCountText.setText(NumberFormatter.formatCount(followEntity.fans));
	}
	

	@OnClick({R.id.h9, R.id.a6, R.id.hp, R.id.k4, R.id.gh, R.id.h5, R.id.ux, R.id.aa, R.id.a0z, R.id.a0y, R.id.a0u, R.id.a64, R.id.tp, R.id.q, R.id.ej})
    public void onClick(View v) {
        switch (v.getId()) {
			// Add admin: asks for confirmation with the name and ID. On confirm it sends the
			// request, and on success sets admin, swaps the entries and logs. On failure it shows
			// the server's desc, or string h0 when desc is empty.
			case R.id.q:
				{
					if (profile == null || profile.user_info == null) {
						return;
					}
					String name = profile.user_info.loginname + "(ID:" + profile.user_info.user_id + ")";
					String content = getContext().getString(R.string.he, name);
					CommonDialog dialog = CommonDialog.create(getContext())
							.setCancelText(getContext().getString(R.string.ab))
							.setConfirmText(getContext().getString(R.string.a2))
							.setMessage(content);
					dialog.confirmListener = new CommonDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							RequestManager client = RequestManager.SingletonHolder.getInstance();
							int uid = UserSession.getUserId();
							client.sendAddAdmin(uid, targetUserId, new ResponseHandler() {
								@Override
								public void onResult(JSONObject ret) {
									if ( ret.optInt("rst") == 0 ) {
										admin = true;
										if (admin) {
											deleteAdminTv.setVisibility(View.VISIBLE);
											addAdminTv.setVisibility(View.GONE);
										} else {
											deleteAdminTv.setVisibility(View.GONE);
											addAdminTv.setVisibility(View.VISIBLE);
										}
										if (targetUserId == UserSession.getUserId()) {
											deleteAdminTv.setVisibility(View.GONE);
											addAdminTv.setVisibility(View.GONE);
										}
										AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "golive", "card","add_admin",null,String.valueOf(profile.user_info.user_id));
									} else {
										String desc = ret.optString("desc");
										Context ctx = getContext();
										desc = StringUtils.isEmpty((CharSequence)desc) ? ctx.getString(R.string.h0) : desc;
										CommonDialog dialog = CommonDialog.create(ctx).setMessage(desc).setConfirmText(ctx.getString(R.string.cd));
										dialog.show();
										currentDialog = dialog;
									}
								}
							});
						}
					};
					dialog.show();
					currentDialog = dialog;
				}
				return;
			// Posts the target's login name on EventBus with event code 8270 when a name is
			// loaded, then breaks so the card closes.
			case R.id.a6:
			if ( profile != null ) {
				if ( profile.user_info != null && StringUtils.isNotEmpty((CharSequence)profile.user_info.loginname) ) {
					EventWrapper<String> eventWrapper = new EventWrapper<>(8270, profile.user_info.loginname);
					EventBus.getDefault().post(eventWrapper);
				}
			}
			break;
            // Ban and unban need canBan, a positive roomId and a loaded profile. Unban is sent at
            // once with no confirmation, while ban asks first. Each success flips banned, redraws
            // the button, shows a toast and logs under golive or liveroom; a failure shows an
            // error dialog tracked in currentDialog.
            case R.id.aa:
                if (canBan && roomId > 0 && profile != null) {
					if (this.banned) {
						// call api and refresh ui
						if ( profile == null || profile.user_info == null ) return;

						int uid = UserSession.getUserId();
						RequestManager client = RequestManager.SingletonHolder.getInstance();
						client.sendCancelForbidden(roomId, uid, profile.user_info.user_id, profile.user_info.loginname, new ResponseHandler() {
							@Override
							public void onResult(JSONObject ret) {
								if ( ret.optInt("rst") == 0 ) {
									banned = false;
									refreshBanButton();
									String toast = getContext().getString(R.string.kd, profile.user_info.loginname);
									ToastUtils.showToast(getContext(), toast, Toast.LENGTH_SHORT);
									if ( golive ) {
										AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "golive", "card","unblock",null,String.valueOf(profile.user_info.user_id));
									} else {
										AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "liveroom", "card","unblock",null,String.valueOf(profile.user_info.user_id));
									}
								} else {
									CommonDialog dialog = CommonDialog.create(getContext()).setMessage(getContext().getString(R.string.hq)).setConfirmText(getContext().getString(R.string.cd));
									dialog.show();
									currentDialog = dialog;
								}
							}
						});
					} else {
						// ask for confirmation before banning
						if ( profile == null || profile.user_info == null ) return;

						String name = StringUtils.nullToEmpty(profile.user_info.loginname) + "(ID:" + profile.user_info.user_id + ")";
						String msg = getContext().getString(R.string.hf, name);

						CommonDialog dialog = CommonDialog.create(getContext())
								.setCancelText(getContext().getString(R.string.ab))
								.setConfirmText(getContext().getString(R.string.a8))
								.setMessage(msg);
						dialog.confirmListener = new CommonDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								// The profile is checked again at confirm time because the confirm
								// runs later than the click that built the dialog.
								if ( profile == null || profile.user_info == null ) return;

								int uid = UserSession.getUserId();
								RequestManager client = RequestManager.SingletonHolder.getInstance();
								client.sendForbidden(roomId, uid, profile.user_info.user_id, profile.user_info.loginname, new ResponseHandler() {
									@Override
									public void onResult(JSONObject ret) {
										if ( ret.optInt("rst") == 0 ) {
											banned = true;
											refreshBanButton();

											String toast = getContext().getString(R.string.h6,profile.user_info.loginname);
											ToastUtils.showToast(getContext(), toast, Toast.LENGTH_SHORT);
											if ( golive ) {
												AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "golive", "card","block",null,String.valueOf(profile.user_info.user_id));
											} else {
												AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "liveroom", "card","block",null,String.valueOf(profile.user_info.user_id));
											}
										} else {
											CommonDialog dialog = CommonDialog.create(getContext()).setMessage(getContext().getString(R.string.hm)).setConfirmText(getContext().getString(R.string.cd));
											dialog.show();
											currentDialog = dialog;
										}
									}
								});
							}
						};
						dialog.show();
						currentDialog = dialog;
					}
				}
				return;
			// Remove admin mirrors the add case. After confirmation it sends the delete request,
			// and on success clears admin and shows the add entry again, unless the target is the
			// signed-in user.
			case R.id.ej:
				{
					if ( profile == null || profile.user_info == null ) return;

					String name = StringUtils.nullToEmpty(profile.user_info.loginname) + "(ID:" + profile.user_info.user_id + ")";
					String msg = getContext().getString(R.string.hg, name);

					CommonDialog dialog = CommonDialog.create(getContext())
							.setCancelText(getContext().getString(R.string.ab))
							.setConfirmText(getContext().getString(R.string.ct))
							.setMessage(msg);
					dialog.confirmListener = new CommonDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							if ( profile == null || profile.user_info == null ) return;

							int uid = UserSession.getUserId();
							RequestManager client = RequestManager.SingletonHolder.getInstance();
							client.sendDelAdmin(uid, targetUserId, new ResponseHandler() {
								@Override
								public void onResult(JSONObject ret) {
									if ( ret.optInt("rst") == 0 ) {
										admin = false;
										if (admin) {
											deleteAdminTv.setVisibility(View.VISIBLE);
											addAdminTv.setVisibility(View.GONE);
										} else {
											deleteAdminTv.setVisibility(View.GONE);
											addAdminTv.setVisibility(View.VISIBLE);
										}
										if (targetUserId == UserSession.getUserId()) {
											deleteAdminTv.setVisibility(View.GONE);
											addAdminTv.setVisibility(View.GONE);
										}
										AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "golive", "card","del_admin",null,String.valueOf(profile.user_info.user_id));
									} else {
										CommonDialog dialog = CommonDialog.create(getContext()).setMessage(getContext().getString(R.string.ho)).setConfirmText(getContext().getString(R.string.cd));
										dialog.show();
										currentDialog = dialog;
									}
								}
							});
						}
					};
					dialog.show();
					currentDialog = dialog;
				}
				return;
			// All three slots open the target's own gift ranking, not the page of the sender shown
			// in the slot.
			case R.id.a0z:
			case R.id.a0y:
			case R.id.a0u:
				if ( profile != null && profile.user_info != null && profile.user_info.user_id > 0) {
					LiveGiftRankActivity.start(getContext(), profile.user_info.user_id, profile.user_info.loginname);
				}
				return;
			// Closes the card before opening the target's profile. The log's last field is roomId.
			case R.id.tp:
				if ( profile != null && profile.user_info != null ) {
					dismiss();
					if ( profile != null && profile.user_info.user_id > 0) {
						UserProfileActivity.start(getContext(), profile.user_info.user_id);
						AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "liveroom", "card","profile",null,String.valueOf(roomId));
					}
				}
				return;
			// Opens the target's following list when the profile is loaded. The card is dismissed
			// either way.
			case R.id.h5:
				{
					if ( profile != null && profile.user_info != null ) {
						UserFollowActivity.start(getContext(), targetUserId, profile.user_info.loginname);
						AppLogReporter.reportClickEvent(getContext(), null, "liveroom", "card", "following", null, null);
					}
					dismiss();
				}
				return;
			case R.id.gh: // fans
				{
					if ( profile != null && profile.user_info != null ) {
						UserFansActivity.start(getContext(), targetUserId, profile.user_info.loginname);
						AppLogReporter.reportClickEvent(getContext(), null, "liveroom", "card", "fans", null, null);
					}
					dismiss();
				}
				return;
			// When followed, asks for confirmation before unfollowing; otherwise it follows at
			// once and logs. The button is not redrawn here, so the new state appears only when
			// onFollowChanged runs.
			case R.id.h9: // follow
				{
					if ( profile == null || profile.user_info == null ) return;
					if ( this.followed ) {
						if ( profile == null || profile.user_info == null ) return;

						String name = StringUtils.nullToEmpty(profile.user_info.loginname);
						String msg = getContext().getString(R.string.nh, name);

						CommonDialog dialog = CommonDialog.create(getContext())
								.setCancelText(getContext().getString(R.string.ab))
								.setConfirmText(getContext().getString(R.string.dn))
								.setMessage(msg);

						dialog.confirmListener = new CommonDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								UserApi userApi = new UserApi();
								userApi.unfollowUser(profile.user_info.user_id, "card");
							}
						};

						dialog.show();
						currentDialog = dialog;
					} else {
						UserApi userApi = new UserApi();
						userApi.followUser(profile.user_info.user_id, profile.user_info.loginname, "card");
						AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "liveroom", "card","follow",null,String.valueOf(roomId));
					}
				}
				return;
				// Signed-in users go to the browser with the room's noble URL. Otherwise the login
				// dialog opens when the context is a BaseActivity, and a web login screen opens
				// when it is not.
				case R.id.hp:
				{
					if (UserSession.isLoggedIn()) {
						getContext().startActivity(BrowserActivity.buildIntent(getContext(), ServerUrls.getNobleUrl(roomId)));
						AppLogReporter.reportClickEvent(getContext(), String.valueOf(roomId), "liveroom", "card", "getmynoble", null, String.valueOf(targetUserId));
					} else {
						if (getContext() instanceof com.ixvivel.android.common.base.BaseActivity) {
							((BaseActivity) getContext()).showLoginDialog("");
						} else {
							getContext().startActivity(new Intent(getContext(), LoginByWebActivity.class));
						}
					}
				}
				return;
				// The chosen reason is sent for the signed-in user against targetUserId. The card
				// stays open behind the report dialog.
				case R.id.ux:
					{
						if ( reportDialog == null ) {
							reportDialog = new ReportDialog(getContext());
							reportDialog.listener = new ReportCallback() {
								@Override
								public void onReport(String reason) {
									new SupportApi().reportUser(UserSession.getUserId(), targetUserId, reason);
								}
							};
						}
						reportDialog.show();
					}
					return;
				// Opens the target's profile, then breaks so the card closes.
				case R.id.k4:
					{
						if ( profile == null || profile.user_info == null ) return;

						UserProfileActivity.start(getContext(), profile.user_info.user_id);
					}
					break;
				case R.id.a64:
					dismiss();
					return;
			default:
                return;
        }

		// Reached only from the cases that break.
		dismiss();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.di;
    }
	
}
