/*
 * Plays a gift's SVGA animation in a view inflated from a stub. play hides the view and builds
 * dynamic text, bitmap and image-URL replacements from the gift's effect items. It then parses the
 * gift's stored SVGA stream and starts the animation with those replacements. finish runs when the
 * view reports completion or when a step fails: it hides the view and asks animDelegate for the
 * next gift. Failures are reported through AppLogReporter with a short code. For a missing stream,
 * zero frames or a parse error, the gift's stored SVGA resource is also deleted.
 */
package tornevel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.modules.liveroom.giftanim.biggift.BigGiftAnimDelegate;
import com.ixvivel.android.protocols.entity.GiftList;
import com.ixvivel.sdk.R;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.InputStream;
import java.util.Iterator;

public final class GiftSvgaPlayer {

    SVGAImageView svgaView;
    BaseActivity activity;
    private View inflatedView;
    private ViewStub stub;
    /**
     * Set by the owner after construction. When it is null, finish only hides.
     */
    public BigGiftAnimDelegate.AnimCallback animDelegate;
    /**
     * Set true at the start of play and cleared by stopSvga.
     */
    public boolean playing = false;

    public GiftSvgaPlayer(BaseActivity activity, ViewStub stub) {
        this.activity = activity;
        this.stub = stub;

        // inflatedView is always null here, so the stub is inflated once per instance whenever one
        // is given. With a null stub, svgaView stays null and play finishes at once with code 111.
        if (this.inflatedView == null && this.stub != null) {
            this.inflatedView = this.stub.inflate();
            this.svgaView = (SVGAImageView) this.inflatedView.findViewById(R.id.yc);
            this.svgaView.callback = new SvgaFinishCallback() {
                @Override
                public final void onComplete() {
                    GiftSvgaPlayer.this.finish();
                }
            };
        }

        // The loader goes onto the shared BitmapLoader.INSTANCE, so each new player replaces the
        // one installed before. Images load through Glide at 200 by 200, bypassing the memory
        // cache. Only a successful load reaches the callback, and returning false lets Glide
        // continue its default handling.
        BitmapLoader.INSTANCE.setLoader(new BitmapLoaderDelegate() {
            @Override
            public final void load(String url, final BitmapResult callback) {
                try {
                    Glide.with(SdkManager.getContext())
                            .load(url)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public final boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (callback != null) {
                                        callback.onResult(bitmap);
                                    }
                                    return false;
                                }

                                @Override
                                public final boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    if (callback != null && e != null) {
                                        e.getMessage();
                                    }
                                    return false;
                                }
                            })
                            .into(200, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        });
    }

    /**
     * 清掉礼物
     * 停止动画、隐藏SvgaView
     */
    public final void hide() {
        if (inflatedView == null) return;
        stopSvga();
        hideSvgaView();
    }

    private void stopSvga() {
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
        playing = false;
    }

    /**
     * Visibility is only changed while the activity is created; otherwise the view is left as it
     * is.
     */
    private void hideSvgaView() {
        if (!isActivityValid()) {
            return;
        }
        if (svgaView != null) {
            svgaView.setVisibility(View.GONE);
        }
    }

    /**
     * A null info or an activity that is not created leaves playing unchanged. Otherwise playing
     * is set before any check on the view or gift. The view stays gone until onParsed makes it
     * visible.
     */
    public final void play(ReceiveGiftInfo receiveGiftInfo) {
        if (receiveGiftInfo == null) {
            return;
        }
        if (!isActivityValid()) {
            return;
        }
        this.playing = true;
        hideSvgaView();
        final DynamicItemBuilder builder = buildDynamicItems(receiveGiftInfo);
        playSvga(receiveGiftInfo, builder);
    }

    /**
     * Each effect item is offered to all five helpers. A helper adds something only when the
     * item's key matches the one it handles, so an item with an unknown key adds nothing.
     */
    private DynamicItemBuilder buildDynamicItems(ReceiveGiftInfo receiveGiftInfo) {
        DynamicItemBuilder builder = new DynamicItemBuilder();
        if (receiveGiftInfo != null && receiveGiftInfo.effectItems != null) {
            Iterator<GiftList.EffectDynamicItem> iterator = receiveGiftInfo.effectItems.iterator();
            while (iterator.hasNext()) {
                GiftList.EffectDynamicItem item = iterator.next();
                addSenderHead(builder, item, receiveGiftInfo);
                addToHead(builder, item, receiveGiftInfo);
                addAvatarItems(builder, item, receiveGiftInfo);
                addBitmapItems(builder, item, receiveGiftInfo);
                addTextItems(builder, item, receiveGiftInfo);
            }
        }
        return builder;
    }

    /**
     * to_name takes sendUserBadge cut to 6 characters, sender_name takes sendUserName cut to 6,
     * and colored_sender_name takes sendUserName cut to 8. The first two are white and bold at
     * size 18. The third is size 32, white and bold at level 61 or above, and a fixed colour
     * below. An empty source string adds nothing.
     */
    private static void addTextItems(DynamicItemBuilder builder, GiftList.EffectDynamicItem item, ReceiveGiftInfo receiveGiftInfo) {
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }
        if (receiveGiftInfo != null) {
            if (item.key.equals("to_name") && !TextUtils.isEmpty(receiveGiftInfo.sendUserBadge)) {
                TextPaint namePaint = new TextPaint();
                namePaint.setTextSize(18.0f);
                namePaint.setColor(-1);
                namePaint.setFakeBoldText(true);
                builder.addText(StringUtils.truncate(receiveGiftInfo.sendUserBadge, 6), namePaint, "to_name");
            }
            if (item.key.equals("sender_name") && !TextUtils.isEmpty(receiveGiftInfo.sendUserName)) {
                TextPaint namePaint = new TextPaint();
                namePaint.setTextSize(18.0f);
                namePaint.setColor(-1);
                namePaint.setFakeBoldText(true);
                builder.addText(StringUtils.truncate(receiveGiftInfo.sendUserName, 6), namePaint, "sender_name");
            }
            if (item != null && item.key.equals("colored_sender_name")) {
                if (!TextUtils.isEmpty(receiveGiftInfo.sendUserName)) {
                    TextPaint coloredNamePaint = new TextPaint();
                    coloredNamePaint.setTextSize(32.0f);
                    if (receiveGiftInfo.sendUserLevel >= 61) {
                        coloredNamePaint.setColor(-1);
                        coloredNamePaint.setFakeBoldText(true);
                    } else {
                        coloredNamePaint.setColor(Color.parseColor("#d3be8b"));
                    }
                    builder.addText(StringUtils.truncate(receiveGiftInfo.sendUserName, 8), coloredNamePaint, "colored_sender_name");
                }
            }
        }
    }

    /**
     * Only send_text_bg is handled. Level 61 or above uses the frame from
     * LevelBadges.getLevelFrameRes; lower levels use a fixed drawable. The resource must be a
     * BitmapDrawable or the cast throws ClassCastException.
     */
    private void addBitmapItems(DynamicItemBuilder builder, GiftList.EffectDynamicItem item, ReceiveGiftInfo receiveGiftInfo) {
        BitmapDrawable bitmapDrawable = null;
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }
        if (receiveGiftInfo != null) {
            if (item.key.equals("send_text_bg")) {
                if (receiveGiftInfo.sendUserLevel >= 61) {
                    bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(LevelBadges.getLevelFrameRes(receiveGiftInfo.sendUserLevel));
                } else if (receiveGiftInfo.sendUserLevel < 61) {
                    bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.m2);
                }
                if (bitmapDrawable != null) {
                    builder.addBitmap(bitmapDrawable.getBitmap(), "send_text_bg");
                }
            }
        }
    }

    /**
     * sender_avatar resolves a path from avatarDecortaion and to_avatar from giftTag, both through
     * VipAvatarConfigManager, then loads it through the SDK service. The bitmap is added only from
     * onSuccess, only if it is not recycled and the activity is still created. A failed load adds
     * nothing.
     */
    private void addAvatarItems(final DynamicItemBuilder builder, GiftList.EffectDynamicItem item, ReceiveGiftInfo receiveGiftInfo) {
        String avatarPicPath = null;
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }
        if (receiveGiftInfo != null) {
            if (item.key.equals("sender_avatar")) {
                avatarPicPath = VipAvatarConfigManager.InstanceHolder.getInstance().getAvatarPicPath(receiveGiftInfo.avatarDecortaion, false);
                if (!TextUtils.isEmpty(avatarPicPath)) {
                    SdkManager.getService().loadImage(avatarPicPath, new EmptyImageLoadListener() {
                        @Override
                        public final void onSuccess(String url, Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (builder != null && isActivityValid()) {
                                    builder.addBitmap(bitmap, "sender_avatar");
                                }
                            }
                        }

                        @Override
                        public final void onFailure(String url) {
                        }
                    });
                }
            }

            if (item.key.equals("to_avatar")) {
                avatarPicPath = VipAvatarConfigManager.InstanceHolder.getInstance().getAvatarPicPath(receiveGiftInfo.giftTag, false);
                if (!TextUtils.isEmpty(avatarPicPath)) {
                    SdkManager.getService().loadImage(avatarPicPath, new EmptyImageLoadListener() {
                        @Override
                        public final void onSuccess(String url, Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (builder != null && isActivityValid()) {
                                    builder.addBitmap(bitmap, "to_avatar");
                                }
                            }
                        }

                        @Override
                        public final void onFailure(String url) {
                        }
                    });
                }
            }
        }
    }

    /**
     * sender_head gets the sender image URL resized to 200 by 200. The builder is given the URL,
     * not a bitmap.
     */
    private static void addSenderHead(DynamicItemBuilder builder, GiftList.EffectDynamicItem item, ReceiveGiftInfo receiveGiftInfo) {
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }
        if (receiveGiftInfo != null && !TextUtils.isEmpty(receiveGiftInfo.sendUserImageUrl) && item.key.equals("sender_head")) {
            builder.addImageUrl(ServerUrls.buildResizedImageUrl(receiveGiftInfo.sendUserImageUrl, 200, 200), "sender_head");
        }
    }

    /**
     * to_head does the same with sendUserTag, and requires it to pass both emptiness checks.
     */
    private static void addToHead(DynamicItemBuilder builder, GiftList.EffectDynamicItem item, ReceiveGiftInfo receiveGiftInfo) {
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }
        if (receiveGiftInfo != null && !TextUtils.isEmpty(receiveGiftInfo.sendUserTag) && item.key.equals("to_head") && StringUtils.isNotEmpty(receiveGiftInfo.sendUserTag)) {
            builder.addImageUrl(ServerUrls.buildResizedImageUrl(receiveGiftInfo.sendUserTag, 200, 200), "to_head");
        }
    }

    /**
     * Checks in order, finishing and reporting at the first failure: a missing view, info or
     * extraInfo gives code 111; no gift for giftId in GiftListManager gives 222; no SVGA stream
     * gives 444 and deletes the stored resource. finish runs before each report, so the next gift
     * is requested either way.
     */
    private void playSvga(final ReceiveGiftInfo receiveGiftInfo, final DynamicItemBuilder builder) {
        Logger.logDebug("SvgaAnimPlayer", "startSvgaAnim");
        if (this.svgaView == null || receiveGiftInfo == null || receiveGiftInfo.extraInfo == null) {
            finish();
            reportPlayFail("111", "null view/info/effectResUrl");
            Logger.logDebug("SvgaAnimPlayer", "null view/info/effectResUrl");
            return;
        }
        final GiftResEntity gift = GiftListManager.InstanceHolder.getInstance().getGiftById(receiveGiftInfo.giftId);
        if (gift == null) {
            finish();
            reportPlayFail("222", "null giftResEntity");
            Logger.logDebug("SvgaAnimPlayer", "null giftResEntity");
            return;
        }
        SvgaParser svgaParser = new SvgaParser(this.activity);
        InputStream svgaStream = gift.getSVGAInputStream(this.activity);
        if (svgaStream == null) {
            finish();
            gift.deleteSelfSVGARes(this.activity);
            Logger.logDebug("SvgaAnimPlayer", "null stream");
            reportPlayFail("444", "null stream");
            return;
        }
        // Parse options are derived from extraInfo by SvgaParser.buildOptions. The builder
        // captured here is the one filled in play.
        svgaParser.parse(svgaStream, SvgaParser.buildOptions(receiveGiftInfo.extraInfo), new SvgaParser.ParseCallback() {
            @Override
            public final void onParsed(VideoItem videoItem) {
                if (builder == null || svgaView == null) {
                    return;
                }
                // A parse that yields zero frames is handled like a broken file: finish, report
                // code 555 and delete the stored resource.
                if (videoItem.frames == 0) {
                    GiftSvgaPlayer.this.finish();
                    GiftSvgaPlayer.reportPlayFail("555", "Frames 0");
                    if (gift != null) {
                        gift.deleteSelfSVGARes(GiftSvgaPlayer.this.activity);
                    }
                    return;
                }
                // The drawable joins the parsed video with the dynamic items. Completion then
                // reaches finish through the view callback set in the constructor.
                SvgaDrawable drawable = new SvgaDrawable(videoItem, builder);
                svgaView.setImageDrawable(drawable);
                svgaView.setVisibility(View.VISIBLE);
                svgaView.startAnimation();
            }

            @Override
            public final void onError() {
                // A parse error finishes, reports with an empty code and message, and deletes the
                // stored resource.
                GiftSvgaPlayer.this.finish();
                GiftSvgaPlayer.reportPlayFail("", "");
                Logger.logDebug("SvgaAnimPlayer", "error parse");
                if (gift != null) {
                    gift.deleteSelfSVGARes(GiftSvgaPlayer.this.activity);
                }
            }
        });
    }

    final boolean isActivityValid() {
        return this.activity != null && this.activity.isCreated();
    }

    /**
     * Shared exit for completion and every failure path in playSvga. hide stops and hides the view
     * first, then animDelegate, when set, is asked for the next gift.
     */
    final void finish() {
        hide();
        if (this.animDelegate != null) {
            this.animDelegate.requestNext();
        }
    }

    /**
     * Sends an svga_play_fail event with the given code and message through AppLogReporter, using
     * the SDK context.
     */
    static void reportPlayFail(String code, String message) {
        AppLogReporter.reportErrorEvent(SdkManager.getContext(), "svga_play_fail", null, code, message);
    }

}
