/*
 * Exercises the download queue screen with two downloads started the way a user would, through
 * MainActivity's download dialog, with their sizes set on Robolectric's download manager shadow.
 * setUp must run first: it clears the static savedLinks and the cached FileProvider roots, then
 * waits until the rows have polled the manager. Each test changes a request's state on the shadow
 * and waits for the adapter's items and savedLinks to follow. Both lists are compared in order, so
 * they must stay in the same order.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueueTest.SizedDownloadManager.class)
public class QueueTest {
    MainActivity a;
    queue q;
    QueueAdapter adapter;
    Long first, second;

    /** Two downloads enqueued through the download dialog, each a quarter done, then the queue screen. */
    @Before
    public void setUp() throws Exception {
        // savedLinks is static, so without this, ids from earlier tests would stay in the list
        // that listed() compares.
        MainActivity.savedLinks.clear();
        TestSupport.clearFileProviderRoots();
        a = TestSupport.startMain();
        // The long name checks how titles are cut in the first test, and the order of these two
        // calls fixes which id sits at row 0.
        first = enqueue("a_long_video_name_here");
        second = enqueue("second");
        q = Robolectric.buildActivity(queue.class).setup().get();
        adapter = (QueueAdapter) q.adapter;
        // Row 1 showing 25% means the rows have polled the manager after enqueue set the sizes:
        // 512 of 2048 bytes is 25%.
        TestSupport.waitFor(() -> row(1).percentView.getText().toString().equals("25%"));
    }

    private Long enqueue(String name) {
        a.showDownloadDialog("http://media.example/" + name + ".mp4", "", 1L, "", "");
        TestSupport.idle();
        DownloadDialog d = (DownloadDialog) a.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        d.saveAsField.setText(name);
        d.downloadButton.performClick();
        TestSupport.idle();
        // The dialog appends each new download's id to savedLinks, so the last element is the one
        // just made.
        Long id = MainActivity.savedLinks.get(MainActivity.savedLinks.size() - 1);
        request(id).setTotalSize(2048);
        request(id).setBytesSoFar(512);
        return id;
    }

    /**
     * Robolectric's download cursor answers getInt for the status alone; a device answers it for
     * the sizes too, which the rows read. A device's query also takes a while, which keeps the
     * rows' back-to-back polling from flooding the main looper.
     */
    @Implements(DownloadManager.class)
    public static class SizedDownloadManager extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // 5,000,000 ns is a 5 ms pause on every query.
            LockSupport.parkNanos(5000000);
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // Any column but the status is read as a long and narrowed, so a size of 2048
                    // comes back as 2048; a value past int range would wrap.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    private ShadowDownloadManager manager() {
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowRequest request(Long id) {
        return shadowOf(manager().getRequest(id));
    }

    private QueueViewHolder row(int position) {
        return (QueueViewHolder) q.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private String text(TextView v) {
        return v.getText().toString();
    }

    /** Waits until both the list and savedLinks hold just the given ids. */
    private void listed(Long... ids) throws Exception {
        // Compares in order, so items must leave the adapter without the rest being reordered; the
        // wait idles the looper for up to 10 seconds.
        TestSupport.waitFor(() -> adapter.items.equals(Arrays.asList(ids)));
        assertEquals(Arrays.asList(ids), MainActivity.savedLinks);
    }

    @Test
    public void rowsShowProgressAndRemoveCancels() throws Exception {
        QueueViewHolder row = row(0);
        // Only the first 19 characters of the long name are shown and its extension is dropped,
        // while the short name at row 1 keeps its .mp4.
        assertEquals("a_long_video_name_h", text(row.titleView));
        assertEquals(request(first).getDestination().toString(), text(row.pathView));
        // 512 bytes prints in bytes and 2048 bytes prints as 2.0 KB.
        assertEquals("512 B / 2.0 KB", text(row.sizeView));
        assertEquals("25%", text(row.percentView));
        assertEquals(25, row.progressBar.getProgress());
        assertEquals("second.mp4", text(row(1).titleView));

        // Removing a row cancels its download in the manager, not just the row.
        row.removeLayout.performClick();
        assertEquals(1, manager().getRequestCount());
        assertNull(manager().getRequest(first));
        listed(second);
        // After a removal, the remaining download still leaves the list once it completes.
        request(second).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        listed();
    }

    /** A download that ends leaves the list and savedLinks; the other one stays. */
    @Test
    public void endedDownloadsLeaveTheList() throws Exception {
        // Both a successful and a failed status count as ended.
        request(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        listed(second);
        request(second).setStatus(DownloadManager.STATUS_FAILED);
        listed();
    }
}
