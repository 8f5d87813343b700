/*
 * Starts the second row's download: it points the dialog's active layouts and URL at row 1, swaps
 * the buttons for the progress view and fetches the playlist. DialogHandler then calls
 * downloadStreams with the parsed links.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.HttpRequest;

class SecondDownloadRunnable implements Runnable {

    final SecondDownloadListener listener;

    SecondDownloadRunnable(SecondDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.activeButtonsLayout = listener.dialog.secondButtonsLayout;
        listener.dialog.activeProgressLayout = listener.dialog.secondProgressLayout;
        listener.dialog.activeFinalLayout = listener.dialog.secondFinalLayout;
        // get(1) needs at least two links; the second row is shown only when there are two.
        listener.dialog.activeUrl = listener.dialog.videoUrls.get(1);
        listener.dialog.activeButtonsLayout.setVisibility(View.GONE);
        listener.dialog.activeProgressLayout.setVisibility(View.VISIBLE);
        new HttpRequest(listener.dialog.handler, 0).execute(listener.dialog.activeUrl, "get", "");
    }
}
