/*
 * Shows debugging details of the current stream in a TableLayout. These are the room, the video
 * size, the load cost, the preconnect flag and, for an IjkMediaPlayer, decoder, fps and cache
 * figures. setPlayer starts or stops a self-reposting refresh loop on the main thread. The public
 * fields are read on every tick, so values set by the caller appear within 500 ms.
 */
package tornevel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Play info of the current stream, shown in the video HUD table every 500 ms while a player is
 * set.
 */
public final class PlaybackSession {
    private final Context context;
    private final TableLayout table;
    /**
     * Posting to the main looper keeps all table changes on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer player;

    public int roomId;
    public int videoWidth;
    public int videoHeight;
    public long prepareCost;
    public boolean usedPreConn2;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The player is read once per tick. If it is null, the runnable returns without
            // reposting, which ends the loop.
            IMediaPlayer current = player;
            if (current == null) {
                return;
            }
            // The table is rebuilt from scratch on each tick, so rows never pile up.
            table.removeAllViews();
            addRow("room", String.valueOf(roomId));
            addRow("size", videoWidth + "x" + videoHeight);
            addRow("load cost", prepareCost + " ms");
            addRow("preconn", String.valueOf(usedPreConn2));
            if (current instanceof IjkMediaPlayer) {
                IjkMediaPlayer ijk = (IjkMediaPlayer) current;
                // A decoder value of 2 is labelled MediaCodec; any other value is labelled
                // avcodec.
                addRow("vdec", ijk.getVideoDecoder() == 2 ? "MediaCodec" : "avcodec");
                addRow("fps", ijk.getVideoNetworkFramesPerSecond() + " / " + ijk.getVideoOutputFramesPerSecond());
                addRow("v-cache", ijk.getVideoCachedPackets() + " packets");
                addRow("a-cache", ijk.getAudioCachedPackets() + " packets");
            }
            // Reposting itself makes the loop run every 500 ms until the player is cleared.
            handler.postDelayed(this, 500);
        }
    };

    public PlaybackSession(Context context, TableLayout table) {
        this.context = context;
        this.table = table;
    }

    private void addRow(String name, String value) {
        TableRow row = new TableRow(context);
        TextView nameView = new TextView(context);
        nameView.setText(name);
        TextView valueView = new TextView(context);
        valueView.setText(value);
        row.addView(nameView);
        row.addView(valueView);
        table.addView(row);
    }

    public void setPlayer(IMediaPlayer player) {
        this.player = player;
        // Removing any pending tick first ensures only one loop runs after repeated setPlayer
        // calls.
        handler.removeCallbacks(refresh);
        if (player != null) {
            // The first refresh is posted without delay, so the table fills at once.
            handler.post(refresh);
        }
    }
}
