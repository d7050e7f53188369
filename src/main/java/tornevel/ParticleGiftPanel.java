/*
 * Plays one particle-style gift show made of three parts that run side by side: a fade view, a
 * card container that slides across from the right, and five particle images that pop in one after
 * another. show() resets the layout, binds the sender data and starts the 10900 ms fade. It then
 * posts message 10002 for 1500 ms to slide the card, and five 10001 messages from 1000 to 3000 ms
 * to show the particles. Each part sets its own finished flag when its last animation ends and
 * calls finishIfDone(). That method proceeds only when visible is true and all three flags are
 * set; it then stops the show, resets the layout and asks the listener for the next gift.
 */
package tornevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Particle gift entry panel.
 */
public final class ParticleGiftPanel
{
    // Five layouts of five particles, each an (x, y) pair as a fraction of the screen width
    private static final float[] PARTICLE_POSITIONS = { 0.124F, 0.032F, -0.008F, 0.272F, 0.62F, 0.212F, 0.076F, 0.592F, 0.624F, 0.668F, 0.036F, 0.032F, 0.664F, 0.186F, 0.246F, 0.392F, 0.008F, 0.564F, 0.628F, 0.716F, 0.196F, 0.09F, 0.008F, 0.268F, 0.68F, 0.176F, 0.45F, 0.472F, 0.624F, 0.708F, 0.22F, 0.0F, 0.024F, 0.132F, 0.664F, 0.288F, 0.112F, 0.504F, 0.656F, 0.56F, 0.148F, 0.112F, 0.012F, 0.354F, 0.624F, 0.304F, 0.284F, 0.606F, 0.632F, 0.726F };
    /**
     * True from show() until stop(); finishIfDone() does nothing while it is false.
     */
    public boolean visible;
    private BaseActivity activity;
    /**
     * Passed in by the caller rather than found in the inflated stub. It is shown only while the
     * fade runs and hidden by reset() and resetLayout().
     */
    private View fadeView;
    private BigGiftAnimDelegate.AnimCallback listener;
    private View rootView;
    private View nameBgView;
    private TextView nameView;
    private ImageView avatarView;
    private RelativeLayout cardContainer;
    /**
     * Holds the five views in the order of the ids listed in the constructor; particle i is drawn
     * in view i.
     */
    private ArrayList<ImageView> particleViews;
    /**
     * Rebuilt and shuffled on each show(); index i holds the size, place and angle for view i.
     */
    private ArrayList<Particle> particles;
    private ObjectAnimator containerAnimator;
    private ObjectAnimator slideAnimator;
    private ObjectAnimator fadeAnimator;
    /**
     * One slot per particle view for both the pop-in and the fade-out, so stop() can cancel them
     * by index.
     */
    private ObjectAnimator[] particleAnimators;
    private ObjectAnimator[] particleExitAnimators;
    private ObjectAnimator exitAnimator;
    /**
     * Completion flags for the card, the fade and the particles. show() clears all three, and each
     * part's end listener sets one.
     */
    private boolean cardAnimFinished;
    private boolean fadeFinished;
    private boolean particlesFinished;
    private SafeHandler handler;

