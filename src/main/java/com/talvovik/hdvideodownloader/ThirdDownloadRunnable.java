/*
 * Starts the third of the M3u8 dialog's downloads. It points the dialog's shared active layouts
 * and URL at the third set before sending the request. The reply therefore reaches the handler
 * while those fields still name the third set.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.HttpRequest;

class ThirdDownloadRunnable implements Runnable {
    final ThirdDownloadListener listener;

    ThirdDownloadRunnable(ThirdDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the third layout set the active one, swaps its buttons for its progress view, then
     * sends a GET for videoUrls entry 2 that reports to the dialog's handler.
     */
    public void run() {
        this.listener.dialog.activeButtonsLayout = this.listener.dialog.thirdButtonsLayout;
        this.listener.dialog.activeProgressLayout = this.listener.dialog.thirdProgressLayout;
        this.listener.dialog.activeFinalLayout = this.listener.dialog.thirdFinalLayout;
        // Index 2 is the third URL. videoUrls must hold at least three entries, or get throws
        // IndexOutOfBoundsException.
        this.listener.dialog.activeUrl = this.listener.dialog.videoUrls.get(2);
        this.listener.dialog.activeButtonsLayout.setVisibility(View.GONE);
        this.listener.dialog.activeProgressLayout.setVisibility(View.VISIBLE);
        // The "get" method with an empty user agent makes HttpRequest send a plain GET without
        // setting User-Agent. The body comes back as message 0.
        new HttpRequest(this.listener.dialog.handler, 0).execute(this.listener.dialog.activeUrl, "get", "");
    }
}
