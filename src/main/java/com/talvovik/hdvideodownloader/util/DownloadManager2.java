/*
 * Runs every enqueued download on one background thread, so at most one download runs at a time.
 */
package com.talvovik.hdvideodownloader.util;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one after another, in the order they were queued, each appended to its output file,
 * so the segments of a playlist queued to one file end up joined in playlist order.
 */
public class DownloadManager2 {
    static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static void enqueue(final String url, final String outputPath) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The true flag opens the file for appending, so an existing file grows rather
                    // than being replaced, and copy closes both streams. A failure is printed and
                    // the next queued download still runs.
                    FileUtils.copy(new URL(url).openStream(), new FileOutputStream(outputPath, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
