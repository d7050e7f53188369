/*
 * Abstract base for one gift display tied to an activity, a view and a callback. update takes each
 * new ReceiveGiftInfo, keeps the old one's receiveTime in previousId, and calls onEnter while the
 * view is not active or onRefresh once it is. The active and ready flags are only read here;
 * subclasses supply the reset, enter, refresh and finish steps.
 */
package tornevel;

import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;

public abstract class BaseGiftView {

    protected BaseActivity activity;
    protected View view;
    protected GiftViewCallback callback;
    protected ReceiveGiftInfo giftInfo;
    protected long previousId;

    public abstract void onReset();

    protected abstract void onRefresh();

    protected abstract void onEnter();

    public abstract void onFinish();

    protected boolean active = false;
    protected boolean ready = false;
    protected boolean pendingUpdate = false;

    public BaseGiftView(BaseActivity activity, View view, GiftViewCallback callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;
    }

    /**
     * A null info is ignored and previousId is left alone. Example: if the stored info has
     * receiveTime 500, the next call sets previousId to 500 before replacing it. On the very first
     * call previousId keeps its default of 0.
     */
    public final void update(final ReceiveGiftInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }
        if (this.giftInfo != null) {
            this.previousId = this.giftInfo.receiveTime;
        }
        this.giftInfo = giftInfo;
        if (!this.active) {
            onEnter();
        } else {
            onRefresh();
        }
    }

    public final boolean isInactive() {
        return !this.active;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Only a, e, i, o or u after lowercasing counts as a vowel. Text that StringUtils.isNotEmpty
     * rejects gives false.
     */
    protected static boolean startsWithVowel(String text) {
        if (!StringUtils.isNotEmpty(text)) {
            return false;
        }
        String lower = text.toLowerCase();
        return lower.startsWith("a") || lower.startsWith("e") || lower.startsWith("i")
            || lower.startsWith("o") || lower.startsWith("u");
    }

    protected final void showView(View view) {
        ViewUtils.enableHardwareLayer(this.activity, view);
    }

    protected final void hideView(View view) {
        ViewUtils.disableHardwareLayer(this.activity, view);
    }

    public interface GiftViewCallback {
        void onAnimStart();

        void onAnimEnd();

        boolean shouldContinue();
    }

}
