package com.talvovik.hdvideodownloader;

import android.view.View;

import util.FileUtils;

class ShareClickListener implements View.OnClickListener {
    final VideoListDialog fragment;

    ShareClickListener(VideoListDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the fragment's outputPath and hosting activity to FileUtils.shareFile.
     */
    public void onClick(View v) {
        FileUtils.shareFile(fragment.outputPath, fragment.getActivity());
    }
}
