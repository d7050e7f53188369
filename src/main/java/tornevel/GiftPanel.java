/*
 * Runs a gift picker with a normal tab and a bag tab, each showing its gifts as pages of a two-row
 * grid. paginate and pageItems split a gift list into padded pages, and buildNormalPages and
 * buildBagPages turn each page into a RecyclerView with its own adapter. Item clicks go through
 * GiftItemClickListener to setSelectedGift, which highlights the gift on every page and recomputes
 * the send and combo buttons. The send button checks login, balance or held count; normal and type
 * 1 bag gifts then go through sendGift, and the GiftSendCallback reply updates the cached balance
 * or bag counts, posts EventBus events and may start a three-second countdown during which tapping
 * the countdown view sends again. selectTab swaps each tab's remembered selection, and hidePanel
 * plays an exit animation before hiding the root.
 */
package tornevel;

import androidx.core.content.ContextCompat;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.badge.BadgeView;
import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.android.common.view.DonutProgress;
import com.ixvivel.android.common.view.dialog.widget.base.CommonDialog;
import com.ixvivel.android.common.view.indicator.CirclePageIndicator;
import com.ixvivel.android.modules.login.LoginByWebActivity;
import com.ixvivel.android.modules.recharge.TopupMainActivity;
import com.ixvivel.android.protocols.entity.GiftList;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class GiftPanel {

    public Context context;
    /**
     * The user gifts are sent to; canSend and sendGift need it non-null, and its user_id is both
     * the message target and the key passed to dispatchWhenReady.
     */
    public UserEntity user;
    /**
     * Container holding the content stub; its visibility decides isShowing, and taps on it outside
     * the content hide the panel.
     */
    public View rootView;
    public View contentView; // inflated panel content
    /**
     * true while the exit animation runs
     */
    boolean dismissing = false;
    public boolean showing = false;    // set when the delegate opens the panel
    /**
     * refresh the account when the bag tab is opened next time
     */
    public boolean pendingAction = false;
    /**
     * Called with a null dialog argument once the exit animation in hidePanel has finished and the
     * root is hidden.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public CommonDialog dialog;
    private ViewStub contentStub;
    private int alignEnd;        // selects the content stub and where empty items are padded
    private int columnCount;     // default column count of gift list
    private View normalTab;      // the default tab
    public CustomViewPager normalPager;
    private CustomViewPager bagPager;
    public CirclePageIndicator normalIndicator;
    private CirclePageIndicator bagIndicator;
    public ViewPagerAdapter normalAdapter;
    private ViewPagerAdapter bagAdapter;
    /**
     * Width of one grid cell in pixels: screen width divided by columnCount. The first tab is also
     * given this width.
     */
    private int pageWidth;
    /**
     * Cell height, 90% of the cell width, used for both pagers and every page adapter.
     */
    private int pageHeight;
    public List<List<ComboEffectEntry>> normalGiftPages;  // the 2-dimension list holding normal gift list
    /**
     * Edited in place by updateGiftCount and the bag branch of GiftSendCallback; refreshBagPages
     * then re-splits it into bagGiftPages.
     */
    public List<ComboEffectEntry> bagGifts;                     // the one-dimension list holding bag gifts
    List<List<ComboEffectEntry>> bagGiftPages;            // the 2-dimension list holding bag gifts
    public BadgeView bagBadge;

    /**
     * Hidden while the combo countdown runs, and shown again when the countdown reaches 100 or
     * resetComboAnimation runs.
     */
    TextView sendButton;
    public ComboEffectEntry selectedGift; // current selected gift
    public GiftList.ComboEffectInfo selectedCombo; // current selected combo info
    public int currentTab = -1; // 0: normal gift tab, 1: bag gift tab
    private View bagTab;
    private View topupButton;
    private ComboEffectEntry savedNormalGift;       // save gift info when switched to this tab
    private GiftList.ComboEffectInfo savedNormalCombo;
    private ComboEffectEntry savedBagGift;
    private GiftList.ComboEffectInfo savedBagCombo;
    // normal gift tab and stored gift tab share sendButton
    private TextView balanceText;
    /**
     * Quantity menu; when its selectedCombo has a positive quantity, that quantity is the count
     * sendGift sends and the count the send button checks against balance or held items.
     */
    public GiftNumPopup comboPopup;
    private View comboButton;
    TextView quantityText;        // the quantity shown on the combo button
    /**
     * Countdown from 0 to 100 over three seconds, started after a successful send; set to null by
     * resetComboAnimation and before each new countdown.
     */
    private ValueAnimator comboAnimator;
    /**
     * Countdown view shown in place of the send button; tapping it sends the selected gift again.
     */
    View comboView;
    private TextView comboCountText;
    DonutProgress comboProgress;
    List<GiftComboAdapter> normalAdapters = new ArrayList<>();   // adapters of the normal gift pages
    /**
     * One adapter per bag page; setSelectedGift and hidePanel walk this list together with
     * normalAdapters.
     */
    List<GiftComboAdapter> bagAdapters = new ArrayList<>();

    /**
     * Inflates the content, sizes the grid, builds both pagers (empty until gift lists are
     * supplied), wires every click handler, opens on the normal tab and leaves the whole panel
     * hidden.
     */
    public GiftPanel(Context ctx, View parent) {
        this.context = ctx;
        rootView = parent;
        alignEnd = 0;
        columnCount = 4;
        if (alignEnd == 0) {
            contentStub = rootView.findViewById(R.id.ip);
        } else {
            contentStub = rootView.findViewById(R.id.il);
        }
        // contentView is still null here, so the stub is inflated exactly once per panel; a
        // ViewStub cannot be inflated a second time.
        if (contentView == null) {
            contentView = contentStub.inflate();
        }
        // Starts hidden, so isShowing is false and hidePanel returns early until something makes
        // the root visible.
        rootView.setVisibility(View.GONE);
        normalTab = contentView.findViewById(R.id.is);
        bagTab = contentView.findViewById(R.id.sw);
        normalPager = contentView.findViewById(R.id.it);
        normalIndicator = contentView.findViewById(R.id.a62);
        bagPager = contentView.findViewById(R.id.sv);
        bagIndicator = contentView.findViewById(R.id.sx);
        sendButton = contentView.findViewById(R.id.dialog_send_gift_btn);
        // balance and top-up
        balanceText = contentView.findViewById(R.id.a_);
        topupButton = contentView.findViewById(R.id.a14);
        // combo view related
        comboView = contentView.findViewById(R.id.dv);
        comboProgress = contentView.findViewById(R.id.ez);
        // combo count related
        comboButton = contentView.findViewById(R.id.dn);
        quantityText = contentView.findViewById(R.id.a41);
        comboCountText = contentView.findViewById(R.id.a29);

        // Example: a 1080 px wide screen with 4 columns gives 270 px cells and a cell height of
        // 243 px.
        pageWidth = DisplayUtils.getScreenWidth(context) / columnCount;
        pageHeight = (int) (pageWidth * 0.9f);

        // The first tab is made exactly one cell wide; its layout params must be LinearLayout
        // params for this cast to succeed.
        LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) normalTab.getLayoutParams();
        tabParams.width = pageWidth;
        normalTab.setLayoutParams(tabParams);

        // 8 cells per page over 4 columns gives 2 rows; paginate and pageItems hard-code the same
        // 2 rows.
        int rows = 8 / columnCount;         // default rows of gift list

        // Popup starts at 80 by 40 dp; the combo button's handler recomputes its height from the
        // number of combos each time it opens.
        comboPopup = new GiftNumPopup(context, DisplayUtils.dpToPx(context, 80), DisplayUtils.dpToPx(context, 40));

        // set normal pager height
        ViewGroup.LayoutParams l = normalPager.getLayoutParams();
        // One extra dp is added per row. Example: 243 px cells and 2 rows give 486 px plus 2 dp.
        l.height = pageHeight * rows + DisplayUtils.dpToPx(context, rows * 1f);
        normalPager.setLayoutParams(l);

        // normalGiftPages is still null at this point, so this yields no pages; the list must be
        // filled and the adapter rebuilt before normal gifts appear.
        List<View> pageViews = buildNormalPages();
        normalAdapter = new ViewPagerAdapter(pageViews);
        normalPager.setAdapter(normalAdapter);
        normalIndicator.setViewPager(normalPager);
        // set bag pager height
        l = bagPager.getLayoutParams();
        l.height = pageHeight * rows + DisplayUtils.dpToPx(context, rows * 1f);
        bagPager.setLayoutParams(l);

        // bagGiftPages is also null, so the bag pager starts with the single empty-state page that
        // buildBagPages returns.
        pageViews = buildBagPages();
        bagAdapter = new ViewPagerAdapter(pageViews);
        bagPager.setAdapter(bagAdapter);
        bagIndicator.setViewPager(bagPager);

        normalTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(0);
                    }
                }
        );
        bagTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entering the bag tab also hides its badge. When pendingAction is set and
                        // the user is logged in, it asks the API client to reload the account and
                        // clears the flag, so the reload happens once per request.
                        selectTab(1);
                        BadgeManager.getInstance().setBadgeVisible(BadgeManager.packType, false);
                        if (pendingAction && UserSession.isLoggedIn()) {
                            pendingAction = false;
                            LiveApiClient client = new LiveApiClient();
                            client.fetchAccount(UserSession.getUserId());
                        }
                    }
                }
        );
        // default tab is normal gift tab
        selectTab(0);

        // The bag tab's badge is bound and sized to 5 by 5 dp.
        bagBadge = BadgeManager.getInstance().bindBadge(context, bagTab, BadgeManager.packType);
        bagBadge.setWidth(DisplayUtils.dpToPx(context, 5));
        bagBadge.setHeight(DisplayUtils.dpToPx(context, 5));
        // click outside the content to hide the panel
        rootView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePanel();
                    }
                }
        );
        // consume clicks
        contentView.setOnClickListener(null);
        // Rules depend on the selected gift's type. Type 0 checks the balance, type 1 checks the
        // held count against the chosen quantity, and type 2 spends a held item through a separate
        // call. Logged-out users are sent to login instead, and any other type or no selection
        // does nothing.
        sendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserSession.isLoggedIn()) {
                            // for normal gift
                            if (selectedGift != null && selectedGift.type == 0) {
                                // Example: totalCount 10 with a chosen quantity of 66 needs a
                                // cached account of at least 660; with no positive quantity
                                // chosen, totalCount alone is compared.
                                int totalCount = selectedGift.totalCount;
                                // calculate total count of normal gift
                                if (comboPopup != null && comboPopup.selectedCombo != null && comboPopup.selectedCombo.quantity > 0) {
                                    totalCount = selectedGift.totalCount * comboPopup.selectedCombo.quantity;
                                }
                                // check local balance
                                if (totalCount > UserSession.currentUser.account) {
                                    // When the balance is too low, it posts the same event as the
                                    // server's insufficient-balance reply and closes the panel
                                    // instead of sending.
                                    EventWrapper wrapper = new EventWrapper<Integer>(8201);
                                    EventBus.getDefault().post(wrapper);
                                    hidePanel();
                                    return;
                                }
                                sendGift();
                                return;
                            }
                            // for stored gift
                            if (selectedGift != null && selectedGift.type == 1) {
                                // Bag gifts count as one item when no combo with a positive
                                // quantity is chosen.
                                int count = 1;
                                // combo gift related info
                                if (comboPopup != null && comboPopup.selectedCombo != null && comboPopup.selectedCombo.quantity > 0) {
                                    count = comboPopup.selectedCombo.quantity;
                                }
                                // Example: 3 held with quantity 10 chosen shows a toast and sends
                                // nothing; 10 held passes and sends.
                                if (selectedGift.comboCount < count) {
                                    ToastUtils.showToast(context,
                                            context.getString(R.string.ie),
                                            Toast.LENGTH_SHORT);
                                    return;
                                }
                                sendGift();
                                return;
                            }
                            if (selectedGift != null && selectedGift.type == 2) {
                                // Type 2 needs at least one held item. It goes through
                                // VipConfigProtocol with the entry's extraCount and the target
                                // user's id, not through sendGift, so GiftSendCallback does not
                                // handle it.
                                if (selectedGift.comboCount <= 0) {
                                    ToastUtils.showToast(context,
                                            context.getString(R.string.ie),
                                            Toast.LENGTH_SHORT);
                                    return;
                                }
                                // canSend also requires a target user and the bag tab to be
                                // selected.
                                if (canSend()) {
                                    int otherId = user.user_id;
                                    String accessToken = UserSession.getAccessToken();
                                    new VipConfigProtocol().usePropForAnchor(accessToken, selectedGift.extraCount, otherId);
                                }
                                return;
                            }
                        } else {
                            // Logged out: a BaseActivity host shows its login dialog, and any
                            // other context opens the web login activity.
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).showLoginDialog("");
                            } else {
                                Intent intent = new Intent(context, LoginByWebActivity.class);
                                context.startActivity(intent);
                            }

                        }
                    }
                }
        );
        comboView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend from the countdown view. Unlike the send button, it checks only
                        // login before calling sendGift, which then applies canSend.
                        if (UserSession.isLoggedIn()) {
                            sendGift();
                        }
                    }
                }
        );

        topupButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The panel is hidden first, whether or not the user is logged in.
                        hidePanel();
                        if (UserSession.isLoggedIn()) {
                            TopupMainActivity.launch(context);
                            // The top-up click is reported only when a target user is set, using
                            // that user's id as the host id.
                            if (user != null) {
                                String hostId = String.valueOf(user.user_id);
                                AppLogReporter.reportClickEvent(context, hostId,
                                        "liveroom",
                                        "topup", null, null, hostId);
                            }
                        } else {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).showLoginDialog("");
                            } else {
                                Intent intent = new Intent(context, LoginByWebActivity.class);
                                context.startActivity(intent);
                            }

                        }

                    }
                }
        );

        // click to popup the menu above the combo button
        comboButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftNumPopup popup = comboPopup;
                        if (popup.combos != null) {
                            // Height is 34 dp per combo plus 5 dp. Example: 4 combos give 141 dp;
                            // with no combo list, the previous height stays.
                            popup.setHeight(DisplayUtils.dpToPx(popup.context, 34) * popup.combos.size()
                                    + DisplayUtils.dpToPx(popup.context, 5));
                        }
                        // The anchor's screen position fills popup.location and anchorRect. The
                        // popup is then shown at the anchor's left x, with a y offset of anchor
                        // height plus status bar height plus 12 dp.
                        v.getLocationOnScreen(popup.location);
                        popup.anchorRect.set(popup.location[0], popup.location[1],
                                popup.location[0] + v.getWidth(), popup.location[1] + v.getHeight());
                        popup.showAtLocation(v, popup.gravity, popup.anchorRect.left,
                                v.getHeight() + DisplayUtils.getStatusBarHeight(popup.context)
                                        + DisplayUtils.dpToPx(popup.context, 12));
                        popup.getContentView().requestFocus();
                    }
                }
        );

        // register combo selection callback
        comboPopup.listener = new GiftNumPopup.ComboSelectListener() {
            @Override
            public void onSelected(GiftList.ComboEffectInfo combo) {
                // Sets the label and selectedCombo directly rather than through setSelectedGift,
                // so no selection event is posted and page highlights stay as they are.
                // updateSendButton then re-checks enablement against the new quantity.
                quantityText.setText("" + combo.quantity);
                // keep current selected combo and send button state
                selectedCombo = combo;
                updateSendButton();
            }
        };

    }

    /**
     * Switches tabs: cancels any countdown, flips tab, pager, indicator, balance and top-up
     * visibility, swaps the remembered selection and refreshes the buttons. Calling it with the
     * current tab does nothing; currentTab starts at -1, so the constructor's first call runs.
     */
    final void selectTab(int type) {
        if (currentTab == type) {
            return;
        }
        // reset timer
        resetComboAnimation();

        currentTab = type;
        if (type == 0) {
            normalTab.setSelected(true);
            bagTab.setSelected(false);
            normalPager.setVisibility(View.VISIBLE);
            // Page dots are shown only when there is more than one page.
            if (normalAdapter != null && normalAdapter.getCount() > 1) {
                normalIndicator.setVisibility(View.VISIBLE);
            } else {
                normalIndicator.setVisibility(View.GONE);
            }
            bagPager.setVisibility(View.INVISIBLE);
            bagIndicator.setVisibility(View.GONE);
            balanceText.setVisibility(View.VISIBLE);
            topupButton.setVisibility(View.VISIBLE);

            // The outgoing selection goes into savedNormal*, which is read when the bag tab is
            // entered, and the savedBag* values written on entering the bag tab are restored here.
            // Together, each tab gets back what it had selected when left. Example: pick A on
            // normal, switch to bag (A goes to savedBagGift), pick B, switch back: B is stored and
            // A is restored.
            savedNormalGift = selectedGift;
            savedNormalCombo = selectedCombo;
            setSelectedGift(savedBagGift, savedBagCombo);
        } else {
            normalTab.setSelected(false);
            bagTab.setSelected(true);
            normalPager.setVisibility(View.INVISIBLE);
            normalIndicator.setVisibility(View.GONE);
            bagPager.setVisibility(View.VISIBLE);
            if (bagAdapter != null && bagAdapter.getCount() > 1) {
                bagIndicator.setVisibility(View.VISIBLE);
            } else {
                bagIndicator.setVisibility(View.GONE);
            }
            balanceText.setVisibility(View.GONE);
            topupButton.setVisibility(View.GONE);

            // Mirror of the swap above: the normal tab's selection goes into savedBag*, and what
            // the bag tab had when it was left comes back from savedNormal*.
            savedBagGift = selectedGift;
            savedBagCombo = selectedCombo;
            setSelectedGift(savedNormalGift, savedNormalCombo);
        }
        updateSendButton();
    }

    /**
     * True only with a target user and a selection whose type fits the selected tab: type 0 on the
     * normal tab, type 1 or 2 on the bag tab. && binds tighter than ||, so each tab test pairs
     * with its own type test. The tab is read from the views' selected flags, not from currentTab.
     */
    final boolean canSend() {
        return user != null &&
                selectedGift != null &&
                (normalTab.isSelected() && selectedGift.type == 0 ||
                        bagTab.isSelected() && (selectedGift.type == 1 ||
                                selectedGift.type == 2));
    }

    public final void showBalanceToast() {
        if (context != null) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.kg), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Applies a new held count to a bag item matched by extraCount. A count of 0 or less removes
     * the entry; otherwise its comboCount is replaced. Non-positive ids are ignored. The selected
     * gift gets the same count and is deselected when emptied, and the bag pages are always
     * rebuilt afterwards.
     */
    public final void updateGiftCount(int giftId, int count) {
        if (giftId <= 0) {
            return;
        }
        if (bagGifts != null) {
            Iterator<ComboEffectEntry> it = bagGifts.iterator();
            while (it.hasNext()) {
                ComboEffectEntry item = it.next();
                if (item != null && item.extraCount == giftId) {
                    if (count <= 0) {
                        it.remove();
                    } else {
                        item.comboCount = count;
                    }
                    // Stops at the first match, so a second entry with the same id keeps its old
                    // count.
                    break;
                }
            }
        }

        if (selectedGift != null && selectedGift.extraCount == giftId) {
            selectedGift.comboCount = count;
            if (count <= 0) {
                setSelectedGift(null, null);
            }
        }
        refreshBagPages();
    }

    /**
     * Re-splits bagGifts with paginate and installs a newly built adapter rather than updating the
     * old one. bagGifts must be set before this runs; an empty list gives the single empty-state
     * page and hides the dots.
     */
    public final void refreshBagPages() {
        bagGiftPages = paginate(bagGifts);
        List<View> views = buildBagPages();
        bagAdapter = new ViewPagerAdapter(views);
        bagPager.setAdapter(bagAdapter);
        if (bagAdapter.getCount() > 1) {
            bagIndicator.setVisibility(View.VISIBLE);
        } else {
            bagIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever makes the combo button visible, and only when the selected gift has two or more
     * combo effects; it never hides the button.
     */
    private void showComboButtonIfNeeded() {
        if (selectedGift == null || selectedGift.effects == null || selectedGift.effects.size() < 2) {
            return;
        }
        comboButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a countdown early or after it has finished: cancels and drops the animator, brings back
     * the send button, shows the combo button when the gift offers a choice of combos, and hides
     * the countdown view.
     */
    public final void resetComboAnimation() {
        if (comboAnimator != null) {
            // After cancel, the animator sends no more updates, so DonutAnimationListener never
            // reaches its restore at 100; the lines below do that restore instead.
            comboAnimator.cancel();
            comboAnimator = null;
        }
        sendButton.setVisibility(View.VISIBLE);
        showComboButtonIfNeeded();
        comboView.setVisibility(View.GONE);
    }

    public final void setBalance(long balance) {
        balanceText.setText(String.valueOf(balance));
    }

    /**
     * Shows the cached account of the logged-in user, or 0 when logged out or when no user is
     * cached.
     */
    public final void refreshBalance() {
        String balance = "0";
        if (UserSession.isLoggedIn() && UserSession.currentUser != null) {
            balance = String.valueOf(UserSession.currentUser.account);
        }
        balanceText.setText(balance);
    }

    /**
     * Sets the selection and its combo, highlights the gift on every page of both tabs, posts the
     * selection event (carrying null when cleared) and refreshes the buttons. Passing null, null
     * clears the selection.
     */
    public final void setSelectedGift(ComboEffectEntry gift, GiftList.ComboEffectInfo combo) {
        selectedGift = gift;
        selectedCombo = combo;
        // update the highlighted item of every page
        for (GiftComboAdapter a : normalAdapters) {
            a.setSelected(gift);
        }
        for (GiftComboAdapter a : bagAdapters) {
            a.setSelected(gift);
        }
        EventWrapper<ComboEffectEntry> event = new EventWrapper<>(8200, gift);
        EventBus.getDefault().post(event);
        updateSendButton();

    }

    // update button states
    final void updateSendButton() {
        // Computes two flags from the tab and the selection: visible when the gift type fits the
        // tab, enable when it can be sent now. On the normal tab, type 0 is always enabled. On the
        // bag tab, type 1 needs a chosen combo whose quantity the held count covers, and type 2
        // needs a positive count.
        boolean enable = false;
        boolean visible = false;
        // update send button's state
        if (currentTab == 0) {
            if (selectedGift != null && selectedGift.type == 0) {
                visible = true;
                enable = true;
            }
        } else if (currentTab == 1) {
            // for stored gift page
            if (selectedGift != null) {
                if (selectedGift.type == 1) {
                    visible = true;
                    // for stored gift
                    enable = !(selectedCombo == null || selectedGift.comboCount < selectedCombo.quantity);
                } else if (selectedGift.type == 2) {
                    visible = true;
                    enable = selectedGift.comboCount > 0;
                }
            }
        }
        // Only the send button's background and selected state change here; it is not disabled,
        // and its click handler repeats the checks.
        if (sendButton != null) {
            if (enable) {
                sendButton.setBackgroundResource(R.drawable.f0);
                sendButton.setSelected(enable);
            } else {
                sendButton.setBackgroundResource(R.drawable.ez);
            }
        }
        // When the gift does not fit the tab, only the combo button is hidden; the popup keeps its
        // previous combos.
        if (!visible) {
            comboButton.setVisibility(View.GONE);
            return;
        }
        // update combo button
        if (selectedGift == null || selectedGift.effects == null || selectedGift.effects.size() < 2) {
            comboButton.setVisibility(View.GONE);
            comboPopup.clear();
            quantityText.setText("1");
        } else {
            // The popup gets this gift's effects and the current combo; its selectedCombo then
            // supplies the label below.
            comboPopup.setCombos(selectedGift.effects);
            comboPopup.select(selectedCombo);
            // keep combo animation running
            if (comboAnimator != null && comboAnimator.getAnimatedFraction() < 1f) {
                comboButton.setVisibility(View.GONE);
            } else {
                comboButton.setVisibility(View.VISIBLE);
            }
            quantityText.setText("" + comboPopup.selectedCombo.quantity);
        }
        if (enable) {
            comboButton.setBackgroundResource(R.drawable.t);
        } else {
            comboButton.setBackgroundResource(R.drawable.r);
        }
    }

    /**
     * Builds one grid RecyclerView per page of normalGiftPages. Each page has its own adapter,
     * starts with the current selection highlighted, and has a click listener tagged with tab 0
     * and its page index. With no pages it returns an empty list and leaves normalAdapters as it
     * was.
     */
    public final List<View> buildNormalPages() {
        List<View> views = new ArrayList<>();
        // append real data for normal gifts
        if (normalGiftPages != null && normalGiftPages.size() > 0) {
            // Old adapters are dropped only when new pages exist; from then on, setSelectedGift
            // and hidePanel reach only the current pages.
            normalAdapters.clear();
            for (int i = 0; i < normalGiftPages.size(); i++) {
                GiftComboAdapter adapter = new GiftComboAdapter(context, pageWidth, pageHeight);
                adapter.setItems(normalGiftPages.get(i));
                adapter.setSelected(selectedGift);
                // The page index lets the listener map a click position back to
                // normalGiftPages.get(i).get(position).
                adapter.itemClickListener = new GiftItemClickListener(0, i);
                normalAdapters.add(adapter);
                RecyclerView page = new RecyclerView(context);
                GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
                page.setLayoutManager(layoutManager);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.eo);
                GridDividerDecoration decoration = new GridDividerDecoration(context);
                decoration.divider = drawable;
                page.addItemDecoration(decoration);
                page.setOverScrollMode(View.OVER_SCROLL_NEVER);
                page.setAdapter(adapter);
                views.add(page);
            }
        }
        return views;
    }

    /**
     * Same as buildNormalPages, but for the bag tab with tab type 1; when there are no bag pages
     * it returns a single inflated empty-state view instead of an empty list.
     */
    private List<View> buildBagPages() {
        List<View> views = new ArrayList<>();
        // append real data for stored gifts
        if (bagGiftPages != null && bagGiftPages.size() > 0) {
            bagAdapters.clear();
            for (int i = 0; i < bagGiftPages.size(); i++) {
                GiftComboAdapter adapter = new GiftComboAdapter(context, pageWidth, pageHeight);
                adapter.setItems(bagGiftPages.get(i));
                adapter.setSelected(selectedGift);
                adapter.itemClickListener = new GiftItemClickListener(1, i);
                bagAdapters.add(adapter);
                RecyclerView page = new RecyclerView(context);
                GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
                page.setLayoutManager(layoutManager);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.eo);
                GridDividerDecoration decoration = new GridDividerDecoration(context);
                decoration.divider = drawable;
                page.addItemDecoration(decoration);
                page.setOverScrollMode(View.OVER_SCROLL_NEVER);
                page.setAdapter(adapter);
                views.add(page);
            }
        } else {
            // Empty-state page; bagAdapters is not cleared on this path.
            views.add(LayoutInflater.from(context).inflate(R.layout.ca, null));
        }
        return views;
    }

    // this method tries to split a list into pages, each page contains (rows*columns) items
    public final List<List<ComboEffectEntry>> paginate(List<ComboEffectEntry> gifts) {
        // Slots per page are columnCount times 2, so rows are fixed at 2 here; this matches the
        // constructor's 8 / columnCount only while columnCount is 4.
        List<List<ComboEffectEntry>> ret = new ArrayList<>();
        // each page has at most (rows*cols) items
        final int items = columnCount * 2;
        // Division rounded up. Example: 19 gifts at 8 per page give 19 / 8 = 2 full pages, and the
        // remainder of 3 adds a third. An empty list gives no pages; gifts must not be null.
        int pages = gifts.size() / items;
        // get a new page if there is remaining space
        if (gifts.size() % items > 0) {
            pages++;
        }
        // assign gifts to pages
        for (int i = 0; i < pages; i++) {
            ret.add(pageItems(gifts, i));
        }
        return ret;
    }

    /**
     * Copies the slice of the list for one page and pads it with blank entries, so every page
     * holds exactly rows times columns items.
     */
    private List<ComboEffectEntry> pageItems(List<ComboEffectEntry> list, int pageIndex) {
        List<ComboEffectEntry> ret = new ArrayList<>();
        int rows = 2;
        int columns = columnCount;
        final int total = list.size();
        // assign items to this page
        for (int i = 0; i < rows * columns; i++) {
            // Example: page 2 with 8 slots starts at position 16; with 19 gifts it copies
            // positions 16 to 18 and stops.
            int pos = pageIndex * rows * columns + i;
            if (pos >= total) {
                break;
            }
            ret.add(list.get(pos));
        }
        // pad the page with empty items so that it is always full
        while (ret.size() < rows * columns) {
            // Blank entries are new ComboEffectEntry objects, not null. alignEnd 0 appends them
            // after the real items; any other value inserts them at the front, so the real items
            // end up at the end. Example: 3 real items get 5 blanks.
            if (alignEnd == 0) {
                ret.add(new ComboEffectEntry());
            } else {
                ret.add(0, new ComboEffectEntry());
            }
        }
        return ret;
    }

    /**
     * Plays the exit animation and hides the root only when it ends. Returns early when the panel
     * is not shown or an exit is already running, and does nothing when contentView is null.
     */
    public final void hidePanel() {
        if (!isShowing() || dismissing) {
            return;
        }
        if (contentView != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.e);
            animation.setAnimationListener(
                    new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // On completion: hide the root, notify the dismiss listener, clear the
                            // flag, post the closed event, then stop highlights on every page of
                            // both tabs.
                            rootView.setVisibility(View.GONE);
                            if (dismissListener != null) {
                                dismissListener.onDismiss(null);
                            }
                            dismissing = false;

                            EventWrapper event = new EventWrapper<>(8211, false);
                            EventBus.getDefault().post(event);

                            for (GiftComboAdapter adapter : normalAdapters) {
                                adapter.stopHighlight();
                            }
                            for (GiftComboAdapter adapter : bagAdapters) {
                                adapter.stopHighlight();
                            }
                        }
                    }
            );
            // The flag is set before the animation starts, so taps during the exit do not start a
            // second one.
            dismissing = true;
            contentView.startAnimation(animation);
        }
    }

    /**
     * isShown is true only when the root and all its ancestors are visible and attached to a
     * window.
     */
    public final boolean isShowing() {
        return rootView != null && rootView.isShown();
    }

    // sends the selected gift to the current user, with the chosen combo
    private void sendGift() {
        // Does nothing unless canSend passes. Gift id, type and category are read from the entry's
        // quantity, level and sortOrder fields. A popup combo with a positive quantity supplies
        // count and effect; otherwise the count is 1 and the effect 0.
        if (canSend()) {
            // userId and otherId both hold the target user's id; userId is also the key given to
            // dispatchWhenReady.
            int userId = user.user_id;
            String me = UserSession.getLoginName();
            String myImg = UserSession.getAvatar();
            int otherId = user.user_id;
            String otherName = user.loginname;
            int giftId = selectedGift.quantity;
            int giftType = selectedGift.level;
            int category = selectedGift.sortOrder;
            int giftKind = selectedGift.type;
            int count;
            int combo;
            // combo gift related info
            if (comboPopup != null && comboPopup.selectedCombo != null && comboPopup.selectedCombo.quantity > 0) {
                count = comboPopup.selectedCombo.quantity;
                combo = comboPopup.selectedCombo.combo_effect;
            } else {
                combo = 0;
                count = 1;
            }
            String otherImg = user.avatar;
            int avatarDecoration = user.avatar_decoration_id;
            int level = user.level;
            int nobel = UserSession.getNobleLevel();
            int myDecoration = UserSession.getAvatarDecorationId();
            String accessToken = UserSession.getAccessToken();
            RequestManager requestManager = RequestManager.SingletonHolder.getInstance();
            // The callback stores these values by position for the bag update and showGiftResult.
            // giftKind, the entry's type, decides which reply branch runs.
            GiftSendCallback callback = new GiftSendCallback(userId, me, myImg, otherId, otherName, otherImg,
                    avatarDecoration, level, giftId, giftType, category, combo, count, giftKind);
            // Hands the request manager the target id, the built send message and the callback
            // that handles the server reply.
            requestManager.dispatchWhenReady(userId,
                    MessageBuilder.sendGiftMessage(userId, me, myImg, otherId, otherName, otherImg,
                            avatarDecoration, level, giftId, giftType, category, combo, count, nobel,
                            myDecoration, accessToken),
                    callback);
        }
    }

    /**
     * Maps a grid click to a gift, using the tab type and page index fixed when the page was
     * built.
     */
    final class GiftItemClickListener implements BaseListAdapter.OnItemClickListener {

        private int tabType;
        private int index;

        public GiftItemClickListener(int tabType, int index) {
            this.tabType = tabType;
            this.index = index;
        }

        @Override
        public final void onItemClick(int position) {
            // Clicking the gift already selected does nothing. A different gift is selected with
            // its first combo effect as the default (or none when it has no effects), and any
            // countdown is reset.
            try {
                if (tabType == 0) {
                    ComboEffectEntry gift = normalGiftPages.get(index).get(position);
                    if (gift != null && !gift.equals(selectedGift)) {
                        // use default combo effect
                        if (gift.effects != null) {
                            // An empty effects list makes get(0) throw before the selection
                            // changes; the catch below logs the exception and the old selection
                            // stays.
                            setSelectedGift(gift, gift.effects.get(0));
                        } else {
                            setSelectedGift(gift, null);
                        }
                        resetComboAnimation();
                    }
                } else if (tabType == 1) {
                    // for bag gift category
                    ComboEffectEntry gift = bagGiftPages.get(index).get(position);
                    if (gift != null && !gift.equals(selectedGift)) {
                        // use default combo effect
                        if (gift.effects != null) {
                            setSelectedGift(gift, gift.effects.get(0));
                        } else {
                            setSelectedGift(gift, null);
                        }
                        resetComboAnimation();
                    }
                }

            } catch (Exception ex) {
                // An out-of-range page index or position also ends here after being logged, with
                // nothing selected.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles the server reply for one send. giftKind 0 updates the balance, other kinds update
     * held bag counts, and afterwards the outcome is reported to analytics when a gift and a
     * target user are still set.
     */
    final class GiftSendCallback extends ResponseHandler {

        private int giftKind, userId;
        private int giftId;
        private int giftType, senderId;
        private int quantity, comboEffect;
        private String senderAvatar;
        private String requestId, senderName;
        private String sessionToken;
        private int senderAvatarDecorationId;
        private int senderLevel;
        private int giftClass;

        /**
         * Filled by position from sendGift: sessionToken receives the login name, requestId the
         * user's own avatar, and the sender* fields the target user's id, name, avatar, decoration
         * and level. showGiftResult relies on this mapping.
         */
        public GiftSendCallback(int userId, String sessionToken, String requestId, int senderId,
                                String senderName, String senderAvatar, int senderAvatarDecorationId, int senderLevel,
                                int giftId, int giftType, int giftClass, int comboEffect, int quantity, int giftKind) {
            this.userId = userId;
            this.sessionToken = sessionToken;
            this.requestId = requestId;
            this.senderId = senderId;
            this.senderName = senderName;
            this.senderAvatar = senderAvatar;
            this.senderAvatarDecorationId = senderAvatarDecorationId;
            this.senderLevel = senderLevel;
            this.giftId = giftId;
            this.giftType = giftType;
            this.giftClass = giftClass;
            this.quantity = quantity;
            this.comboEffect = comboEffect;
            this.giftKind = giftKind;
        }

        @Override
        public final void onResult(JSONObject response) {
            // Normal-gift reply; rst selects the case.
            if (giftKind == 0) {
                final int result = response.optInt("rst");
                switch (result) {
                    case 0:
                        // balance replaces the cached account, and countSum and new_level are
                        // passed on to showGiftResult.
                        final long amount = response.optLong("balance");
                        final int sum = response.optInt("countSum");
                        final int isLevelUp = response.optInt("is_level_up");
                        final  int newLevel = response.optInt("new_level");
                        final  int oldLevel = response.optInt("old_level");
                        // refresh user's account

                        UserSession.currentUser.account = amount;
                        // The new balance is posted after it has been stored on the session user.
                        EventBus.getDefault().post(new EventWrapper<>(8202, amount));
                        // start the combo countdown
                        if (selectedGift != null && (
                                selectedGift.type == 0 && (selectedGift.level == 1 || selectedGift.level == 2) ||
                                        selectedGift.type != 0 && (selectedGift.level == 0 || selectedGift.level == 1 || selectedGift.level == 2)
                        )
                                ) {
                            // A countdown starts only when the gift selected now (which may differ
                            // from the one sent) is type 0 with level 1 or 2, or any other type
                            // with level 0, 1 or 2. Example: type 0 at level 0 gets no countdown.
                            // Any previous animator is cancelled first, so only one runs.
                            if (comboAnimator != null) {
                                comboAnimator.cancel();
                                comboAnimator = null;
                            }
                            // Send and combo buttons are hidden while the countdown view shows the
                            // quantity, or x 1 when no positive quantity is chosen.
                            sendButton.setVisibility(View.GONE);
                            comboButton.setVisibility(View.GONE);
                            if (selectedCombo != null && selectedCombo.quantity > 0) {
                                comboCountText.setText("x " + selectedCombo.quantity);
                            } else {
                                comboCountText.setText("x 1");
                            }
                            comboView.setVisibility(View.VISIBLE);
                            // Counts 0 to 100 over 3000 ms; DonutAnimationListener restores the
                            // buttons at 100, and until then the countdown view resends.
                            comboAnimator = ValueAnimator.ofInt(0, 100);
                            comboAnimator.setDuration(3 * 1000);
                            comboAnimator.addUpdateListener(new DonutAnimationListener(GiftPanel.this));
                            comboAnimator.start();
                        }

                        // Posts a local gift message with the server's countSum and new level.
                        showGiftResult(sum, newLevel);
                        // notify level up
                        if (isLevelUp == 1 && oldLevel > 0 && newLevel > 0) {
                            // The level-up effect is posted only when flagged, both levels are
                            // positive and the new level is higher. Example: old 5 to new 6 posts
                            // it; old 0, or new equal to old, does not.
                            if (newLevel > oldLevel) {
                                postComboEffect(oldLevel, newLevel);
                            }
                        }
                        break;
                    // Cases 1 and 8 both toast and reload the gift list; 8 also clears the
                    // selection, which makes the analytics report below skip this reply.
                    case 1:
                        // refresh gift list
                        ToastUtils.makeToastFromResource(context, R.string.hv, Toast.LENGTH_SHORT);
                        GiftResManager.InstanceHolder.getInstance().requestGiftList();
                        break;
                    case 8:
                        // refresh gift list
                        ToastUtils.makeToastFromResource(context, R.string.hv, Toast.LENGTH_SHORT);
                        GiftResManager.InstanceHolder.getInstance().requestGiftList();
                        setSelectedGift(null, null); //取消选中
                        break;
                    // Codes 3 and 1410 show the server's desc when present and post the same
                    // follow-up event.
                    case 3:
                    case 1410:
                        String desc = response.optString("desc");
                        if (StringUtils.isNotEmpty(desc)) {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                        EventBus.getDefault().post(new EventWrapper<>(24584));
                        break;
                    case 4:
                        // not enough balance
                        EventBus.getDefault().post(new EventWrapper<>(8201));
                        // Resets the countdown and closes the panel, as the send button's local
                        // balance check does.
                        resetComboAnimation();
                        hidePanel();
                        break;
                    default:
                        desc = response.optString("desc");
                        if (StringUtils.isNotEmpty(desc)) {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                }
            } else {
                // Bag-item reply; packBalance is the remaining held count of the sent item.
                final int result = response.optInt("rst");
                switch (result) {
                    case 0:
                        final int currentCount = response.optInt("packBalance");
                        final int sum = response.optInt("countSum");
                        final int isLevelUp = response.optInt("is_level_up");
                        final int newLevel = response.optInt("new_level");
                        final int oldLevel = response.optInt("old_level");

                        // decrease count of this gift in bag
                        if (bagGifts != null) {
                            // The bag entry is matched by quantity against the sent gift id, which
                            // sendGift read from the entry's quantity field. A count of 0 or less
                            // removes the entry; otherwise its count is replaced.
                            Iterator<ComboEffectEntry> it = bagGifts.iterator();
                            while (it.hasNext()) {
                                ComboEffectEntry item = it.next();
                                if (item != null && item.quantity == giftId) {
                                    if (currentCount <= 0) {
                                        it.remove();
                                    } else {
                                        item.comboCount = currentCount;
                                    }
                                    break;
                                }
                            }
                        }
                        // The current selection takes the remaining count and is cleared when none
                        // are left.
                        if (selectedGift != null) {
                            selectedGift.comboCount = currentCount;
                            if (currentCount <= 0) {
                                setSelectedGift(null, null);
                            }
                        }
                        // Rebuilds the pages so the new count or the removed entry is shown.
                        refreshBagPages();
                        if (selectedGift != null && (selectedGift.type == 0 && (
                                selectedGift.level == 1 || selectedGift.level == 2
                        ) || selectedGift.type != 0 && (
                                selectedGift.level == 0 || selectedGift.level == 1 || selectedGift.level == 2
                        )) && currentCount > 0) {
                            // Same countdown rule as for normal gifts, but also requires at least
                            // one item left.
                            if (comboAnimator != null) {
                                comboAnimator.cancel();
                                comboAnimator = null;
                            }
                            sendButton.setVisibility(View.GONE);
                            comboButton.setVisibility(View.GONE);
                            if (selectedCombo != null && selectedCombo.quantity > 0) {
                                comboCountText.setText("x " + selectedCombo.quantity);
                            } else {
                                comboCountText.setText("x 1");
                            }
                            comboView.setVisibility(View.VISIBLE);
                            comboAnimator = ValueAnimator.ofInt(0, 100);
                            comboAnimator.setDuration(3 * 1000);
                            comboAnimator.addUpdateListener(new DonutAnimationListener(GiftPanel.this));
                            comboAnimator.start();
                        } else {
                            // No countdown applies, so any running one is ended and the send
                            // button comes back.
                            resetComboAnimation();
                        }
                        // show send result received from server
                        showGiftResult(sum, newLevel);
                        // notify level up
                        if (isLevelUp == 1 && oldLevel > 0 && newLevel > 0) {
                            if (newLevel > oldLevel) {
                                postComboEffect(oldLevel, newLevel);
                            }
                        }
                        break;
                    // Cases 1 and 8 are handled alike here: the server's desc or a fallback
                    // string, a gift-list reload, a cleared selection and the bag-refresh event.
                    case 1:
                        // refresh gift list
                        String desc = response.optString("desc");
                        if (StringUtils.isEmpty(desc)) {
                            ToastUtils.makeToastFromResource(context, R.string.hv, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                        GiftResManager.InstanceHolder.getInstance().requestGiftList();
                        setSelectedGift(null, null); // 取消选中
                        EventBus.getDefault().post(new EventWrapper<>(8229));
                        break;
                    case 8:
                        // refresh gift list
                        desc = response.optString("desc");
                        if (StringUtils.isEmpty(desc)) {
                            ToastUtils.makeToastFromResource(context, R.string.hv, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                        GiftResManager.InstanceHolder.getInstance().requestGiftList();
                        setSelectedGift(null, null); // 取消选中
                        EventBus.getDefault().post(new EventWrapper<>(8229));
                        break;
                    case 3:
                    case 1410:
                        desc = response.optString("desc");
                        if (StringUtils.isNotEmpty(desc)) {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                        EventBus.getDefault().post(new EventWrapper<>(24584));
                        break;
                    // Codes 6 and 7 show desc, clear the selection and post the same event; only 6
                    // also resets the countdown.
                    case 6:
                        desc = response.optString("desc");
                        if (StringUtils.isNotEmpty(desc)) {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                        setSelectedGift(null, null); //取消选中
                        EventBus.getDefault().post(new EventWrapper<>(8229));
                        resetComboAnimation();
                        break;
                    case 7:
                        desc = response.optString("desc");
                        if (StringUtils.isNotEmpty(desc)) {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                        setSelectedGift(null, null); //取消选中
                        EventBus.getDefault().post(new EventWrapper<>(8229));
                        break;
                    default:
                        desc = response.optString("desc");
                        if (StringUtils.isNotEmpty(desc)) {
                            ToastUtils.showToast(context, desc, Toast.LENGTH_SHORT);
                        }
                }
            }
            // Runs after every case, but only while a gift is still selected and a target user is
            // set, so replies whose case cleared the selection are not reported.
            if (selectedGift != null && user != null) {
                // result code of the request
                int result;
                // count returned from server
                int availability;
                result = response.optInt("rst");
                availability = response.optInt("countSum");
                // rst 0 sends a success report; any other code sends the result code and a 0 where
                // the success report has 1. countSum goes into both.
                if (result == 0) {
                    // stat successfully response of sending gift request
                    AppLogReporter.reportSend(context, String.valueOf(user.user_id), null, null, String.valueOf(user.user_id), "1",
                            String.valueOf(selectedGift.level), String.valueOf(selectedGift.quantity),
                            String.valueOf(selectedGift.totalCount), "1", String.valueOf(selectedGift.totalCount), String.valueOf(availability));
                } else {
                    // stat unsuccessfully response of sending gift request
                    AppLogReporter.reportSend(context, String.valueOf(user.user_id),
                            String.valueOf(result), response.optString(""), String.valueOf(user.user_id),
                            "0", String.valueOf(selectedGift.level), String.valueOf(selectedGift.quantity),
                            String.valueOf(selectedGift.totalCount), "1", String.valueOf(selectedGift.totalCount), String.valueOf(availability));
                }
            }
        }


        /**
         * Builds a local onGift message for the room and posts it. The sender side (userId, name,
         * avatar, decoration, noble level, medals) comes from the session and from the values
         * stored at send time. The to* fields describe the target user, whose id is also the
         * roomId.
         */
        private void showGiftResult(int sum, int level) {
            // show gift that sent by you in rooms
            GiftMessage giftMessage = new GiftMessage();
            // category carries giftType (the entry's level field), and count carries the quantity
            // that was sent.
            giftMessage.category = giftType;
            giftMessage.cmd = "onGift";
            giftMessage.count = quantity;
            giftMessage.countSum = sum;
            giftMessage.giftId = giftId;
            giftMessage.maxSender = 1;
            giftMessage.reqId = 0;
            giftMessage.roomId = userId;
            giftMessage.toId = senderId;
            giftMessage.toName = senderName;
            giftMessage.type = 3;
            giftMessage.userId = UserSession.getUserId();
            giftMessage.level = level;
            giftMessage.userImg = requestId;
            giftMessage.userName = sessionToken;

            giftMessage.area = 2000;
            giftMessage.medals = UserSession.currentUser.medals;
            giftMessage.comboEffect = comboEffect;
            giftMessage.avatarDecortaion = UserSession.getAvatarDecorationId();
            giftMessage.nobleLevel = UserSession.getNobleLevel();
            giftMessage.toAvatarDecortaion = senderAvatarDecorationId;
            giftMessage.toUserImg = senderAvatar;
            giftMessage.toLevel = senderLevel;

            EventWrapper event = new EventWrapper<>(49156, giftMessage);
            EventBus.getDefault().post(event);
        }

        /**
         * Wraps the old and new levels in a SizeSpec and posts it as the level-up event.
         */
        private static void postComboEffect(int oldLevel, int newLevel) {
            SizeSpec spec = new SizeSpec(oldLevel, newLevel);
            EventWrapper<SizeSpec> event = new EventWrapper<>(8216, spec);
            EventBus.getDefault().post(event);
        }
    }

}
