/*
 * Drives the live room treasure box widget and the dialogs shown when a box opens. Room events
 * with code 49153 carry either a progress update, which inflates the stub on first use and
 * refreshes image, progress bar and count text, or an open notice, which becomes an AssetInfo.
 * Each open shows a UserLevelDialog; its dismissal sends a draw request whose CoinsWinCallback
 * reply shows a coins-win or empty-box dialog. Opens arriving while one of these dialogs shows or
 * a reply is awaited wait in pendingOpens, and each result dialog's dismissal takes the next one.
 */
package com.ixvivel.android.modules.liveroom.treasure_box;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.GradientProgressBar;
import com.ixvivel.android.websocket.room_im.entity.OnGoldboxProcessEntity;
import com.ixvivel.sdk.R;

import java.util.concurrent.ConcurrentLinkedQueue;

import tornevel.AssetInfo;
import tornevel.GoldboxConfigCache;
import tornevel.GiftCountDialog;
import tornevel.EmptyBoxDialog;
import tornevel.GuestSession;
import tornevel.LiveRoomStateBridge;
import tornevel.MessageBuilder;
import tornevel.RequestManager;
import tornevel.ResponseHandler;
import tornevel.SdkManager;
import tornevel.StringUtils;
import tornevel.UserLevelDialog;
import tornevel.UserSession;

import org.json.JSONObject;

public class TreasureBoxDelegate_V2 extends LiveRoomStateBridge {

    /**
     * Opens waiting their turn, oldest first; polled one per result-dialog dismissal and cleared
     * on event 8207 or 45097.
     */
    ConcurrentLinkedQueue<AssetInfo> pendingOpens = new ConcurrentLinkedQueue<>();
    /**
     * Dialog references are kept so onEvent can test isShowing and dismissDialogs can close them.
     */
    private EmptyBoxDialog emptyBoxDialog;

    @Bind(R.id.a1q)
    GradientProgressBar treasureBoxProgress;

    @Bind(R.id.a1t)
    TextView treasureBoxProgressText;

    @Bind(R.id.a1m)
    ImageView treasureBoxImg;
    private GiftCountDialog coinsWinDialog;
    /**
     * Latest progress entity, handed to the rank screen on click; it is overwritten with whatever
     * fromJson returns, null included.
     */
    private OnGoldboxProcessEntity goldboxEntity;
    private UserLevelDialog drawDialog;
    /**
     * True from the draw request until its reply, while no box dialog shows yet.
     */
    private boolean drawPending;
    /**
     * Starts at 0, so the first update with a nonzero openable already posts 8225; after that 8225
     * is posted only on change.
     */
    private int lastOpenable = 0;

