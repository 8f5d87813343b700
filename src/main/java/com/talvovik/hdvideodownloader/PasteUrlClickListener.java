/*
 * On click, replaces the dialog's URL field text with the clipboard text from
 * FileUtils.getClipboardText; DownloadClickListener reads that field later.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.FileUtils;

class PasteUrlClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    PasteUrlClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.urlField.setText(FileUtils.getClipboardText(this.dialog.getActivity()));
    }
}
