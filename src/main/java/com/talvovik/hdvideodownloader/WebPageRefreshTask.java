package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.HttpRequest;

class WebPageRefreshTask implements Runnable {
    final ThirdDownloadListener page;

    WebPageRefreshTask(ThirdDownloadListener page) {
        this.page = page;
    }

    /**
     * Makes the third layout set the active one, swaps its buttons for its progress view, then
     * sends a GET for videoUrls entry 2 that reports to the dialog's handler.
     */
    public void run() {
        this.page.dialog.activeButtonsLayout = this.page.dialog.thirdButtonsLayout;
        this.page.dialog.activeProgressLayout = this.page.dialog.thirdProgressLayout;
        this.page.dialog.activeFinalLayout = this.page.dialog.thirdFinalLayout;
        this.page.dialog.activeUrl = (String) this.page.dialog.videoUrls.get(2);
        this.page.dialog.activeButtonsLayout.setVisibility(View.GONE);
        this.page.dialog.activeProgressLayout.setVisibility(View.VISIBLE);
        new HttpRequest(this.page.dialog.handler, 0).execute(this.page.dialog.activeUrl, "get", "");
    }
}
