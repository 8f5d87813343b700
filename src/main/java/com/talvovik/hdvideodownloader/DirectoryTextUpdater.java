/*
 * Runnable that writes the dialog's save folder, as getSaveDirectory resolves it, on the directory
 * button.
 */
package com.talvovik.hdvideodownloader;

class DirectoryTextUpdater implements Runnable {
    final DownloadDialog dialog;

    DirectoryTextUpdater(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.directoryButton.setText(this.dialog.getSaveDirectory());
    }
}
