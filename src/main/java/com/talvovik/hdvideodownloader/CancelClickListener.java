/*
 * Dismisses the window of the given DownloadDialog when its button is clicked; nothing else is
 * done.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    CancelClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.getDialog().dismiss();
    }
}
