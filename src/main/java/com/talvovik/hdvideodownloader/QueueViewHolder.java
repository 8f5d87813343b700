/*
 * Holds the views of one queue row and removes its download when the remover area is tapped.
 */
package com.talvovik.hdvideodownloader;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
     TextView titleView;
     TextView pathView;
     TextView sizeView;
     TextView percentView;
     ProgressBar progressBar;
     LinearLayout removeLayout;
     final QueueAdapter adapter;
    public QueueViewHolder(QueueAdapter adapter,View view) {
        super(view);
        this.adapter=adapter;
        titleView=view.findViewById(R.id.title);
        pathView=view.findViewById(R.id.path);
        sizeView=view.findViewById(R.id.megabyte);
        percentView=view.findViewById(R.id.percentage);
        progressBar=view.findViewById(R.id.progress);
        removeLayout=view.findViewById(R.id.remover);
        removeLayout.setOnClickListener(this);

        // Progress is shown as a percentage, so the bar's range is 0 to 100.
        progressBar.setProgress(0);
        progressBar.setMax(100);

    }

    @Override
    public void onClick(View view) {
        // The download is cancelled first, then its id is dropped from items and savedLinks. Any
        // failure is ignored.
        if (R.id.remover == view.getId()) {
            try {
                // getAdapterPosition is -1 while the row has no position, so get throws and the
                // tap is ignored.
                int position = getAdapterPosition();
                Long id = adapter.items.get(position);
                DownloadManager manager = (DownloadManager) adapter.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // Removing the id also makes its poller's query return no row, which ends
                        // that thread.
                        manager.remove(id);
                        adapter.items.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Rebinds the rows from this position on, which starts a new poller for
                        // each of them.
                        adapter.notifyItemRangeChanged(position, adapter.items.size());
                        MainActivity.savedLinks.remove(id);

            }catch (Exception e){
            }

        }
    }
}
