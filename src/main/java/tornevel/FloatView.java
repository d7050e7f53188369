/*
 * Builds a floating player frame out of stacked children: the render view inset by half the
 * margin, a blurred host picture layer with a centred two-image container, a bottom message line
 * and a close mark at the top end. setParams applies position and size from one FloatViewParams
 * object, and both dragging and pinching change that same object in place. onTouchEvent passes
 * every event to the scale detector and tracks one gesture from down to up. A move beyond the
 * touch slop drags the window within the screen, while a second finger turns the gesture into a
 * pinch that resizes it through onScale.
 */
package tornevel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.android.common.view.recycleimage.RecyclingImageView;
import com.ixvivel.android.modules.liveroom.float_window.LiveLoadingView;
import com.ixvivel.sdk.R;

import butterknife.ButterKnife;
import tv.danmaku.ijk.media.nono.widget.VideoTextureRenderView;

/**
 * The small floating player window, laid over the activity's content at the place and size in
 * its params. It shows the video through renderView, the blurred host picture while loading, and
 * a message line. A tap reports onVideoStop, the close mark onVideoStart, the end of a drag
 * onVideoPause and the end of a pinch onVideoResume.
 */
public class FloatView extends FrameLayout {
    public final Context context;
    public final VideoTextureRenderView renderView;
    public final VideoTextureRenderView.TextureListener textureListener;
    public final LiveLoadingView loadingView;
    private final TextView messageView;
    private FloatViewParams params;
    private PlayerEventListener listener;
    /**
     * Receives every touch event before the switch, so a pinch can be recognised at any point of a
     * gesture.
     */
    private final ScaleGestureDetector scaleDetector;
    /**
     * The distance in pixels a finger must travel before a press counts as a drag. It also serves
     * as the close mark's side padding.
     */
    private final int touchSlop;
    /**
     * The raw screen point and the window position at the down event. Each move is applied
     * relative to both, so the window follows the finger without drift.
     */
    private float downX, downY;
    private int downPositionX, downPositionY;
    /**
     * Gesture flags, reset on every down. At up, a pinch outranks a drag.
     */
    private boolean dragging;
    private boolean scaling;

    /** Clears the message line some time after it was set. */
    public final Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            messageView.setText("");
        }
    };

    public FloatView(Activity activity, FloatViewParams params, VideoTextureRenderView.TextureListener textureListener) {
        super(activity);
        this.context = activity;
        this.textureListener = textureListener;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);

        renderView = new VideoTextureRenderView(activity);
        // Half the margin on each side means the video is videoViewMargin narrower and shorter
        // than the frame. For example, a width of 300 with a margin of 20 gives a 280-wide video,
        // which matches the subtraction in onScale's height formula.
        int margin = params.videoViewMargin / 2;
        LayoutParams renderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        renderParams.setMargins(margin, margin, margin, margin);
        addView(renderView, renderParams);
        renderView.addListener(textureListener);

        RelativeLayout blurLayout = new RelativeLayout(activity);
        blurLayout.setId(R.id.p8);
        RecyclingImageView blurImage = new RecyclingImageView(activity);
        blurImage.setId(R.id.p7);
        blurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurLayout.addView(blurImage, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout animContainer = new LinearLayout(activity);
        animContainer.setId(R.id.p6);
        ImageView leftDot = new ImageView(activity);
        leftDot.setId(R.id.mj);
        animContainer.addView(leftDot);
        ImageView rightDot = new ImageView(activity);
        rightDot.setId(R.id.mk);
        animContainer.addView(rightDot);
        RelativeLayout.LayoutParams animParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        animParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        blurLayout.addView(animContainer, animParams);
        addView(blurLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new LiveLoadingView(activity, null);
        // ButterKnife fills loadingView's view fields from the views of this frame, which is why
        // the ids above are set; showEnded relies on those fields.
        ButterKnife.bind(loadingView, this);
        // With an empty host picture nothing is loaded and the blur layer stays blank.
        if (!TextUtils.isEmpty(params.hostPic)) {
            ImageLoader.getInstance().loadUrlImage(params.hostPic, blurImage);
        }

        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView closeView = new TextView(activity);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(touchSlop, 0, touchSlop, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                FloatViewParams p = FloatView.this.params;
                // The new width is the old width times the scale factor, clamped to
                // minWidth..maxWidth, and the height keeps the video's ratio plus the margin. For
                // example, 300 × 1.2 = 360, clamped to a maxWidth of 340; with margin 20 and ratio
                // 0.5625 the height is 320 × 0.5625 + 20 = 200. The position is unchanged, so the
                // window grows right and down.
                int width = Math.max(p.minWidth, Math.min(p.maxWidth, (int) (p.width * detector.getScaleFactor())));
                p.width = width;
                p.contentWidth = width;
                p.height = (int) ((width - p.videoViewMargin) * p.ratio) + p.videoViewMargin;
                setParams(p);
                return true;
            }
        });
        setParams(params);
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public FloatViewParams getParams() {
        return params;
    }

    /** Moves and sizes the window as the params say. */
    public void setParams(FloatViewParams params) {
        this.params = params;
        // The position is expressed as left and top margins, so it takes effect inside a parent
        // that honours margins.
        LayoutParams layoutParams = new LayoutParams(params.width, params.height);
        layoutParams.leftMargin = params.positionX;
        layoutParams.topMargin = params.positionY;
        setLayoutParams(layoutParams);
    }

    /** An empty message clears the line; any other is cleared again after 3 s. */
    public void setLoadingMessage(String message) {
        loadingView.loadingMessage = message;
        messageView.setText(message);
        // Any pending clear is dropped first, so a new message gets its full 3 s instead of being
        // cut short by an earlier timer.
        removeCallbacks(delayedTask);
        if (!TextUtils.isEmpty(message)) {
            postDelayed(delayedTask, 3000);
        }
    }

    /** The stream has stopped: the video gives way to the blurred host picture. */
    public void showEnded() {
        renderView.setVisibility(INVISIBLE);
        loadingView.loadingBlurLayout.setVisibility(VISIBLE);
        loadingView.loadingImageView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downPositionX = params.positionX;
                downPositionY = params.positionY;
                dragging = false;
                scaling = false;
                break;
            // A second finger marks the gesture as a pinch, and the move branch then stops
            // dragging for the rest of it.
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once the slop has been passed, dragging stays true, so later small moves still
                // move the window.
                if (!scaling && (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    // The position is clamped so the window stays on screen. For example, with a
                    // screen width of 1080, a width of 300, a start of 900 and dx 100, the result
                    // is min(780, 1000) = 780. The vertical limit also subtracts the status bar
                    // height.
                    params.positionX = Math.max(0, Math.min(params.screenWidth - params.width, downPositionX + (int) dx));
                    params.positionY = Math.max(0, Math.min(params.screenHeight - params.statusBarHeight - params.height, downPositionY + (int) dy));
                    setParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (scaling) {
                        listener.onVideoResume();
                    } else if (dragging) {
                        listener.onVideoPause();
                    } else {
                        listener.onVideoStop();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
