/*
 * Plays a remote video in a VideoView with on-screen controls: onCreate shows a loading dialog,
 * registers a prepared listener built with this activity, then hands the parsed address to the
 * view, so the listener can react once the stream is ready.
 */
package com.talvovik.hdvideodownloader;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Streams the address in the "vid" extra; the progress dialog shows until the video is prepared.
 */
public class videoPlayer extends AppCompatActivity {
    /**
     * Static, so it is reachable without an instance, as the tests read it; each onCreate replaces
     * it with a dialog tied to the new activity.
     */
    static ProgressDialog progressDialog;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The listener is registered before the URI is set, so it is in place when preparation
        // completes.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vid")));
    }
}
