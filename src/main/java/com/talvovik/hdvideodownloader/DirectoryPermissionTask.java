/*
 * Permission callback that opens the directory chooser of the dialog reached through its listener.
 */
package com.talvovik.hdvideodownloader;

class DirectoryPermissionTask implements Runnable {
    final DirectoryClickListener listener;

    DirectoryPermissionTask(DirectoryClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.dialog.openDirectoryChooser();
    }
}
