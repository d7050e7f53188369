/*
 * Shows one user's profile followed by a gift rank list in a RecyclerView, with pull-to-refresh, a
 * title bar that fades in after scrolling, and a live-room shortcut. start passes the user id as
 * the "USER_ID" extra. onCreate reads it, builds the adapter, listeners and loading layout, then
 * asks a GiftRankLoader to fetch. The loader's callback rebuilds the adapter's items and fills the
 * title bar and live icon, while onBusEvent patches follow counts and the own-profile header in
 * place. Dialogs opened from follow or live clicks are kept in fields so that onDestroy can
 * dismiss them.
 */
package com.ixvivel.android.modules.profile_v1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.modules.livehall.view.AnimationImageView;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.FollowEntity;
import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.android.protocols.entity.UserProfileEntity;
import com.ixvivel.sdk.R;

import tornevel.BaseViewHandler;
import tornevel.GiftRankLoader;
import tornevel.LinearDividerDecoration;
import tornevel.LiveRoomLauncher;
import tornevel.ProfileRankState;
import tornevel.RefreshLoadMoreHelper;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SimpleAnimationListener;
import tornevel.StringUtils;
import tornevel.UserApi;
import tornevel.DisplayUtils;
import tornevel.UserSession;

public class UserProfileActivity_V1 extends BaseActivity {

	@Bind(R.id.yd)
	MySwipeRefreshLayout swipeRefreshLayout;
	@Bind(R.id.un)
	RecyclerView recyclerView;
	@Bind(R.id.a0j)
	View titleLayout;
	@Bind(R.id.title_text)
	TextView titleText;
	@Bind(R.id.a0h)
	ImageView titleHeadImage;
	@Bind(R.id.o7)
	View liveAnimIconLayout;
	@Bind(R.id.o6)
	AnimationImageView liveAnimIconImg;

	/**
	 * Set from the latest loaded profile; onClick prefers it over userId when entering a live
	 * room.
	 */
	UserEntity userEntity;
	CommonDialog commonDialog;
	UserProfileAdapter_V1 adapter;
	private int userId;
	private Dialog profileDialog;
	/**
	 * Running sum of vertical scroll deltas since creation, which decides when the title bar
	 * shows.
	 */
	int scrollOffset;
	RefreshLoadMoreHelper pullRefresher;
	GiftRankLoader profileLoader;

	/**
	 * Callers must pass a nonzero id, because onCreate finishes the activity when it reads 0.
	 */
	public static void start(Context context, int userId) {
		Intent intent = new Intent(context, UserProfileActivity_V1.class);
		intent.putExtra("USER_ID", userId);
		context.startActivity(intent);
	}

