/*
 * On click, hands the dialog's URL field and its activity to FileUtils.copyToClipboard, which does
 * the copying.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.FileUtils;

class CopyUrlClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    CopyUrlClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        FileUtils.copyToClipboard(this.dialog.getActivity(), this.dialog.urlField);
    }
}
