/*
 * Runs on a background thread that QueueAdapter starts for each bound row, querying
 * DownloadManager for one id over and over. Each reading is posted to the UI thread as a
 * ProgressUiUpdater, which reads this object's view fields and writes only while the row's tag
 * still equals downloadId.
 */
package com.talvovik.hdvideodownloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Polls one download and updates one row. When the download ends, QueueRowRemover drops its id
 * from items and savedLinks on the UI thread.
 */
class DownloadProgressPoller implements Runnable {
	 final TextView titleView;

	 final TextView pathView;

	 final ProgressBar progressBar;

	 final TextView sizeView;

	 final TextView percentView;

	 /**
	  * Compared with titleView's tag by ProgressUiUpdater, so a recycled row is left alone.
	  */
	 final Long downloadId;

	 final Activity activity;

	 final int position;

	 final QueueAdapter adapter;

	DownloadProgressPoller(QueueAdapter adapter, Activity activity, Long id, int position, TextView queueTitle, TextView path, TextView size, TextView percentage, ProgressBar progressBar) {
		this.adapter = adapter;
		this.activity = activity;
		this.downloadId = id;
		this.position = position;
		this.titleView = queueTitle;
		this.pathView = path;
		this.sizeView = size;
		this.percentView = percentage;
		this.progressBar = progressBar;
	}

	public void run() {
		try {
			// Each pass opens a fresh cursor on the manager and closes it before the next pass.
			while (true) {


				DownloadManager manager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(this.downloadId);
				Cursor cursor = manager.query(query);
				// If the id is no longer in the manager, as after a removal in QueueViewHolder,
				// the cursor is empty and the reads below throw, which ends the loop through the
				// catch.
				cursor.moveToFirst();
				long bytes_downloaded = cursor.getLong(cursor.getColumnIndex("bytes_so_far"));
				long bytes_total = cursor.getLong(cursor.getColumnIndex("total_size"));
				String path = cursor.getString(cursor.getColumnIndex("local_uri"));
				String title = cursor.getString(cursor.getColumnIndex("title"));

				// Success and failure end the poll the same way: the row is dropped on the UI
				// thread and the cursor closed before leaving.
				if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_SUCCESSFUL) {
					this.activity.runOnUiThread(new QueueRowRemover(adapter, downloadId));
					cursor.close();
					break;
				}
				if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_FAILED) {
					this.activity.runOnUiThread(new QueueRowRemover(adapter, downloadId));
					cursor.close();
					break;
				}
                // For example, 512 of 2048 bytes gives 25. While the size is not known yet, the
                // progress is 0.
                final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100) / bytes_total) : 0;
                // The values are handed to a new ProgressUiUpdater because the views may be
                // changed only on the UI thread.
                this.activity.runOnUiThread(new ProgressUiUpdater(this,title,path,dl_progress,bytes_total));
				cursor.close();
			}
		} catch (Exception e) {
            // Any exception stops polling for this id with no message shown and no row removed.
            e.getMessage();
		}
	}
}
