/*
 * Drives the live room's gift button and gift panel. A click on the button builds a GiftPanel
 * once, shows it in portrait, hides the input bar and fills the normal-gift pages from the gift
 * list. Events with numeric codes arrive through onEvent and do the rest: they fill the bag pages,
 * change the selected gift or balance, update the badge and button, and open top-up or VIP
 * dialogs. The click handler, onEvent and unbindView share the panel, the selected gift, the
 * hidden flag and the top-up dialog. dismissListener is handed to the panel and, when called,
 * shows the input bar and the button again.
 */
package com.ixvivel.android.modules.liveroom.giftsend;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.badge.BadgeView;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.recharge.TopupMainActivity;
import com.ixvivel.android.protocols.entity.BadgesEntity;
import com.ixvivel.android.protocols.entity.GiftPackListV2;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.VipRecommendCardResult;
import com.ixvivel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tornevel.AppApi;
import tornevel.BadgeManager;
import tornevel.ComboEffectEntry;
import tornevel.DisplayUtils;
import tornevel.GiftListManager;
import tornevel.GiftPanel;
import tornevel.EmptyConfirmListener;
import tornevel.HighlightRunnable;
import tornevel.GiftResManager;
import tornevel.LiveApiClient;
import tornevel.LiveRoomStateBridge;
import tornevel.AppLogReporter;
import tornevel.ToastUtils;
import tornevel.UserSession;
import tornevel.ViewPagerAdapter;

import org.greenrobot.eventbus.EventBus;

public class GiftSendDelegate extends LiveRoomStateBridge {
	@Bind(R.id.oh)
	RelativeLayout liveInputBarLayout;

	@Bind(R.id.send_gift_btn)
	ImageView sendGiftBtn;

	@Bind(R.id.io)
	View giftSendVerticalLayout;

	@Bind(R.id.ik)
	View giftSendHorizontalLayout;

	/**
	 * Created on the first portrait click and reused after that, so any code that reads it must
	 * handle null.
	 */
	private GiftPanel giftPanel;

	private BadgeView giftBadge;

	/**
	 * Set only by event 8212; updateGiftButton keeps the button hidden while this is true.
	 */
	private boolean giftButtonHidden;

	/**
	 * The normal gift to select in the panel; loadGiftList keeps it while it is still in the list,
	 * and event 8200 replaces it.
	 */
	private ComboEffectEntry selectedGift;

	/**
	 * Held so unbindView can dismiss the top-up prompt if it is still open.
	 */
	private CommonDialog topupDialog;

	public GiftSendDelegate(BaseActivity activity) {
		super(activity);
		giftButtonHidden = false;
	}

