/*
 * Checks the URL for a new download, then asks for storage write permission with DownloadStartTask
 * as the callback, which starts the download and closes the dialog.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.view.View;
import android.widget.Toast;

import com.talvovik.hdvideodownloader.util.PermissionRequest;
import com.talvovik.hdvideodownloader.util.UrlUtils;

class DownloadClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    DownloadClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Text typed in the URL field overrides the URL passed in; an empty field keeps the
        // earlier value.
        if (this.dialog.urlField.getText()!=null && !this.dialog.urlField.getText().toString().isEmpty())
            this.dialog.url = this.dialog.urlField.getText().toString();
        // A URL that is empty or has no host, as UrlUtils.getHost reports it, is refused with a
        // toast and no permission is requested.
        if (this.dialog.url.isEmpty() || UrlUtils.getHost(this.dialog.url).isEmpty()) {
            Toast.makeText(this.dialog.getActivity(), "Please Add URL to Start Download!", Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable callback = new DownloadStartTask(this);
        this.dialog.permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, this.dialog.PERMISSION_REQUEST_CODE);
        this.dialog.permissionRequest.request(this.dialog.getActivity());

    }
}
