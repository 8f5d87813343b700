/*
 * Shares the output file from the third layout set. The path is read at click time through the
 * fragment reference.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.FileUtils;

class ThirdShareClickListener implements View.OnClickListener {
    final M3u8DownloadDialog fragment;

    ThirdShareClickListener(M3u8DownloadDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the fragment's outputPath and hosting activity to FileUtils.shareFile.
     */
    public void onClick(View v) {
            FileUtils.shareFile(this.fragment.outputPath, this.fragment.getActivity());
    }
}
