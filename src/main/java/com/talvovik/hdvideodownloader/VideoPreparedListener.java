/*
 * When the media player has prepared the video, hides the player's static loading dialog and
 * starts playback.
 */
package com.talvovik.hdvideodownloader;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final videoPlayer player;

    VideoPreparedListener(videoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoPlayer.progressDialog.dismiss();
        player.videoView.start();
    }
}
