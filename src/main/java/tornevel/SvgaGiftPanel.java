package tornevel;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.sdk.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Gift panel pairing an SVGAImageView with a sender card. visible stays true from show() until
 * release().
 */
public final class SvgaGiftPanel
{
    public boolean visible;
    private BaseActivity activity;
    private View rootView;
    private boolean timerFinished;
    private boolean svgaFinished;
    private SVGAImageView svgaView;
    private View nameBgView;
    private TextView nameView;
    private ImageView avatarView;
    private RelativeLayout cardContainer;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;
    private ObjectAnimator floatAnimator;
    private SafeHandler handler;

    /**
     * Releases everything, then shifts the card container by -300 dp. Does nothing while rootView
     * is null.
     */
    public final void reset()
    {
        if (this.rootView == null)
            return;
        release();
        slideOut();
    }

    /**
     * Clears visible first, drops the pending 10002 message and cancels all three animators.
     * handler and svgaView may be null here.
     */
    private void release()
    {
        this.visible = false;
        if (this.handler != null)
            this.handler.removeMessages(10002);
        if (this.svgaView != null)
            this.svgaView.stopAnimation();
        ViewUtils.cancelAnimator(this.enterAnimator);
        ViewUtils.cancelAnimator(this.floatAnimator);
        ViewUtils.cancelAnimator(this.exitAnimator);
    }

    /**
     * Hides the SVGA view and sets the container's right margin to -300 dp, converted to pixels
     * for the current density. Does nothing unless isActivityAlive() holds.
     */
    private void slideOut()
    {
        if (!isActivityAlive())
            return;
        if (this.svgaView != null)
            this.svgaView.setVisibility(View.GONE);
        if (this.cardContainer != null)
        {
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.cardContainer.getLayoutParams();
            localLayoutParams.rightMargin = (-DisplayUtils.dpToPx(this.activity, 300.0F));
            this.cardContainer.setLayoutParams(localLayoutParams);
        }
    }

    /**
     * Both finish flags start false for every show, so state from a previous show never carries
     * over. Removing 10002 before reposting keeps exactly one pending, 2500 ms out.
     */
    public final void show(ReceiveGiftInfo giftInfo)
    {
        if ((giftInfo == null) || (!isActivityAlive()))
            return;
        this.visible = true;
        this.timerFinished = false;
        this.svgaFinished = false;
        slideOut();
        bindData(giftInfo);
        if (this.handler != null)
        {
            this.handler.removeMessages(10002);
            this.handler.sendEmptyDelayed(10002, 2500L);
        }
        playSvga();
    }

    private void bindData(ReceiveGiftInfo giftInfo)
    {
        if (giftInfo == null)
            return;
        // Same level-61 threshold and fallback backgrounds as the card. The name is cut to 10
        // characters, and a missing image URL gives the placeholder avatar.
        if ((this.avatarView != null) && (this.nameBgView != null) && (giftInfo.sendUserLevel >= 61))
        {
            this.avatarView.setBackgroundResource(LevelBadges.getLevelLargeIconRes(giftInfo.sendUserLevel));
            this.nameBgView.setBackgroundResource(LevelBadges.getLevelMediumIconRes(giftInfo.sendUserLevel));
        }
        else if ((this.avatarView != null) && (this.nameBgView != null) && (giftInfo.sendUserLevel < 61))
        {
            this.avatarView.setBackgroundResource(R.drawable.y);
            this.nameBgView.setBackgroundResource(R.drawable.k);
        }
        if ((this.avatarView != null) && (StringUtils.isNotEmpty(giftInfo.sendUserImageUrl)))
        {
            String imageUrl = ServerUrls.buildResizedImageUrl(giftInfo.sendUserImageUrl, 200, 200);
            SdkManager.getService().loadImage(this.activity, imageUrl, this.avatarView);
        }
        else if (this.avatarView != null)
        {
            this.avatarView.setImageResource(R.drawable.p0);
        }
        if ((this.nameView != null) && (StringUtils.isNotEmpty(giftInfo.sendUserName)))
        {
            String name = StringUtils.truncate(giftInfo.sendUserName, 10);
            SpanBuilder localSpanBuilder = new SpanBuilder();
            if (giftInfo.sendUserLevel >= 61)
                localSpanBuilder.appendWithSpans(name, new ForegroundColorSpan(Color.WHITE), new StyleSpan(1));
            else
                localSpanBuilder.appendWithSpans(name, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
            localSpanBuilder.appendText(String.format(this.activity.getResources().getString(R.string.j7), new Object[] { "" }));
            this.nameView.setText(localSpanBuilder);
        }
    }

    private void playSvga()
    {
        if (this.svgaView == null)
            return;
        this.svgaView.setVisibility(View.VISIBLE);
        this.svgaView.startAnimation();
    }

    private boolean isActivityAlive()
    {
        return (this.activity != null) && (this.activity.isCreated());
    }
}
