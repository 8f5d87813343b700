/*
 * RecyclerView adapter over a list of DownloadManager ids, one row per id. Each bind tags the row
 * with its id and starts a new DownloadProgressPoller thread for it. QueueViewHolder handles
 * removal by the user and QueueRowRemover drops finished ids, both working on the same list held
 * here by reference.
 */
package com.talvovik.hdvideodownloader;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> {

    /**
     * Download ids in row order; the list passed in is kept, not copied.
     */
    ArrayList<Long> items;
    Activity activity;
    /**
     * Title length limit applied by ProgressUiUpdater.
     */
    int maxTitleLength = 19;


    public QueueAdapter(Activity activity,ArrayList<Long> items) {
        this.items = items;
        this.activity= activity;

    }


    /**
     * Returns the MIME type for the URL's extension, or null when none is found.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public QueueViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_queue_adapter, parent, false);
        return new QueueViewHolder(this,view);
    }

    /**
     * Each call starts its own thread, so rebinding a row starts another poller while earlier ones
     * keep running until their download ends or a query fails.
     */
    void startProgressThread(final TextView queueTitle, final TextView path,
                                    final ProgressBar progressBar, TextView size,
                                    TextView percentage, Long id, final Activity activity,
                                  final int position){

        new Thread(new DownloadProgressPoller(this,activity,id,position,queueTitle,path,size,percentage,progressBar)).start();
    }

    /**
     * Any failure is ignored and leaves the row unpolled.
     */
    public void bindHolder(QueueViewHolder holder, int position) {
        try {
            // The row's views now belong to this id; a poller of an earlier id stops writing to them.
            holder.titleView.setTag(this.items.get(position));
            startProgressThread( holder.titleView, holder.pathView, holder.progressBar, holder.sizeView, holder.percentView,this.items.get(position), this.activity,position);
        }
        catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createHolder(parent,viewType);
    }
}
