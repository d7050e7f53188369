/*
 * Frame layout that inflates a tag layout holding a container, a title, a cover image and an icon,
 * and fills them through chainable setters. Icon and cover go through the SDK service's image
 * loader, while the container background is fetched as a bitmap with Glide. Every setter ignores
 * empty input and keeps whatever was shown before.
 */
package com.ixvivel.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvivel.sdk.R;

import tornevel.SdkManager;

public class RecommendTagView extends FrameLayout {

    private LinearLayout container;
    private ImageView coverView;
    private TextView titleView;
    private ImageView iconView;

    public RecommendTagView(Context context) {
        this(context, null);
    }

    public RecommendTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_tag, this);
        container = (LinearLayout) findViewById(R.id.recommend_tag_container);
        titleView = (TextView) findViewById(R.id.recommend_tag_title);
        coverView = (ImageView) findViewById(R.id.recommend_tag_cover);
        iconView = (ImageView) findViewById(R.id.recommend_tag_icon);
    }

    public final RecommendTagView setIconUrl(String url) {
        // The icon is made visible only when a url is given; an empty url leaves its visibility as
        // the layout set it.
        if (!TextUtils.isEmpty(url)) {
            iconView.setVisibility(VISIBLE);
            SdkManager.getService().loadImage(url, iconView, 0);
        }
        return this;
    }

    public final RecommendTagView setCoverUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            SdkManager.getService().loadImage(url, coverView, 0);
        }
        return this;
    }

    public final RecommendTagView setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    public final void setBackgroundUrl(final String url) {
        // The container's tag holds the last requested url, so repeating the same url starts no
        // new load.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, (String) container.getTag())) {
            container.setTag(url);
            SimpleTarget<Bitmap> listener = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap result, GlideAnimation<? super Bitmap> animation) {
                    // Comparing with the tag again drops a bitmap that arrives after a newer url
                    // was requested, so a slow earlier load cannot replace a later background.
                    if (result != null && TextUtils.equals(container.getTag().toString(), url)) {
                        container.setBackground(new BitmapDrawable(RecommendTagView.this.getContext().getResources(), result));
                    }
                }
            };
            Glide.with(getContext()).load(url).asBitmap().into(listener);
        }
    }
}
