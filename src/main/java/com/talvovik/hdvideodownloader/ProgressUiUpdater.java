/*
 * Applies one progress reading from DownloadProgressPoller to a queue row on the UI thread.
 */
package com.talvovik.hdvideodownloader;

import com.talvovik.hdvideodownloader.util.FileUtils;

class ProgressUiUpdater implements Runnable {
    final String title;
    final DownloadProgressPoller poller;
    final String path;
    final int percent;
    final long totalSize;

    ProgressUiUpdater(DownloadProgressPoller poller,String title,String path,int percent,long totalSize) {
        this.poller=poller;
        this.title=title;
        this.path=path;
        this.percent=percent;
        this.totalSize=totalSize;


    }

    public void run() {
        // A recycled row is tagged with a different id, so readings from an older poller are
        // dropped here.
        if (!poller.downloadId.equals(poller.titleView.getTag())) return;
        // Titles longer than the adapter's limit are cut; with the limit 19, a 25-character title
        // keeps its first 19 characters.
        poller.titleView.setText(title.length()>poller.adapter.maxTitleLength? title.substring(0,poller.adapter.maxTitleLength):title);
        poller.pathView.setText(path);
        poller.sizeView.setText(FileUtils.formatProgress(percent,totalSize));
        poller.percentView.setText(String.valueOf(percent) + "%");
        poller.progressBar.setProgress(percent);
    }
}
