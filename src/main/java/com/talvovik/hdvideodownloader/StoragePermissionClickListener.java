/*
 * On click, asks for storage write permission on the owner through a PermissionRequest whose
 * callback is FolderChooserTask.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.view.View;

import com.talvovik.hdvideodownloader.util.PermissionRequest;

class StoragePermissionClickListener implements View.OnClickListener {
    final recyclerview owner;

    StoragePermissionClickListener(recyclerview owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Runnable callback = new FolderChooserTask(this);
        // The request goes into the owner's permissionRequest field, replacing any earlier one,
        // with the owner's request code.
        owner.permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback, owner.permissionRequestCode);
        owner.permissionRequest.request(owner);
    }
}
