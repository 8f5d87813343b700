/*
 * Shows a list of video URLs, binding each row's number, name and format from the URL alone
 * through UrlUtils. Rows are built as VideoViewHolder with this adapter passed in, so a row can
 * reach showDownloadDialog. The list is held by reference, so whoever changes it must call the
 * adapter's notify methods.
 */
package com.talvovik.hdvideodownloader;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.talvovik.hdvideodownloader.util.UrlUtils;

/**
 * The MP4 searcher's results: one VideoViewHolder row per video URL, with its number, name and
 * format.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    ArrayList<String> videoList;
    Activity activity;

    public SearchResultAdapter(Activity activity, ArrayList<String> videoUrls) {
        this.activity = activity;
        this.videoList = videoUrls;
    }

    /**
     * Opens the download dialog the way MainActivity does; the searcher is shown only over
     * MainActivity.
     */
    void showDownloadDialog(String url, String where, Long size, String extension, FragmentActivity fragmentActivity) {
        ((MainActivity) fragmentActivity).showDownloadDialog(url, where, size, extension, "");
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp4searcher_item, parent, false);
        // The adapter is handed to each holder so its click handling can call back into
        // showDownloadDialog.
        return new VideoViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder row, int position) {
        String url = videoList.get(position);
        // Numbering starts at 1: position 0 shows "1".
        row.numberView.setText(String.valueOf(position + 1));
        row.titleView.setText(UrlUtils.getFileName(url));
        // The format keeps its dot, e.g. ".mp4", and is "" for a URL with no extension.
        row.formatView.setText(UrlUtils.getExtension(url));
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
