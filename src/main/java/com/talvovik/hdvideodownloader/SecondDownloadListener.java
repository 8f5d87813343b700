/*
 * Download button for the second row: it stores a new storage PermissionRequest on the dialog so
 * onRequestPermissionsResult can reach it, with SecondDownloadRunnable as the action, then
 * requests it.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.view.View;

import com.talvovik.hdvideodownloader.util.PermissionRequest;

class SecondDownloadListener implements View.OnClickListener {

    final M3u8DownloadDialog dialog;

    SecondDownloadListener(M3u8DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new SecondDownloadRunnable(this), dialog.permissionRequestCode);
        dialog.permissionRequest.request(dialog.getActivity());
    }
}
