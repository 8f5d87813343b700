/*
 * Listener for a dialog button that only dismisses the dialog passed to onClick. The handler it
 * holds is never read here.
 */
package com.talvovik.hdvideodownloader;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MainResponseHandler handler;

    DismissClickListener(MainResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