    public TreasureBoxDelegate_V2(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void unbindView() {
        // Dialogs are closed before the base class unbinds the views.
        dismissDialogs();
        super.unbindView();
    }

    /**
     * Listeners are removed before dismissing so these dismissals neither send a draw request
     * through DrawRequestListener nor poll pendingOpens and show the next box.
     */
    private void dismissDialogs() {
        if (drawDialog != null) {
            drawDialog.setOnDismissListener(null);
        }
        if (coinsWinDialog != null) {
            coinsWinDialog.setOnDismissListener(null);
        }
        if (emptyBoxDialog != null) {
            emptyBoxDialog.setOnDismissListener(null);
        }
        if (drawDialog != null && drawDialog.isShowing()) {
            drawDialog.dismiss();
        }
        if (coinsWinDialog != null && coinsWinDialog.isShowing()) {
            coinsWinDialog.dismiss();
        }
        if (emptyBoxDialog != null && emptyBoxDialog.isShowing()) {
            emptyBoxDialog.dismiss();
        }
    }

    @Override
    public final void setViewStub(final ViewStub viewStub) {
        super.setViewStub(viewStub);
        // getCoinsTarget and getPicUrl read from this cache, so it is refreshed whenever a stub is
        // set.
        GoldboxConfigCache.InstanceHolder.getInstance().refresh();
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        final int eventCode = wrapper.getEventCode();
        boolean blockAndAdd = false;
        AssetInfo asset = null;
        if (eventCode == 49153) {
            // For this event code the payload is taken to be a JSONObject.
            JSONObject data = (JSONObject) wrapper.getData();
            final String cmd = data.optString("cmd");
            if ("onGoldboxProcess".equalsIgnoreCase(cmd)) {
                goldboxEntity = OnGoldboxProcessEntity.fromJson(data);
                OnGoldboxProcessEntity entity = goldboxEntity;
                if (entity != null) {
                    // The stub is inflated lazily on the first progress update and made visible on
                    // each one, undoing hideBox.
                    if (rootView == null) {
                        inflateStub();
                    }
                    rootView.setVisibility(View.VISIBLE);
                    int curCoins = entity.coinsCollected;
                    int coinsTarget = GoldboxConfigCache.InstanceHolder.getInstance().getCoinsTarget(entity.goldboxTypeId);
                    // The image is only touched for a type id above 0; without a cached url the vg
                    // drawable is shown instead.
                    if (treasureBoxImg != null && entity.goldboxTypeId > 0) {
                        String pic_url = GoldboxConfigCache.InstanceHolder.getInstance().getPicUrl(entity.goldboxTypeId);
                        if (StringUtils.isNotEmpty(pic_url)) {
                            SdkManager.getService().loadImage(getActivity(), pic_url, treasureBoxImg, R.drawable.vg);
                        } else {
                            treasureBoxImg.setImageResource(R.drawable.vg);
                        }
                    }

                    // A target of 0 skips the bar to avoid dividing by zero; e.g. 30 coins of 120
                    // gives 3000 / 120 = 25.
                    if (treasureBoxProgress != null && coinsTarget > 0) {
                        int progress = curCoins * 100 / coinsTarget;
                        treasureBoxProgress.setProgress(progress);
                    }

                    if (treasureBoxProgressText != null) {
                        // The text is set even when the target is 0, showing e.g. 30/0.
                        treasureBoxProgressText.setText(curCoins + "/" + coinsTarget);
                    }
                    if (lastOpenable != entity.openable) {
                        lastOpenable = entity.openable;
                        postEvent(8225);
                    }
                }
                // A progress update never reaches the open handling below.
                return;
            }
            // The notice is spread over AssetInfo fields: kind holds goldboxId, which the draw
            // request sends, width holds goldboxTypeId, and the sponsor fields stay at defaults
            // when sponsorObj is absent.
            if ("onOpenGoldbox".equalsIgnoreCase(cmd) && data != null) {
                asset = new AssetInfo();
                asset.area = data.optInt("area");
                asset.label = data.optString("cmd");
                asset.kind = data.optInt("goldboxId");
                asset.width = data.optInt("goldboxTypeId");
                JSONObject sponsorObj = data.optJSONObject("sponsorObj");
                if (sponsorObj != null) {
                    asset.height = sponsorObj.optInt("userId");
                    asset.url = sponsorObj.optString("userName");
                    asset.durationMs = sponsorObj.optInt("level");
                    asset.iconUrl = sponsorObj.optString("avatar");
                }
            }
            // Opens arriving while the activity is inactive are dropped, not queued.
            if (asset != null && isActivityActive()) {
                // Queue the box while another treasure box dialog is still on screen, or while a draw
                // reply that will show one is awaited
                if (drawPending || (drawDialog != null && drawDialog.isShowing())
                        || (coinsWinDialog != null && coinsWinDialog.isShowing())
                        || (emptyBoxDialog != null && emptyBoxDialog.isShowing())) {
                    blockAndAdd = true;
                }

                if (blockAndAdd) {
                    pendingOpens.add(asset);
                } else {
                    showOpenResult(asset);
                }
            }
            return;
        }

        // Both codes abandon every queued open and close dialogs without chaining to the next one.
        if (eventCode == 8207 || eventCode == 45097) {
            pendingOpens.clear();
            dismissDialogs();
        }
    }

    private void hideBox() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts 8223 and replaces drawDialog; the new dialog's dismissal starts the draw for this
     * asset.
     */
    private void showOpenResult(AssetInfo asset) {
        if (!isActivityActive()) {
            return;
        }
        postEvent(8223);
        drawDialog = new UserLevelDialog(getActivity());
        drawDialog.showLevel(asset);
        drawDialog.setOnDismissListener(new DrawRequestListener(asset));
    }

    /**
     * Hides the widget until the next progress update shows it again, and reloads the box config.
     */
    public final void reset() {
        hideBox();
        GoldboxConfigCache.InstanceHolder.getInstance().refresh();
    }

    @OnClick({ R.id.a1m, R.id.a1r })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a1m:
            case R.id.a1r:
                // Both ids open the rank screen with goldboxEntity, which is null before any
                // progress update.
                TreasureBoxRankActivity.start(getActivity(), getCurrentUser(), goldboxEntity);
                break;
        }
    }

    /**
     * Handles the draw reply and, once its dialog is dismissed, moves on to the next queued open.
     */
    final class CoinsWinCallback extends ResponseHandler {
        private CoinsWinCallback() {
        }

        @Override
        public final void onResult(JSONObject object) {
            // Cleared before the activity check so later opens are not queued behind a reply
            // already received.
            drawPending = false;
            if (!isActivityActive()) {
                return;
            }
            int rst = object.optInt("rst");
            long balance = object.optLong("balance");
            long coinsWin = object.optLong("coinsWin");
            // Success needs rst 0 with positive coinsWin and balance; the balance then replaces
            // the current user's account, and anything short of this falls through to an empty-box
            // dialog.
            if (rst == 0 && coinsWin > 0 && balance > 0) {
                UserSession.currentUser.account = balance;
                if (isActivityActive()) {
                    coinsWinDialog = new GiftCountDialog(getActivity(), coinsWin);
                    coinsWinDialog.show();
                    coinsWinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            // Dismissal shows the next queued open, or posts 8224 once the queue
                            // is empty.
                            AssetInfo assetInfo = pendingOpens.poll();
                            if (assetInfo != null) {
                                showOpenResult(assetInfo);
                            } else {
                                postEvent(8224);
                            }
                        }
                    });
                }
                return;
            }
            // rst 1410 shows the empty-box dialog and posts 24584, the post happening even when
            // the activity is inactive.
            if (rst == 1410) {
                if (isActivityActive()) {
                    emptyBoxDialog = new EmptyBoxDialog(getActivity());
                    emptyBoxDialog.show();
                    emptyBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            AssetInfo assetInfo = pendingOpens.poll();
                            if (assetInfo != null) {
                                showOpenResult(assetInfo);
                            } else {
                                postEvent(8224);
                            }
                        }
                    });
                }
                postEvent(24584);
                return;
            }

            // Any other reply, including rst 0 with zero coinsWin or balance, ends with the
            // empty-box dialog.
            if (isActivityActive()) {
                emptyBoxDialog = new EmptyBoxDialog(getActivity());
                emptyBoxDialog.show();
                emptyBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        AssetInfo assetInfo = pendingOpens.poll();
                        if (assetInfo != null) {
                            showOpenResult(assetInfo);
                        } else {
                            postEvent(8224);
                        }
                    }
                });
            }
        }
    }

    /**
     * Dismiss listener on the open dialog that turns its closing into a draw request for the
     * stored asset.
     */
    final class DrawRequestListener implements DialogInterface.OnDismissListener {
        private AssetInfo asset;

        public DrawRequestListener(AssetInfo asset) {
            this.asset = asset;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            if (UserSession.isLoggedIn()) {
                int currentUserId = getCurrentUserId();
                // Set before dispatch so opens arriving while the reply is awaited go to
                // pendingOpens.
                drawPending = true;
                RequestManager.SingletonHolder.getInstance().dispatchWhenReady(currentUserId,
                        MessageBuilder.goldboxDrawMessage(currentUserId,
                                asset.kind,
                                GuestSession.GuestSessionHolder.getInstance().getGuestId(),
                                UserSession.getUserId(),
                                UserSession.getLoginName(),
                                UserSession.currentUser.level,
                                UserSession.getAccessToken()),
                        new CoinsWinCallback());
                return;
            }

            // Without login no request is sent and drawPending stays false; the login dialog is
            // opened with the TREASURE_DRAW tag.
            getActivity().showLoginDialog("TREASURE_DRAW");
        }
    }
}
