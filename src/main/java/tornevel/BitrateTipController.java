/*
 * Shows and hides a prompt asking the viewer to switch stream bitrate in a live room video.
 * showTipTask checks the host's cached stream mode and shows tipView on the UI thread only when
 * the user picked a fixed mode above 360 pixels and the video has neither rendered nor paused; it
 * then records lastShownTime and reports a "show" event. The confirm button calls confirm, which
 * hides the tip, resets the stream mode, sets confirmed and reports "determine", while the close
 * button only hides. hide also removes any pending showTipTask from handler, so hiding before the
 * delay cancels the show.
 */
package tornevel;

import android.os.Looper;
import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.liveroom.video.VideoShowDelegate;
import com.ixvivel.sdk.R;

public final class BitrateTipController {

    /**
     * Main-looper handler; hide removes showTipTask only from this handler, so the task must be
     * posted here for that cancellation to work.
     */
    public SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    View tipView = null;
    BaseActivity activity;
    public long lastShownTime = 0;
    public boolean confirmed = false;
    VideoShowDelegate videoShow;
    public final Runnable showTipTask = new Runnable() {
        @Override
        public void run() {
            if(videoShow == null || activity == null){
                return;
            }
            StreamModeInfo streamModeInfo = videoShow.getHostCache();
            // Example: a user mode of 720 pixels with auto off gives needShow true; exactly 360,
            // or auto on, gives false.
            boolean needShow = streamModeInfo != null && (streamModeInfo.getUserMode() != null && streamModeInfo.getUserMode().pixel > 360 && !streamModeInfo.isAuto());
            if(videoShow.hasRendered || !needShow || videoShow.isPaused()){
                return;
            }
            // The checks above run on the handler's thread; the view change is posted to the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(tipView != null){
                        tipView.setVisibility(View.VISIBLE);
                    }
                    lastShownTime = System.currentTimeMillis();
					AppLogReporter.reportClickEvent(SdkManager.getContext(), String.valueOf(videoShow.getCurrentUserId()), "liveroom", "switch_bitrate", "show", null, null);
                }
            });
        }
    };

    public BitrateTipController(BaseActivity activity, View tipView, VideoShowDelegate videoShow) {
        this.activity = activity;
        this.videoShow = videoShow;
        this.tipView = tipView;
        if(this.tipView != null){
            // Both buttons are looked up inside tipView, so they are wired only when a tip view is
            // given.
            this.tipView.findViewById(R.id.a3b).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
            this.tipView.findViewById(R.id.a3a).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
    }

    synchronized void confirm() {
        // Hiding first also cancels any pending show before the stream mode is reset; confirmed
        // stays false when videoShow is null.
        hide();
        if(videoShow != null) {
            videoShow.resetStreamMode();
            confirmed = true;
			AppLogReporter.reportClickEvent(SdkManager.getContext(), String.valueOf(videoShow.getCurrentUserId()), "liveroom", "switch_bitrate", "determine", null, null);
        }
    }

    public final void hide() {
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(tipView != null){
                        tipView.setVisibility(View.GONE);
                    }
                }
            });
        }
        if(handler != null) {
            handler.removeCallbacks(showTipTask);
        }
    }
}
