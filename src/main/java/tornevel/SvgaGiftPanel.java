/*
 * Plays a gift show that slides a sender card in from the right, floats it, and plays the gift's
 * SVGA movie when one can be loaded. show() resets the views, binds the sender data, posts message
 * 10002 for 2500 ms later, starts the card and parses the movie. The timer sets timerFinished, and
 * movie completion, a parse error or a missing movie sets svgaFinished. finishIfDone() needs both
 * flags, plus visible and an alive activity, before it slides the card back. The end of that exit
 * calls release(), slideOut() and listener.requestNext().
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate;
import com.ixvivel.sdk.R;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.InputStream;

public final class SvgaGiftPanel
{
    /**
     * Set by show() and cleared by release(). A parsed movie is only shown, and the show only
     * finished, while it is true.
     */
    public boolean visible;
    private BaseActivity activity;
    private View rootView;
    /**
     * Both flags are reset to false in show(), and both must be true for finishIfDone() to act.
     */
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
    private BigGiftAnimDelegate.AnimCallback listener;

    public SvgaGiftPanel(BaseActivity activity, ViewStub stub, BigGiftAnimDelegate.AnimCallback listener)
    {
        this.activity = activity;
        this.listener = listener;
        // 10002 is the card's shortest stay: the show ends once it has passed and the movie is done.
        this.handler = new SafeHandler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                if (msg.what == 10002)
                {
                    timerFinished = true;
                    finishIfDone();
                }
                return true;
            }
        });
        this.rootView = stub.inflate();
        this.svgaView = (SVGAImageView)this.rootView.findViewById(R.id.love_svga);
        // Movie completion sets svgaFinished; if the timer has already fired, this starts the exit
        // at once.
        this.svgaView.callback = new SvgaFinishCallback()
        {
            @Override
            public final void onComplete()
            {
                svgaFinished = true;
                finishIfDone();
            }
        };
        this.cardContainer = (RelativeLayout)this.rootView.findViewById(R.id.love_card);
        this.avatarView = (ImageView)this.rootView.findViewById(R.id.a4r);
        this.nameBgView = this.rootView.findViewById(R.id.love_name_bg);
        this.nameView = (TextView)this.rootView.findViewById(R.id.hw);
    }

    /**
     * Cancels everything and returns the views to their start state; returns early when rootView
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
     * Clears visible first, then removes the pending timer, stops the movie and cancels all three
     * animators. It does not move any views; slideOut() does that.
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
     * Hides the movie view and gives the card container a -300 dp right margin. The card's
     * translation is not touched here; enterCard() sets it back to 0.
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
     * slideOut() runs before enterCard(), so the enter slide starts from the margin offset. When
     * no movie is found, loadMovie() only sets svgaFinished and the 2500 ms timer ends the show. A
     * 1800 ms movie likewise ends at 2500 ms and a 6000 ms movie at 6000 ms, each followed by the
     * 500 ms exit.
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
        enterCard();
        loadMovie(giftInfo);
    }

    /**
     * The card slides in by its width, then floats until the show ends.
     */
    private void enterCard()
    {
        // Zeroing the translation first makes the slide start from the margin offset even after an
        // interrupted show.
        this.cardContainer.setTranslationX(0.0F);
        this.enterAnimator = ObjectAnimator.ofFloat(this.cardContainer, View.TRANSLATION_X, new float[] { 0.0F, -DisplayUtils.dpToPx(this.activity, 300.0F) });
        this.enterAnimator.setDuration(500L);
        this.enterAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(Animator paramAnimator)
            {
                // Bobs the card up 10 dp and back each second, repeating until finishIfDone() or
                // release() cancels it.
                floatAnimator = ObjectAnimator.ofFloat(cardContainer, View.TRANSLATION_Y, new float[] { 0.0F, -DisplayUtils.dpToPx(activity, 10.0F), 0.0F });
                floatAnimator.setDuration(1000L);
                floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
                floatAnimator.start();
            }
        });
        this.enterAnimator.start();
    }

    /**
     * The movie is the gift's effect that GiftResManager downloaded. Without one, only the card
     * shows.
     */
    private void loadMovie(ReceiveGiftInfo giftInfo)
    {
        final GiftResEntity gift = GiftListManager.InstanceHolder.getInstance().getGiftById(giftInfo.giftId);
        // A null gift or a null stream both count as a finished movie.
        InputStream stream = gift == null ? null : gift.getSVGAInputStream(this.activity);
        if (stream == null)
        {
            this.svgaFinished = true;
            return;
        }
        new SvgaParser(this.activity).parse(stream, SvgaParser.buildOptions(gift.effect_res_url), new SvgaParser.ParseCallback()
        {
            @Override
            public final void onParsed(VideoItem videoItem)
            {
                // The result is dropped when the show was stopped during parsing; svgaFinished
                // then stays false until the next show() resets it.
                if (!visible || svgaView == null)
                    return;
                svgaView.setImageDrawable(new SvgaDrawable(videoItem, new DynamicItemBuilder()));
                playSvga();
            }

            @Override
            public final void onError()
            {
                // A parse error counts as a finished movie, so the card still leaves once the
                // timer has passed.
                svgaFinished = true;
                finishIfDone();
            }
        });
    }

    /**
     * Once the movie and the shortest stay are both done, the card leaves and the next gift is
     * asked for.
     */
    private void finishIfDone()
    {
        if (!this.visible || !this.timerFinished || !this.svgaFinished || !isActivityAlive())
            return;
        ViewUtils.cancelAnimator(this.floatAnimator);
        // Slides from the current X back to 0, which undoes enterCard()'s -300 dp and returns the
        // card to its negative-margin position.
        this.exitAnimator = ObjectAnimator.ofFloat(this.cardContainer, View.TRANSLATION_X, new float[] { this.cardContainer.getTranslationX(), 0.0F });
        this.exitAnimator.setDuration(500L);
        this.exitAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(Animator paramAnimator)
            {
                // release() clears visible, so a later completion or timer callback cannot start a
                // second exit.
                release();
                slideOut();
                if (listener != null)
                    listener.requestNext();
            }
        });
        this.exitAnimator.start();
    }

    private void bindData(ReceiveGiftInfo giftInfo)
    {
        if (giftInfo == null)
            return;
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
            // Names are cut with StringUtils.truncate to 10 here.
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

    /**
     * Shows the view that slideOut() hid before starting the movie.
     */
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
