/*
 * On click, asks for storage write permission through a new PermissionRequest whose callback,
 * DirectoryPermissionTask, opens the dialog's folder chooser.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.view.View;

import com.talvovik.hdvideodownloader.util.PermissionRequest;

class DirectoryClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    DirectoryClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Runnable callback = new DirectoryPermissionTask(this);
        // The request is stored on the dialog, replacing any earlier one, because the dialog's
        // onRequestPermissionsResult calls onGranted or onDenied on that field.
        this.dialog.permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, this.dialog.PERMISSION_REQUEST_CODE);
        this.dialog.permissionRequest.request(this.dialog.getActivity());
    }
}
