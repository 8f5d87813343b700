package com.talvovik.hdvideodownloader;

class ExportTask implements Runnable {
    final StoragePermissionClickListener listener;

    ExportTask(StoragePermissionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Granted-permission callback for StoragePermissionClickListener.
     */
    public void run() {
        listener.owner.openDirectoryChooser();
    }
}
