/*
 * Moves the activity's web view one step back in its history on a click, and does nothing when
 * there is no earlier page.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final MainActivity activity;

    BackButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
