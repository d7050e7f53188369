/*
 * Plain holder for the views that its view binder fills in through the @Bind fields, together with
 * enter and exit animations, a message and a context. The fields are public so that the binder,
 * which only assigns them, can reach them directly.
 */
package com.ixvivel.android.modules.liveroom.float_window;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.sdk.R;

public class LiveLoadingView {
    @Bind(R.id.p8)
    public RelativeLayout loadingBlurLayout;
    @Bind(R.id.p7)
    public RecyclingImageView loadingImageView;
    @Bind(R.id.p6)
    public View mAnimContainerView;
    @Bind(R.id.mj)
    public ImageView mLoadingLeftIv;
    @Bind(R.id.mk)
    public ImageView mLoadingRightIv;
    public Animation animationIn;
    public Animation animationOut;
    public String loadingMessage = null;
    public Context context;

    /**
     * Stores only the context and message; the bound view fields and both animations stay null
     * until other code assigns them.
     */
    public LiveLoadingView(Context context, String msg) {
        this.context = context;
        this.loadingMessage = msg;
    }
}
