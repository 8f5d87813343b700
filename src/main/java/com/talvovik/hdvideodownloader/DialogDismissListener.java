/*
 * Dialog button handler that dismisses the DialogInterface passed to onClick, whose parameter name
 * shadows the stored field.
 */
package com.talvovik.hdvideodownloader;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final DownloadItemFragment dialog;

    DialogDismissListener(DownloadItemFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        dialog.dismiss();
    }
}
