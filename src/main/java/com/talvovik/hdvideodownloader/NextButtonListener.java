/*
 * Moves the activity's web view one page forward in its history on a click, and does nothing when
 * there is no later page.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class NextButtonListener implements View.OnClickListener {
    final MainActivity activity;

    NextButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }

    }
}
