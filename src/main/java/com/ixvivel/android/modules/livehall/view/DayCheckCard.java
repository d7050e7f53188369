/*
 * Shows one day of a daily check-in row as a card that inflates its own layout and binds its child
 * views in the constructor. setDayInfo fills the image, bonus text and day label from a DayInfo,
 * writing each value into both the normal and the animated copies of those views. setCardState
 * switches background, mask and tick between states 0, 1 and 2. A public checkInAnimator can be
 * attached by callers and is cancelled when the card leaves the window.
 */
package com.ixvivel.android.modules.livehall.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

import tornevel.SdkManager;

public class DayCheckCard extends RelativeLayout {

    @Bind(R.id.vr)
    View root;

    @Bind(R.id.l2)
    ImageView imgBonus;
    @Bind(R.id.kx)
    ImageView imgAnimBonus;
    @Bind(R.id.l3)
    ImageView imgCardBackground;

    @Bind(R.id.a22)
    TextView tvBonusDesc;
    @Bind(R.id.a1z)
    TextView tvAnimBonusDesc;
    @Bind(R.id.a2e)
    TextView tvDay;

    @Bind(R.id.ci)
    View disableMask;
    @Bind(R.id.lj)
    ImageView imgTick;

    /**
     * Public so CheckInAnimatorListener can toggle its visibility.
     */
    @Bind(R.id.df)
    public View containerCheckInAnim;

    /**
     * Set by setDayInfo, including to null.
     */
    public DayInfo dayInfo;

    public DayCheckCard(Context context) {
        this(context, null);
    }

    public DayCheckCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DayCheckCard(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        inflate(context, R.layout.a4, this);
        ButterKnife.bind(this);
        // Turning off clipping lets child views, such as the animation container, draw beyond this
        // card's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public final void setDayInfo(DayInfo dayInfo) {
        this.dayInfo = dayInfo;
        // A null DayInfo clears the field but leaves the previous image and text on screen.
        if (dayInfo != null) {
            SdkManager.getService().displayImage(dayInfo.imageUrl, imgBonus, R.drawable.g8);
            SdkManager.getService().displayImage(dayInfo.imageUrl, imgAnimBonus, R.drawable.g8);
            tvBonusDesc.setText(dayInfo.bonusDesc);
            tvAnimBonusDesc.setText(dayInfo.bonusDesc);
            // The day number is passed as the format argument of a string resource, so the label's
            // wording comes from resources.
            tvDay.setText(getResources().getString(R.string.fw, dayInfo.day));
        }
    }

    /**
     * States 1 and 2 each hide the mask and tick and set their own background. State 0 shows the
     * mask and tick but keeps the current background. Any other value changes nothing.
     */
    public final void setCardState(int state) {
        if (state == 1) {
            imgCardBackground.setImageResource(R.drawable.hc);
            disableMask.setVisibility(View.GONE);
            imgTick.setVisibility(View.GONE);
        } else if (state == 2) {
            disableMask.setVisibility(View.GONE);
            imgTick.setVisibility(View.GONE);
            imgCardBackground.setImageResource(R.drawable.he);
        } else {
            if (state == 0) {
                disableMask.setVisibility(View.VISIBLE);
                imgTick.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Owned by whoever starts the check-in animation; the card only cancels it.
     */
    public ObjectAnimator checkInAnimator;

    @Override
    protected void onDetachedFromWindow() {
        if (checkInAnimator != null) {
            // Cancelling before detaching fires onAnimationCancel, so a CheckInAnimatorListener
            // attached to this animator hides the container.
            checkInAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public static final class DayInfo {
        public int day;
        public String bonusDesc;
        public String imageUrl;
    }
}
