/*
 * Cancel button handler that closes the M3u8DownloadDialog it was built with, through
 * getDialog().dismiss().
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class CancelListener implements View.OnClickListener {

    final M3u8DownloadDialog dialog;

    CancelListener(M3u8DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.getDialog().dismiss();
    }
}
