package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.view.View;

import com.talvovik.hdvideodownloader.util.PermissionRequest;

/**
 * Download button for the third row. It asks for storage access, with ThirdDownloadRunnable as
 * the action.
 */
class ThirdDownloadListener implements View.OnClickListener {

    final M3u8DownloadDialog dialog;

    ThirdDownloadListener(M3u8DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Replaces any pending request and uses the shared permissionRequestCode.
        dialog.permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ThirdDownloadRunnable(this), dialog.permissionRequestCode);
        dialog.permissionRequest.request(dialog.getActivity());
    }
}
