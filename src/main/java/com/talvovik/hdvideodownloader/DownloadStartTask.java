/*
 * Permission callback that starts the download and then closes the dialog; startDownload reports
 * its own failures by toast.
 */
package com.talvovik.hdvideodownloader;

class DownloadStartTask implements Runnable {
    final DownloadClickListener listener;

    DownloadStartTask(DownloadClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.dialog.startDownload();
        this.listener.dialog.getDialog().dismiss();

    }
}
