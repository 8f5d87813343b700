/*
 * Rewrites the handler activity's last query to the mobile host and opens it.
 */
package com.talvovik.hdvideodownloader;

import android.content.DialogInterface;

/**
 * Positive button of the Twitter suggestion dialog: opens the mobile version of the page.
 */
class TryItClickListener implements DialogInterface.OnClickListener {
    final MainResponseHandler handler;

    TryItClickListener(MainResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        handler.activity.openUrl(handler.activity.lastQuery.replaceFirst("//(www\\.)?twitter\\.com", "//mobile.twitter.com"));
    }
}
