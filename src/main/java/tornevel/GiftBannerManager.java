/*
 * Routes the gifts of one group to one of two banners and keeps the group playing until it runs
 * out. setGiftQueue installs a group, and showNext hands the group's next gift to the banner its
 * channel picks, but only while that banner is inactive or waiting for an update. The callback
 * built in attachViews drives the rest: banners ask for more through onAnimStart and
 * shouldContinue, and onAnimEnd drops the group and tells the listener once nothing is left. Until
 * attachViews runs there are no banners, so offerGift and isIdle return false and the other calls
 * leave banners untouched.
 */
package tornevel;

import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;

/**
 * 拥有两个View的队列控制类
 */
public final class GiftBannerManager {

    /**
     * Set by pause and cleared by resume; while true, offerGift refuses gifts and isIdle reports
     * false.
     */
    private boolean paused = false;

    // 当前正在显示的礼物组
    public GiftQueue currentQueue;
    /**
     * Null until attachViews runs; every method here checks them before use.
     */
    private BaseGiftView messageBanner, comboBanner;
    private BaseActivity activity;
    /**
     * Told when a group has no gifts left after a banner has finished hiding.
     */
    QueueEmptyListener listener;

    public interface QueueEmptyListener {
        void onQueueEmpty();
    }

    public GiftBannerManager(BaseActivity activity, QueueEmptyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** 重置两个横幅并清空当前礼物组 */
    public void reset() {
        // For the combo banner, onStart cancels its animations and timers and leaves it inactive
        // and not ready.
        if (messageBanner != null) {
            messageBanner.onStart();
        }

        if (comboBanner != null) {
            comboBanner.onStart();
        }

        currentQueue = null;
    }

    public void dismissAll() {
        if (messageBanner != null) {
            messageBanner.onStop();
        }

        if (comboBanner != null) {
            comboBanner.onStop();
        }
    }

    public void attachViews(View messageView, View comboView) {
        // 两个横幅共用一个回调
        BaseGiftView.GiftViewCallback callback = new BaseGiftView.GiftViewCallback() {
            @Override
            public void onAnimStart() {
                // A banner calls this once it waits for the next gift, with pendingUpdate set, so
                // showNext can feed it one.
                showNext();
            }

            @Override
            public void onAnimEnd() {
                // 还有礼物就继续显示，否则通知礼物组已播完
                if (currentQueue != null && currentQueue.size() > 0) {
                    showNext();
                } else {
                    // With no group, showNext, offerGift and pollQueue do nothing until
                    // setGiftQueue installs another.
                    currentQueue = null;
                    if (listener != null) {
                        listener.onQueueEmpty();
                    }
                }
            }

            @Override
            public boolean shouldContinue() {
                if (currentQueue != null && currentQueue.size() > 0) {
                    // Returning true tells the banner to stay up instead of hiding, because the
                    // next gift has just been passed to it.
                    showNext();
                    return true;
                }
                return false;
            }
        };

        // Both banners share one callback, so either one finishing drives showNext on the same
        // group.
        messageBanner = new GiftTipView(activity, messageView, callback);
        comboBanner = new GiftComboBanner(activity, comboView, callback);
    }

    /**
     * 未暂停、两个横幅都未处于就绪状态且礼物属于当前礼物组时，把礼物加入当前礼物组
     * @return 该礼物是否已经被放到显示队列里面
     */
    public boolean offerGift(ReceiveGiftInfo info) {
        // ready is true while a banner plays its hide animation, so a gift offered then is refused
        // and left to the caller.
        boolean trySuccess = !paused &&
            currentQueue != null && messageBanner != null &&
            !messageBanner.isReady() && comboBanner != null &&
            !comboBanner.isReady();

        if (trySuccess) {
            // tryAdd accepts only a gift with the group's sender and gift id.
            trySuccess = currentQueue.tryAdd(info);
        }

        if (trySuccess) {
            // Pushes the new gift at once if the banner for the group's channel is free or
            // waiting.
            showNext();
        }

        return trySuccess;
    }

    // 未暂停且两个横幅都空闲时返回 true
    public boolean isIdle() {
        return !paused &&
            messageBanner != null && messageBanner.isInactive() &&
            comboBanner != null && comboBanner.isInactive();
    }

    public GiftQueue pollQueue() {
        // 返回当前礼物组的副本，并清空原礼物组
        if (currentQueue == null || currentQueue.size() <= 0) return null;
        // currentQueue itself stays set but empty, so the banner's next onAnimEnd ends the group
        // and notifies the listener.
        final GiftQueue q = currentQueue.copy();
        currentQueue.clear();
        return q;
    }

    public void setGiftQueue(GiftQueue queue) {
        // A null group is ignored and the current one is kept.
        if (queue == null) return;
        this.currentQueue = queue;
        this.showNext();
    }

    private void showNext() {
        if (currentQueue == null) return;

        // Channel 1 goes to the message banner and channel 2 to the combo banner; any other
        // channel is never shown. A gift is taken only when the banner is inactive or has set
        // pendingUpdate, otherwise it stays queued until a callback calls showNext again.
        if (currentQueue.channel == 1 && messageBanner != null &&
                (messageBanner.active == false || messageBanner.pendingUpdate)) {
            ReceiveGiftInfo info = currentQueue.poll();
            if (info == null) return;
            messageBanner.update(info);
            return;
        }
        if (currentQueue.channel == 2 && comboBanner != null &&
                (comboBanner.active == false || comboBanner.pendingUpdate)) {
            ReceiveGiftInfo info = currentQueue.poll();
            if (info == null) return;
            comboBanner.update(info);
        }
    }

    /**
     * For the combo banner, onFinish marks it inactive and not ready and makes its root visible
     * again.
     */
    public void resume() {
        paused = false;
        if (messageBanner != null) {
            messageBanner.onFinish();
        }
        if (comboBanner != null) {
            comboBanner.onFinish();
        }
    }

    /**
     * For the combo banner, onReset hides its root and, if it was showing, cancels its work and
     * queues its hide.
     */
    public void pause() {
        paused = true;
        if (messageBanner != null) {
            messageBanner.onReset();
        }
        if (comboBanner != null) {
            comboBanner.onReset();
        }
    }
}
