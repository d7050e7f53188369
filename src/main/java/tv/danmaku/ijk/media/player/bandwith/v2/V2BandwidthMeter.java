/*
 * Adapts the player's transfer callbacks into an adaptive-bitrate controller and passes that
 * controller's bandwidth samples on to registered listeners. setmMediaPlayer must be called before
 * the fragment callbacks, getBitrateEstimate or do_abandonRulesCheck, because it creates the
 * controller they all use. The fragment-loading and fragment-loaded events switch a flag that
 * gates abandon-rule checks. The controller pulls the current fragment's progress and the cached
 * audio duration from the player through a callback.
 */
package tv.danmaku.ijk.media.player.bandwith.v2;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.bandwith.BandwidthMeter;
import tv.danmaku.ijk.media.player.bandwith.BaseBandwidthMeter;

public class V2BandwidthMeter extends BaseBandwidthMeter implements IMediaPlayer.OnTransferListener {
    private AbrController abrController;
    private Hls hls;
    /**
     * Set to true by a fragment-loading event and back to false by the matching loaded event.
     */
    private boolean checkAbandonToogle = false;

    private IjkMediaPlayer mp = null;

    public V2BandwidthMeter(Hls hls, Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        this.hls = hls;
        if (eventHandler != null && eventListener != null) {
            addEventListener(eventHandler, eventListener);
        }
    }

    public void setmMediaPlayer(IMediaPlayer mMediaPlayer) {
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer) {
            this.mp = (IjkMediaPlayer) mMediaPlayer;
        }
        // A new controller is built on each call, so any estimate held by the previous one is
        // dropped.
        abrController = new AbrController(hls);
        abrController.setABRCallback(new AbrController.ABRCallback() {
            @Override
            public long getTSLoadedBytes() {
                long value = 0;
                if (mp != null) {
                    JSONObject json = null;
                    try {
                        // Parses the player's JSON load state; if the "loaded" key is absent,
                        // optLong yields 0.
                        json = new JSONObject(mp.getCurFragLoadState());
                        value = json.optLong("loaded");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return value;
            }

            @Override
            public long getTSTotalBytes() {
                long value = 0;
                if (mp != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(mp.getCurFragLoadState());
                        value = json.optLong("total");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return value;
            }

            @Override
            public long getBufferStarvationDelay() {
                long value = 0;
                if (mp != null) {
                    // Cached audio duration serves as the starvation delay, and stays 0 when no
                    // player is attached.
                    value = mp.getAudioCachedDuration();
                }
                return value;
            }

            @Override
            public void onBandwidthSample(String url, long size, long duration, double estimate) {
                notifyBandwidthSample(url, size, duration, estimate);
            }
        });
    }

    @Override
    public void onFragmentLoading(String jsonObject) {
        checkAbandonToogle = true;
        try {
            JSONObject json = new JSONObject(jsonObject);
            long f_val = json.optLong("duration");
            String url = json.optString("url");
            // The duration is divided by 1000 with integer division, so 2500 becomes 2; the first
            // argument is always 0.
            abrController.onFragLoading(0, f_val/1000, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentLoaded(long length, String jsonObject) {
        checkAbandonToogle = false;
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The passed-in length is replaced by the JSON "total" value, which becomes 0 if the
            // key is absent.
            length = json.optLong("total");
            abrController.onFragLoaded(length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public double getBitrateEstimate() {
        return abrController.getEstimate();
    }

    /**
     * Returns the controller's abandon verdict only while a fragment is loading, and -1 otherwise.
     */
    public int do_abandonRulesCheck(){
        if(checkAbandonToogle){
            return abrController._abandonRulesCheck();
        }
        return -1;
    }
}
