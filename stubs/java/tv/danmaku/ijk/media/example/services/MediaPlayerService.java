// Stand-in for the ijkplayer example's tv.danmaku.ijk.media.example.services.MediaPlayerService
// (not available): holds the player handed to the background service.
package tv.danmaku.ijk.media.example.services;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService {
    private static IMediaPlayer mediaPlayer;

    public static void setMediaPlayer(IMediaPlayer player) {
        mediaPlayer = player;
    }
}