    public ParticleGiftPanel(BaseActivity activity, ViewStub stub, View fadeView, BigGiftAnimDelegate.AnimCallback listener)
    {
        this.activity = activity;
        this.fadeView = fadeView;
        this.listener = listener;
        this.handler = new SafeHandler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                // Every message is dropped once the activity is no longer alive, so steps that
                // show() has already posted do nothing after teardown.
                if (!isActivityAlive())
                    return true;
                if (msg.what == 10001)
                    showParticle(msg.arg1);
                else if (msg.what == 10002)
                    slideCard();
                return true;
            }
        });
        this.rootView = stub.inflate();
        this.cardContainer = (RelativeLayout)rootView.findViewById(R.id.iq);
        this.avatarView = (ImageView)rootView.findViewById(R.id.a4r);
        this.nameBgView = rootView.findViewById(R.id.kiss_name_bg);
        this.nameView = (TextView)rootView.findViewById(R.id.hw);
        this.particleViews = new ArrayList<ImageView>();
        for (int id : new int[] { R.id.ne, R.id.nf, R.id.ng, R.id.nh, R.id.ni })
            particleViews.add((ImageView)rootView.findViewById(id));
        this.particles = new ArrayList<Particle>();
        this.particleAnimators = new ObjectAnimator[5];
        this.particleExitAnimators = new ObjectAnimator[5];
    }

    /**
     * Stops the show, snaps the card container's X translation to 0 with a zero-duration animator,
     * and hides the fade view. The container's margin is left for resetLayout() at the next
     * show().
     */
    public final void reset()
    {
        if (rootView == null)
            return;
        stop();
        containerAnimator = ObjectAnimator.ofFloat(cardContainer, View.TRANSLATION_X, new float[] { 0.0F, 0.0F });
        containerAnimator.setDuration(0L);
        containerAnimator.start();
        fadeView.setVisibility(View.GONE);
    }

    /**
     * visible is cleared first, so any later finishIfDone() call does nothing until the next
     * show().
     */
    public final void stop()
    {
        visible = false;
        handler.removeMessages(10001);
        handler.removeAll();
        ViewUtils.cancelAnimator(containerAnimator);
        ViewUtils.cancelAnimator(slideAnimator);
        for (int i = 0; i < 5; i++)
        {
            ViewUtils.cancelAnimator(particleAnimators[i]);
            ViewUtils.cancelAnimator(particleExitAnimators[i]);
        }
        ViewUtils.cancelAnimator(exitAnimator);
        ViewUtils.cancelAnimator(fadeAnimator);
    }

    /**
     * Gives the card container a -300 dp right margin. Each particle view gets a 120×90 dp
     * placeholder size and a left margin of minus that width until showParticle() resizes it.
     */
    private void resetLayout()
    {
        if (!isActivityAlive())
            return;
        fadeView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)cardContainer.getLayoutParams();
        containerParams.rightMargin = (-DisplayUtils.dpToPx(activity, 300.0F));
        cardContainer.setLayoutParams(containerParams);
        for (ImageView particleView : particleViews)
        {
            RelativeLayout.LayoutParams particleParams = (RelativeLayout.LayoutParams)particleView.getLayoutParams();
            particleParams.width = DisplayUtils.dpToPx(activity, 120.0F);
            particleParams.height = DisplayUtils.dpToPx(activity, 90.0F);
            particleParams.leftMargin = (-particleParams.width);
            particleView.setLayoutParams(particleParams);
        }
    }

    /**
     * Timeline: the fade runs from 0 to 10900 ms. The card slides from 1500 ms for 6400 ms, plus a
     * 500 ms exit, and is done at 8400 ms. Particle i appears at 1000 + 500·i ms and is gone 2800
     * ms later, so particle 4 is done at 5800 ms. With these numbers the fade finishes last and
     * requests the next gift.
     */
    public final void show(ReceiveGiftInfo giftInfo)
    {
        if ((giftInfo == null) || (!isActivityAlive()))
            return;
        visible = true;
        resetLayout();
        bindData(giftInfo);
        // The flags must be cleared before any part starts, since each part's end listener sets
        // one.
        this.cardAnimFinished = false;
        this.fadeFinished = false;
        this.particlesFinished = false;
        fadeInOut();
        this.handler.removeMessages(10002);
        this.handler.sendEmptyDelayed(10002, 1500L);
        // initParticles() must run before any 10001 message fires, because showParticle() reads
        // particles by index.
        initParticles();
        this.handler.removeMessages(10001);
        for (int i = 0; i < 5; i++)
        {
            // arg1 carries the particle index that showParticle() receives.
            Message message = new Message();
            message.what = 10001;
            message.arg1 = i;
            handler.sendMessageDelayed(message, i * 500L + 1000L);
        }
    }

    /**
     * Level 61 and above gets LevelBadges backgrounds and a white bold name; lower levels get
     * fixed backgrounds and a fixed colour. A missing image URL shows the default avatar p0, and
     * an empty name leaves nameView unchanged.
     */
    private void bindData(ReceiveGiftInfo giftInfo)
    {
        if ((avatarView != null) && (nameBgView != null) && (giftInfo.sendUserLevel >= 61))
        {
            avatarView.setBackgroundResource(LevelBadges.getLevelLargeIconRes(giftInfo.sendUserLevel));
            nameBgView.setBackgroundResource(LevelBadges.getLevelMediumIconRes(giftInfo.sendUserLevel));
        }
        else if ((avatarView != null) && (nameBgView != null) && (giftInfo.sendUserLevel < 61))
        {
            avatarView.setBackgroundResource(R.drawable.y);
            nameBgView.setBackgroundResource(R.drawable.k);
        }
        if ((avatarView != null) && (StringUtils.isNotEmpty(giftInfo.sendUserImageUrl)))
        {
            String imageUrl = ServerUrls.buildResizedImageUrl(giftInfo.sendUserImageUrl, 200, 200);
            SdkManager.getService().loadImage(activity, imageUrl, avatarView);
        }
        else if (avatarView != null)
        {
            avatarView.setImageResource(R.drawable.p0);
        }
        if ((nameView != null) && (StringUtils.isNotEmpty(giftInfo.sendUserName)))
        {
            // Names are cut with StringUtils.truncate to 10 here.
            String name = StringUtils.truncate(giftInfo.sendUserName, 10);
            SpanBuilder nameText = new SpanBuilder();
            if (giftInfo.sendUserLevel >= 61)
                nameText.appendWithSpans(name, new ForegroundColorSpan(Color.WHITE), new StyleSpan(1));
            else
                nameText.appendWithSpans(name, new ForegroundColorSpan(Color.parseColor("#d3be8b")));
            nameText.appendText(String.format(activity.getResources().getString(R.string.j7), new Object[] { "" }));
            nameView.setText(nameText);
        }
    }

    /**
     * Fades the view in over the first 1000 ms (0.0917 × 10900) and holds it opaque until 9900 ms
     * (0.9083 × 10900). It then fades out over the last 1000 ms.
     */
    private void fadeInOut()
    {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe(View.ALPHA, new Keyframe[] { Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.09174312F, 1.0F), Keyframe.ofFloat(0.9082569F, 1.0F), Keyframe.ofFloat(1.0F, 0.0F) });
        ViewUtils.enableHardwareLayer(activity, fadeView);
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(fadeView, new PropertyValuesHolder[] { alpha });
        fadeAnimator.setDuration(10900L);
        fadeAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(Animator animation)
            {
                ViewUtils.disableHardwareLayer(activity, fadeView);
                // Alpha is set back to 1 before hiding, so the view is left at full alpha while
                // gone.
                fadeView.setAlpha(1.0F);
                fadeView.setVisibility(View.GONE);
                fadeFinished = true;
                // Finish only once every part of the show is done
                finishIfDone();
            }
        });
        // Made visible just before the start; the first keyframe keeps alpha at 0 at that moment.
        fadeView.setVisibility(View.VISIBLE);
        fadeAnimator.start();
    }

    /**
     * (nextInt(5)+1)%5 still picks layouts 0 to 4 with equal chance. The index layout*10+i*2
     * stays within 0..49; layout 4, particle 4 reads entries 48 and 49. For a 1080 px width,
     * thirdWidth is 360 and a size of 360 gives a height of 360*179/240 = 268. An x fraction of
     * 0.124 gives posX (int)(360+133.92) = 493.
     */
    private void initParticles()
    {
        particles.clear();
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int thirdWidth = screenWidth / 3;
        int layout = (new Random().nextInt(5) + 1) % 5;
        for (int i = 0; i < 5; i++)
        {
            Particle particle = new Particle();
            // Size and angle come from NumberFormatter.randomInRange, and height keeps a 240:179
            // width-to-height ratio.
            particle.size = NumberFormatter.randomInRange(thirdWidth * 3 / 4, thirdWidth);
            particle.height = particle.size * 179 / 240;
            particle.angle = NumberFormatter.randomInRange(5, -45);
            float width = screenWidth;
            int index = layout * 10 + i * 2;
            particle.posX = (int)(thirdWidth + PARTICLE_POSITIONS[index] * width);
            particle.posY = (int)(width * PARTICLE_POSITIONS[index + 1]);
            particles.add(particle);
        }
        // Shuffling hands the five positions of the chosen layout to the views in random order,
        // which also randomizes when each position pops in.
        Collections.shuffle(particles);
    }

    /**
     * Step 10002: the card slides in from the right edge, drifts, then leaves by the left edge.
     */
    private void slideCard()
    {
        // With a 1080 px width the container reaches -810 px at 400 ms (0.0625 × 6400) and drifts
        // to -945 px by 6400 ms. The exit then moves it from wherever it is to -(1080 + 300 dp),
        // which is -1980 px at a density of 3.
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int cardWidth = DisplayUtils.dpToPx(activity, 300.0F);
        PropertyValuesHolder translateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[] { Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.0625F, -screenWidth * 3 / 4), Keyframe.ofFloat(1.0F, -(screenWidth * 3 / 4 + screenWidth / 8)) });
        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(cardContainer, new PropertyValuesHolder[] { translateX });
        slideAnimator.setDuration(6400L);
        slideAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(Animator animation)
            {
                exitAnimator = ObjectAnimator.ofFloat(cardContainer, View.TRANSLATION_X, new float[] { cardContainer.getTranslationX(), -(screenWidth + cardWidth) });
                exitAnimator.setDuration(500L);
                exitAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public final void onAnimationEnd(Animator animation)
                    {
                        // Setting the translation back to 0 after the exit returns the container
                        // to its negative-margin position for the next show.
                        cardContainer.setTranslationX(0.0F);
                        cardAnimFinished = true;
                        finishIfDone();
                    }
                });
                exitAnimator.start();
            }
        });
        slideAnimator.start();
    }

    /**
     * Step 10001: particle i takes its size, place and angle, pops in, holds, then fades out. The
     * last one's fade ends the particle part of the show.
     */
    private void showParticle(final int i)
    {
        Particle particle = particles.get(i);
        final ImageView view = particleViews.get(i);
        // leftMargin is minus the size and translationX is posX, so the left edge lands at posX -
        // size. With posX 493 and size 360 that is 133 px from the parent's left.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        params.width = particle.size;
        params.height = particle.height;
        params.leftMargin = (-particle.size);
        params.topMargin = particle.posY;
        view.setLayoutParams(params);
        view.setTranslationX(particle.posX);
        view.setRotation(particle.angle);
        // Pops in over 300 ms from alpha 0 and 150% scale.
        particleAnimators[i] = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat(View.ALPHA, new float[] { 0.0F, 1.0F }), PropertyValuesHolder.ofFloat(View.SCALE_X, new float[] { 1.5F, 1.0F }), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[] { 1.5F, 1.0F }) });
        particleAnimators[i].setDuration(300L);
        particleAnimators[i].start();
        particleExitAnimators[i] = ObjectAnimator.ofFloat(view, View.ALPHA, new float[] { 1.0F, 0.0F });
        // The fade begins 2300 ms after this animator starts, so each particle stays fully shown
        // for 2000 ms after its 300 ms pop-in.
        particleExitAnimators[i].setStartDelay(2300L);
        particleExitAnimators[i].setDuration(500L);
        // Only particle 4 reports completion. It is posted last, at 3000 ms, and with equal
        // durations its fade ends last, at 5800 ms.
        if (i == 4)
            particleExitAnimators[i].addListener(new AnimatorListenerAdapter()
            {
                @Override
                public final void onAnimationEnd(Animator animation)
                {
                    particlesFinished = true;
                    finishIfDone();
                }
            });
        particleExitAnimators[i].start();
    }

    /**
     * Called from each part's end listener, and only the last of the three to finish passes the
     * check. Stopping, resetting the layout and only then requesting the next gift means the next
     * show() starts from the reset offsets.
     */
    private void finishIfDone()
    {
        if ((visible) && (cardAnimFinished) && (fadeFinished) && (particlesFinished))
        {
            stop();
            resetLayout();
            if (listener != null)
                listener.requestNext();
        }
    }

    private boolean isActivityAlive()
    {
        return (activity != null) && (activity.isCreated());
    }

    /**
     * Values for one particle: sizes and positions in px, and the angle given to setRotation.
     * height is derived from size.
     */
    static final class Particle
    {
        public int angle;
        public int height;
        public int posX;
        public int posY;
        public int size;
    }
}
