/*
 * Removes one finished download from both the adapter's list and the shared savedLinks, then tells
 * the RecyclerView which rows moved.
 */
package com.talvovik.hdvideodownloader;

/**
 * Runs on the UI thread once a download has ended: its row leaves the queue and its id leaves
 * savedLinks. A row that is already gone is left alone.
 */
class QueueRowRemover implements Runnable {
    final QueueAdapter adapter;
    final Long downloadId;

    QueueRowRemover(QueueAdapter adapter, Long downloadId) {
        this.adapter = adapter;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        int position = adapter.items.indexOf(downloadId);
        if (position < 0) return;
        adapter.items.remove(position);
        MainActivity.savedLinks.remove(downloadId);
        adapter.notifyItemRemoved(position);
        // Rows from the removed position onward shift up by one, so they are rebound to show their
        // new positions.
        adapter.notifyItemRangeChanged(position, adapter.items.size());
    }
}
