/*
 * Starts the first row's download: it points the dialog's active layouts and URL at row 0, swaps
 * the buttons for the progress view and fetches the playlist. DialogHandler then calls
 * downloadStreams with the parsed links.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.HttpRequest;

class FirstDownloadRunnable implements Runnable {

    final FirstDownloadListener listener;

    FirstDownloadRunnable(FirstDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.activeButtonsLayout = listener.dialog.firstButtonsLayout;
        listener.dialog.activeProgressLayout = listener.dialog.firstProgressLayout;
        listener.dialog.activeFinalLayout = listener.dialog.firstFinalLayout;
        // activeUrl must be set before the request, because downloadStreams resolves relative
        // links against it.
        listener.dialog.activeUrl = listener.dialog.videoUrls.get(0);
        listener.dialog.activeButtonsLayout.setVisibility(View.GONE);
        listener.dialog.activeProgressLayout.setVisibility(View.VISIBLE);

        new HttpRequest(listener.dialog.handler, 0).execute(listener.dialog.activeUrl, "get", "");
    }
}