	/**
	 * Either dialog may still be showing when the activity goes away, so both are dismissed before
	 * teardown.
	 */
	@Override public void onDestroy() {
		if (profileDialog != null && profileDialog.isShowing()) {
			profileDialog.dismiss();
		}
		if (commonDialog != null && commonDialog.isShowing()) {
			commonDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without the extra, userId keeps its default of 0.
		if (intent.hasExtra("USER_ID")) {
			userId = intent.getIntExtra("USER_ID", 0);
		}
		// finish() only requests closing, so the rest of onCreate still runs with userId 0.
		if (userId == 0) {
			finish();
		}

		// Both start hidden: the title bar appears on scroll, and the live icon appears only after
		// loaded data marks the user as live.
		titleLayout.setVisibility(View.GONE);
		liveAnimIconLayout.setVisibility(View.GONE);
		recyclerView.addItemDecoration(
				new LinearDividerDecoration(activityContext, LinearLayout.VERTICAL));
		recyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
		adapter = new UserProfileAdapter_V1(activityContext);
		adapter.listener = new UserProfileAdapter_V1.OnProfileActionListener() {
			@Override
			public void onFollowClick(final UserEntity entity, boolean followed) {
				// Anonymous users get a login prompt and no follow request is sent.
				if (!UserSession.isLoggedIn()) {
					showLoginDialog("");
					return;
				}
				// Unfollowing asks for confirmation first and shows the target's login name, with
				// whitespace collapsed, in the message; following is sent at once. Neither branch
				// changes the adapter, because onBusEvent updates it.
				if (followed) {
					CommonDialog commonDialog =
							CommonDialog.create(activityContext)
									.setCancelText(
											activityContext.getString(R.string.ab))
									.setConfirmText(
											activityContext.getString(R.string.ag))
									.setMessage(activityContext.getString(R.string.nh,
											StringUtils.collapseWhitespace(
                                                    entity.loginname)));
					commonDialog.confirmListener = new CommonDialog.ConfirmListener() {
						@Override public void onConfirm() {
							new UserApi().unfollowUser(entity.user_id, "profile");
						}
					};
					commonDialog.show();
					// The local dialog shadows the field; storing it lets onDestroy dismiss it.
					UserProfileActivity_V1.this.commonDialog = commonDialog;
				} else {
					new UserApi().followUser(entity.user_id, entity.loginname,
							"profile");
				}
			}

			@Override public void onRankClick(GiftRankList.RankBean item) {
				// Opens another instance of this same profile screen for the ranked user.
				start(activityContext, item.user_id);
			}

			@Override public void onFamilyClick(int familyId) {
				startActivity(BrowserActivity.buildIntent(activityContext,
						ServerUrls.getFamilyProfileUrl(familyId)));
			}
		};
		recyclerView.setAdapter(adapter);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// dy is positive when scrolling down, so the sum rises as the list moves toward
				// its end and falls back when returning. For example, deltas of 40 and 70 give
				// 110, and a later -50 gives 60.
				scrollOffset += dy;
				int height = DisplayUtils.dpToPx(activityContext, 100.0F);
				Animation anim;
				// Below the threshold, a visible title bar animates out and is set to GONE when
				// the animation ends; at or past it, a hidden bar is shown and animated in. The
				// visibility checks keep each animation from restarting on every scroll event, and
				// the null checks cover fields cleared by the binder's unbind.
				if (scrollOffset < height) {
					if (titleLayout != null
							&& titleLayout.getVisibility() == View.VISIBLE) {
						anim = AnimationUtils.loadAnimation(
								UserProfileActivity_V1.this, R.anim.a0);
						anim.setDuration(100);
						anim.setAnimationListener(new SimpleAnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								titleLayout.setVisibility(View.GONE);
							}
						});
						titleLayout.startAnimation(anim);
					}
				} else {
					if (titleLayout != null
							&& titleLayout.getVisibility() != View.VISIBLE) {
						titleLayout.setVisibility(View.VISIBLE);
						anim = AnimationUtils.loadAnimation(
								UserProfileActivity_V1.this, R.anim.z);
						anim.setDuration(100);
						titleLayout.startAnimation(anim);
					}
				}
			}
		});

		pullRefresher = new RefreshLoadMoreHelper();
		pullRefresher.setSwipeLayout(swipeRefreshLayout);
		pullRefresher.setRecyclerView(recyclerView);
		// Pulling to refresh reloads through profileLoader, which is null-checked because it is
		// only created further down in onCreate.
		pullRefresher.setRefreshListener(
				new RefreshLoadMoreHelper.RefreshListener() {
					@Override public void onRefresh() {
						if (profileLoader != null) {
							profileLoader.refresh();
						}
					}
				});
		pullRefresher.setLoadMoreListener(
				new RefreshLoadMoreHelper.LoadMoreListener() {
					@Override public void onLoadMore() {

					}
				});
		pullRefresher.setReachedEnd(true);

		// The retry view shows the loading state again and refetches; the empty view gets its text
		// from R.string.c9.
		attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
			@Override public void setupRetryView(View view) {
				if (view != null) {

					View retryView = view.findViewById(R.id.kh);
					if (retryView != null) {
						retryView.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View view) {
								showLoadingState();
								if (profileLoader != null) {
									profileLoader.refresh();
								}
							}
						});
					}
				}
			}

			@Override public void setupEmptyView(View view) {
				if (view != null) {
					TextView textView = (TextView) view.findViewById(R.id.fa);
					if (textView != null) {
						textView.setText(getResources().getString(R.string.c9));
					}
				}
			}
		});

		showLoadingState();

		// The callback is set before the refresh() call below, so the first load has a receiver.
		profileLoader = new GiftRankLoader(userId);
		profileLoader.callback = new GiftRankLoader.ProfileAndRankCallback() {
			@Override
			public void onDataLoaded(UserProfileEntity profile, GiftRankList rankList) {
				// The pull-refresh indicator is finished only when the helper's state is 256; any
				// other state is left alone.
				if (pullRefresher.state == 256) {
					pullRefresher.finishRefresh();
				}
				UserProfileAdapter_V1 profileAdapter = adapter;
				// Items are rebuilt from scratch on every load: first the profile, then either a
				// header with state 5 followed by one row per rank, or a single empty entry when
				// the list is null or empty.
				profileAdapter.items.clear();
				profileAdapter.items.add(ProfileRankState.success(profile));
				if (rankList != null && rankList.models != null
						&& rankList.models.size() > 0) {
					ProfileRankState header = new ProfileRankState();
					header.state = 5;
					profileAdapter.items.add(header);
					for (int i = 0; i < rankList.models.size(); i++) {
						GiftRankList.RankBean bean = rankList.models.get(i);
						ProfileRankState rankItem = new ProfileRankState();
						// Row state depends on position: index 0 gets 1, indexes 1 and 2 get 2,
						// and the rest get 3. For example, five ranks give 1, 2, 2, 3, 3.
						if (i == 0) {
							rankItem.state = 1;
						} else if (i != 1 && i != 2) {
							rankItem.state = 3;
						} else {
							rankItem.state = 2;
						}
						rankItem.rank = bean;
						profileAdapter.items.add(rankItem);
					}
				} else {
					profileAdapter.items.add(ProfileRankState.empty());
				}
				// notify the adapter's observers that the whole list changed
				profileAdapter.notifyDataSetChanged();
				// Content is shown even when profile is null; the title bar and live icon are
				// filled only when user_info is present.
				showContentState();
				if (profile != null && profile.user_info != null) {
					userEntity = profile.user_info;
					if (StringUtils.isNotEmpty(userEntity.loginname)
							&& titleText != null) {
						titleText.setText(
								StringUtils.truncate(userEntity.loginname, 16));
					}

					if (StringUtils.isNotEmpty(profile.user_info.avatar)
							&& titleHeadImage != null) {
						SdkManager.getService()
								.loadImage(ServerUrls.buildResizedImageUrl(
										profile.user_info.avatar, 200,
										200), titleHeadImage,
										R.drawable.p0);
					}

					if (liveAnimIconLayout != null && liveAnimIconImg != null) {
						// True only when the profile belongs to someone other than the session
						// user and isLiving() reports true, so viewing one's own profile never
						// shows the icon.
						boolean isLive =
								profile.user_info.user_id == UserSession.getUserId()
										|| !profile.user_info.isLiving()
										? false : true;

						if (isLive) {
							liveAnimIconLayout.setVisibility(View.VISIBLE);
							liveAnimIconImg.startAnimation();
						} else {
							liveAnimIconLayout.setVisibility(View.GONE);
							liveAnimIconImg.stopAnimation();
						}
					}
				}
			}
		};
		if (profileLoader != null) {
			profileLoader.refresh();
		}
	}

	/**
	 * R.id.a9 closes the screen. R.id.o7 enters the user's room, using the loaded entity when
	 * present and the raw userId before any data has arrived, and keeps the returned dialog so
	 * onDestroy can dismiss it.
	 */
	@OnClick({ R.id.a9, R.id.o7 }) public void onClick(View view) {
		switch (view.getId()) {
			case R.id.a9:
				finish();
				break;
			case R.id.o7:
				if (userEntity != null) {
					profileDialog =
							LiveRoomLauncher.enterRoomByUser(activityContext,
									userEntity);
				} else {
					profileDialog =
							LiveRoomLauncher.enterRoomById(activityContext, userId);
				}
				break;
			default:
		}
	}

	@Override public final void onBusEvent(EventWrapper eventWrapper) {
		if (eventWrapper == null) {
			return;
		}
		// Follow events (45075 sets followed, 45077 clears it) apply only when their _targetUserId
		// matches this profile's user, and they pass along the new fan count.
		switch (eventWrapper.getEventCode()) {
			case 45075:
				FollowEntity followEntity = (FollowEntity) eventWrapper.getData();
				if (adapter != null && (followEntity != null)
						&& followEntity._targetUserId == userId) {
					adapter.updateFollowState(true, followEntity.fans);
				}
				break;
			case 45077:
				FollowEntity unfollowEntity = (FollowEntity) eventWrapper.getData();
				if (adapter != null && (unfollowEntity != null)
						&& unfollowEntity._targetUserId == userId) {
					adapter.updateFollowState(false, unfollowEntity.fans);
				}
				break;
			// Only an item whose user_info id equals the session user matches, which happens when
			// viewing one's own profile. The first match gets the session avatar, name, sex and
			// intro copied in, and only that row is redrawn.
			case 45111:
				if (UserSession.currentUser != null && adapter != null) {
					UserProfileAdapter_V1 proxyAdapter = adapter;
					if (proxyAdapter.items == null
							|| proxyAdapter.items.size() <= 0) {
						break;
					}
					int index = -1;
					for (int i = 0; i < proxyAdapter.items.size(); i++) {
						ProfileRankState state = proxyAdapter.items.get(i);
						if (state != null && state.profile != null
								&& state.profile.user_info != null
								&& state.profile.user_info.user_id
								== UserSession.getUserId()) {
							index = i;
							state.profile.user_info.avatar =
									UserSession.getAvatar();
							state.profile.user_info.loginname =
									UserSession.getLoginName();
							state.profile.user_info.sex =
									UserSession.currentUser.sex;
							state.profile.user_info.intro =
									UserSession.currentUser.intro;
							break;
						}
					}

					if (index != -1) {
						proxyAdapter.notifyItemChanged(index);
					}
				}
				break;
		}
	}

	/**
	 * The layout must contain every id that the ViewBinder looks up with findRequiredView.
	 */
	@Override public final int getLayoutResId() {
		return R.layout.g_;
	}

	@Override public final boolean supportsSmallWindow() {
		return false;
	}
}
