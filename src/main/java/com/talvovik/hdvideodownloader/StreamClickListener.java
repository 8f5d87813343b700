/*
 * On click, asks for storage write permission through a PermissionRequest stored on the dialog and
 * passes StreamPlayTask as its callback, so playback starts only through that request.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.view.View;

import com.talvovik.hdvideodownloader.util.PermissionRequest;

class StreamClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    StreamClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Runnable callback = new StreamPlayTask(this);
        this.dialog.permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, this.dialog.PERMISSION_REQUEST_CODE);
        this.dialog.permissionRequest.request(this.dialog.getActivity());
    }
}
