/*
 * Plays the download: the saved file through FileUtils.playVideo when the dialog is marked
 * completed, otherwise the URL in the app's videoPlayer activity.
 */
package com.talvovik.hdvideodownloader;

import android.content.Intent;

import com.talvovik.hdvideodownloader.util.FileUtils;

class StreamPlayTask implements Runnable {
    final StreamClickListener listener;

    StreamPlayTask(StreamClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (this.listener.dialog.completed) {
            FileUtils.playVideo(this.listener.dialog.filePath, this.listener.dialog.getActivity());
            return;
        }
        try {
            Intent mVideoIntent = new Intent(this.listener.dialog.getActivity(), videoPlayer.class);
            mVideoIntent.putExtra("vid", this.listener.dialog.url);
            this.listener.dialog.getActivity().startActivity(mVideoIntent);
        } catch (Exception e) {
            // If the player activity cannot be started, the URL goes to FileUtils.playVideo
            // instead.
            FileUtils.playVideo(this.listener.dialog.url, this.listener.dialog.getActivity());
        }
    }
}
