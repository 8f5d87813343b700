/*
 * Mirrors page-load progress from the web view in the activity's toolbar. Each update is copied
 * onto the progress bar, and the back and next buttons are drawn at full alpha when the web view
 * can go that way, or dimmed to 0.7 when it cannot.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClientListener extends WebChromeClient {

    final MainActivity activity;

    ChromeClientListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public View getVideoLoadingProgressView() {

            return super.getVideoLoadingProgressView();

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        activity.progressBar.setProgress(newProgress);

        if (activity.webView.canGoBack()) {
            activity.backButton.setAlpha(1.0f);
        } else {
            activity.backButton.setAlpha(0.7f);
        }

        if (activity.webView.canGoForward()) {
            activity.nextButton.setAlpha(1.0f);
        } else {
            activity.nextButton.setAlpha(0.7f);
        }

    }

}
