/*
 * Holds the listener rather than its owner, so the owner is looked up only when the granted action
 * runs.
 */
package com.talvovik.hdvideodownloader;

class FolderChooserTask implements Runnable {
    final StoragePermissionClickListener listener;

    FolderChooserTask(StoragePermissionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Granted-permission callback for StoragePermissionClickListener.
     */
    public void run() {
        listener.owner.openDirectoryChooser();
    }
}