	@Override
	public void bindView(View view) {
		// Runs before the badge setup below, which reads sendGiftBtn.
		super.bindView(view);

		// Attaches the pack-type badge to the gift button as a 5 dp square dot.
		giftBadge = BadgeManager.getInstance().bindBadge(getActivity(), sendGiftBtn, BadgeManager.packType);
		giftBadge.setWidth(DisplayUtils.dpToPx(getActivity(), 5.0F));
		giftBadge.setHeight(DisplayUtils.dpToPx(getActivity(), 5.0F));

		sendGiftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isSecondaryRoomFlagSet() is true, the click does nothing at all.
				if (!isSecondaryRoomFlagSet()) {

					// The panel is created and shown only in portrait; in landscape the rest of
					// the handler still hides the button and input bar, reloads gifts, logs and
					// posts 8210.
					if (!((LiveRoomActivity) getActivity()).isLandscape) {
						if (giftPanel == null) {
							giftPanel = new GiftPanel(getActivity(), giftSendVerticalLayout);
							giftPanel.dismissListener = dismissListener;
						}

						// This guard stops a second click from replaying the enter animation and
						// posting 8211 again.
						if (!giftPanel.isShowing()) {
							// The panel state changes before loadGiftList runs below, because that
							// method builds pages only when isShowing() is true.
							giftPanel.showing = true;
							giftPanel.refreshBalance();
							// The bag (45258) is fetched when the bag tab is opened in this showing.
							giftPanel.pendingAction = true;
							giftPanel.rootView.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(giftPanel.context, R.anim.d);
							giftPanel.contentView.startAnimation(animation);
							EventBus.getDefault().post(new EventWrapper<>(8211, Boolean.TRUE));
						}
					}

					// Passing false always hides the button and its badge while the panel is up.
					updateGiftButton(false);
					// The normal list is rebuilt on every click, even if the panel was already
					// showing.
					loadGiftList();

					// Hide the input bar
					if (liveInputBarLayout != null && liveInputBarLayout.isShown()) {
						liveInputBarLayout.setVisibility(View.INVISIBLE);
					}

					// userId stays null when there is no current user, and the same value is
					// passed for both arguments.
					UserEntity userEntity = getCurrentUser();
					String userId = null;
					if (userEntity != null) {
						userId = String.valueOf(userEntity.user_id);
					}
					AppLogReporter.reportClickSimple(getActivity(), userId, userId);

					postEvent(8210);
				}
			}
		});

		// The account is fetched only for a logged-in user; event 8229 makes the same request.
		if (UserSession.isLoggedIn()) {
			LiveApiClient api = new LiveApiClient();
			api.fetchAccount(UserSession.getUserId());
		}
	}

	@Override
	public void unbindView() {
		// Cleanup runs while the views are still bound, and super.unbindView goes last.
		if (topupDialog != null && topupDialog.isShowing()) {
			topupDialog.dismiss();
		}
		if (giftBadge != null) {
			giftBadge.removeFromGroup();
		}

		if (giftPanel != null) {
			giftPanel.resetComboAnimation();
			if (giftPanel.comboPopup != null && giftPanel.comboPopup.isShowing()) {
				giftPanel.comboPopup.dismiss();
			}
			// Unlike the combo popup, the panel dialog is dismissed without an isShowing check.
			if (giftPanel.dialog != null) {
				giftPanel.dialog.dismiss();
			}
		}
		super.unbindView();
	}

	/**
	 * Builds the normal-gift entries from the effect gifts for the user's country, or for "" when
	 * there is no current user. It then updates the selection and rebuilds the panel pages if the
	 * panel is showing.
	 */
	private void loadGiftList() {
		List<ComboEffectEntry> tabGifts = new ArrayList<>();

		String country = "";
		UserEntity userEntity = getCurrentUser();
		if (userEntity != null) {
			country = userEntity.country;
		}
		ArrayList<GiftResEntity> giftResEntities = GiftListManager.InstanceHolder
				.getInstance().getEffectGifts(country);
		ComboEffectEntry entry;
		if (giftResEntities.size() > 0) {
			for (GiftResEntity resEntity : giftResEntities) {
				// Skips SVGA gifts whose resources are not present on the device.
				if (resEntity.isSvgaGift() && !resEntity
						.isValidSVGAResExist(getActivity())) {
					continue;
				}

				if (resEntity == null) {
					entry = null;
				} else {
					// sourceType: 0 normal gift, 1 bag gift, 2 prop
					entry = new ComboEffectEntry();
					// Type 0 marks a normal gift. The entry fields are reused: quantity holds the
					// gift id, level the gift type, sortOrder the category and totalCount the
					// price.
					entry.type = 0;
					entry.quantity = resEntity.giftId;
					entry.level = resEntity.type;
					entry.sortOrder = resEntity.category;
					entry.totalCount = resEntity.price;
					entry.nickname = resEntity.giftName;
					entry.avatarUrl = resEntity.picUrl;
					entry.effects = resEntity.combo_list;
				}
				// contains relies on ComboEffectEntry equality, so an entry equal to one already
				// added is dropped.
				if (entry != null && !tabGifts.contains(entry)) {
					tabGifts.add(entry);
				}
			}
		}

		// The current selection is kept if it is still listed, otherwise the first entry becomes
		// selected. With an empty list the selection is left unchanged and may stay null.
		if ((selectedGift == null || !tabGifts.contains(selectedGift))
				&& tabGifts.size() > 0) {
			selectedGift = tabGifts.get(0);
		}

		// When the panel is hidden or not yet created, only the selection and the preload below
		// take effect.
		if (giftPanel != null && giftPanel.isShowing()) {
			// the gift pages have not been built yet
			boolean firstLoad = giftPanel.normalGiftPages == null;
			// The selection is pushed to the panel only while currentTab is 0.
			if (giftPanel.currentTab == 0) {
				giftPanel.setSelectedGift(selectedGift, giftPanel.selectedCombo);
			}
			// Pages, adapter and indicator binding are rebuilt from scratch on each call.
			giftPanel.normalGiftPages = giftPanel.paginate(tabGifts);
			List<View> pageViews = giftPanel.buildNormalPages();
			giftPanel.normalAdapter = new ViewPagerAdapter(pageViews);
			giftPanel.normalPager.setAdapter(giftPanel.normalAdapter);
			giftPanel.normalIndicator.setViewPager(giftPanel.normalPager);
			// The indicator needs more than one page and tab 0; for example, one page of gifts
			// leaves it GONE.
			if (giftPanel.normalAdapter.getCount() > 1 && giftPanel.currentTab == 0) {
				giftPanel.normalIndicator.setVisibility(View.VISIBLE);
			} else {
				giftPanel.normalIndicator.setVisibility(View.GONE);
			}
			// The highlight is scheduled 2000 ms later only on the first page build, when
			// normalGiftPages was still null before this call.
			if (firstLoad) {
				new Handler().postDelayed(new HighlightRunnable(giftPanel), 2000L);
			}

			giftPanel.user = getCurrentUser();
		}

		// The preload runs on every call, whether or not the panel is showing.
		GiftResManager.InstanceHolder.getInstance().preloadSvgaResources();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(EventWrapper wrapper) {
		if (wrapper == null) {
			return;
		}
		// Events are dropped while the activity is not active, so no views or dialogs are touched
		// then.
		if (!isActivityActive()) {
			return;
		}

		final int eventCode = wrapper.getEventCode();
		if (eventCode == 45125) {
			loadGiftList();

		} else if (eventCode == 45258) {
			// Bag contents. A null packData gives an empty bag list, but the account is then left
			// unchanged.
			final GiftPackListV2 packData = (GiftPackListV2) wrapper.getData();
			List<ComboEffectEntry> tabGifts = new ArrayList<ComboEffectEntry>();
			List<GiftPackListV2.GiftPackBean> packList = packData != null ? packData.getAllPackData() : null;
			if (packList != null && packList.size() > 0) {
				for (GiftPackListV2.GiftPackBean packBean : packList) {
					if (packBean == null) {
						continue;
					}
					// Props become type 2 entries: the prop id goes into extraCount, quantity is 0
					// and there are no effects. They are kept only with a positive balance and if
					// no equal entry is already listed.
					if (packBean.isProp()) {
						ComboEffectEntry entry = new ComboEffectEntry();
						entry.type = 2;
						entry.quantity = 0;
						entry.extraCount = packBean.prop_id;
						entry.sortOrder = packBean.category;
						entry.totalCount = packBean.price;
						entry.nickname = packBean.name;
						entry.avatarUrl = packBean.pic;
						entry.percentGain = packBean.new_exp;
						entry.effects = null;
						entry.comboCount = packBean.balance;
						if (entry != null && entry.comboCount > 0 && !tabGifts.contains(entry)) {
							tabGifts.add(entry);
						}
						continue;
					}
					GiftResEntity resEntity = GiftListManager.InstanceHolder.getInstance()
							.getGiftById(packBean.gift_id);

					// A bag gift is kept only if the gift is known, active and supports effects,
					// and if any SVGA resource it needs is present.
					if (resEntity != null && resEntity.active
							&& resEntity.isSupportEffect()
							&& (!resEntity.isSvgaGift() || resEntity
							.isValidSVGAResExist(getActivity()))) {
						ComboEffectEntry entry = new ComboEffectEntry();
						entry.type = 1;
						entry.quantity = resEntity.giftId;
						entry.level = resEntity.type;
						entry.sortOrder = resEntity.category;
						entry.totalCount = resEntity.price;
						entry.nickname = resEntity.giftName;
						entry.avatarUrl = resEntity.picUrl;
						entry.percentGain = resEntity.exp;
						entry.effects = resEntity.combo_list;
						entry.comboCount = packBean.balance;
						// Only gifts with a positive bag balance are listed; for example, a
						// balance of 0 drops the entry.
						if (entry != null && entry.comboCount > 0) {
							tabGifts.add(entry);
						}
					}
				}
			}

			// The bag list is replaced, not merged, and only while the panel is showing.
			if (giftPanel != null && giftPanel.isShowing()) {
				giftPanel.bagGifts = tabGifts;
				giftPanel.refreshBagPages();
			}

			if (UserSession.isLoggedIn() && packData != null) {
				UserSession.currentUser.account = packData.account;
			}

			// The balance is refreshed after the session account has been updated from the pack
			// data.
			if (giftPanel != null && giftPanel.isShowing()) {
				giftPanel.refreshBalance();
			}
		} else if (eventCode == 8200) {
			this.selectedGift = (ComboEffectEntry) wrapper.getData();

		} else if (eventCode == 8201) {
			final CommonDialog dialog = CommonDialog.create(getActivity())
					.setMessage(getString(R.string.id))
					.setCancelText(getString(R.string.ab))
					.setConfirmText(getString(R.string.dh));
			dialog.confirmListener = new CommonDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					TopupMainActivity.launch(getActivity());
				}
			};
			dialog.show();
			// Stored so unbindView can dismiss the prompt if it is still open; the confirm button
			// opens the top-up screen.
			topupDialog = dialog;
		} else if (eventCode == 8202) {
			// The event data is expected to be a Long. It is applied even while the panel is
			// hidden, as long as the panel exists.
			long balance = (Long) wrapper.getData();

			if (giftPanel != null) {
				giftPanel.setBalance(balance);
			}
		} else if (eventCode == 8207
				|| eventCode == 8223) {
			if (giftPanel != null && giftPanel.isShowing()) {
				giftPanel.hidePanel();
			}
		} else if (eventCode == 8226) {
			updateGiftButton(true);
		} else if (eventCode == 8227) {
			updateGiftButton(false);
		} else if (eventCode == 8212) {
			 // Only records the flag; it takes effect on the next updateGiftButton call.
			 giftButtonHidden = (Boolean) wrapper.getData();
		} else if (eventCode == 45221) {
			updateBadge(wrapper);
		} else if (eventCode == 8229) {
			if (UserSession.isLoggedIn()) {
				LiveApiClient api = new LiveApiClient();
				api.fetchAccount(UserSession.getUserId());
			}
		} else if (eventCode == 45287) {
			VipRecommendCardResult result = (VipRecommendCardResult) wrapper.getData();
			if (giftPanel != null && result != null) {
				// use_result 0 shows a toast and sets the prop's count to remain_num; 2 opens the
				// VIP dialog; any other value shows the balance toast.
				if (result.use_result == 0) {
					if (giftPanel.context != null) {
						ToastUtils.showToast(giftPanel.context,
								giftPanel.context.getResources().getString(R.string.kh), 0);
					}
					giftPanel.updateGiftCount(result.prop_id, result.remain_num);
				} else if (result.use_result == 2) {
					// Any dialog the panel already has is dismissed first, so only one is open at
					// a time.
					if (giftPanel.dialog != null) {
						giftPanel.dialog.dismiss();
						giftPanel.dialog = null;
					}
					CommonDialog dialog = CommonDialog.create(giftPanel.context);
					String message = giftPanel.context.getResources().getString(R.string.kf);
					// effect_end is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm
					// in the default locale; when result_info is missing, 0 is used.
					long effectEnd = result != null && result.result_info != null
							? result.result_info.effect_end : 0L;
					CommonDialog vipDialog = dialog.setMessage(String.format(message,
							new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
									.format(new Date(effectEnd))))
							.setConfirmText(giftPanel.context.getResources().getString(R.string.cd));
					vipDialog.confirmListener = new EmptyConfirmListener(giftPanel);
					vipDialog.show();
					giftPanel.dialog = vipDialog;
				} else {
					giftPanel.showBalanceToast();
				}
			}
		} else if (eventCode == 45288) {
			if (giftPanel != null) {
				giftPanel.showBalanceToast();
			}
		} else if (eventCode == 45097) {
			if (UserSession.isLoggedIn() && giftPanel != null) {
				giftPanel.setBalance(UserSession.currentUser.account);
			}
		}
	}


	/**
	 * Sets the pack badge flag in BadgeManager when the event's pages list contains packType; a
	 * null list clears the flag.
	 */
	private void updateBadge(EventWrapper wrapper) {
		BadgesEntity badgesEntity = (BadgesEntity) wrapper.getData();
		boolean have = false;
		List<String> pages = badgesEntity.pages;
		if (pages != null) {
			for (String s : badgesEntity.pages) {
				if (s.equals(BadgeManager.packType)) {
					have = true;
				}
			}
		}

		BadgeManager.getInstance().setBadgeVisible(BadgeManager.packType, have);

		// This method itself only hides the badge view; showing it is left to updateGiftButton.
		if (sendGiftBtn.getVisibility() == View.GONE) {
			giftBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * The button is shown only when show is true, the panel is not showing and giftButtonHidden is
	 * false. For example, show=true with the panel open still gives GONE.
	 */
	public void updateGiftButton(boolean show) {
		boolean showButton = show && !isGiftPanelShowing() && !giftButtonHidden;

		// Null before views are bound, in which case nothing changes.
		if (sendGiftBtn != null) {
			sendGiftBtn.setVisibility(showButton ? View.VISIBLE : View.GONE);

			// The badge is visible only when the button is visible and the pack badge flag is set.
			if (BadgeManager.getInstance().isBadgeVisible(BadgeManager.packType) && showButton) {
				giftBadge.setVisibility(View.VISIBLE);
			} else {
				giftBadge.setVisibility(View.GONE);
			}
		}
	}

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// The input bar comes back only if it is not already shown, and the button is then
			// re-evaluated with show=true.
			if (liveInputBarLayout != null) {
				if (!liveInputBarLayout.isShown()) {
					liveInputBarLayout.setVisibility(View.VISIBLE);
				}
			}

			updateGiftButton(true);
		}
	};


	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		// While the panel is showing, Back closes it and is consumed; otherwise the key goes to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && giftPanel != null
				&& giftPanel.isShowing()) {
			giftPanel.hidePanel();
			return true;
		}
		return super.onKey(keyCode, event);
	}

	public boolean isGiftPanelShowing() {
		return (giftPanel != null && giftPanel.isShowing());
	}

	/**
	 * Clears only the flag; the badge view stays until the next updateGiftButton call.
	 */
	public static void resetBadgeFlag() {
		BadgeManager.getInstance().setBadgeVisible(BadgeManager.packType, false);
	}

	/**
	 * Requests badges only for a logged-in user.
	 */
	public static void syncGiftStatus() {
		if (UserSession.isLoggedIn()) {
			AppApi api = new AppApi();
			api.fetchBadges();
		}
	}

}
