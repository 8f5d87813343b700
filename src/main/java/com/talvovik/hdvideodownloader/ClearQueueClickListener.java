package com.talvovik.hdvideodownloader;

import android.view.View;

import util.FileUtils;

class ClearQueueClickListener implements View.OnClickListener {
    final VideoListDialog fragment;

    ClearQueueClickListener(VideoListDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the fragment's outputPath and hosting activity to FileUtils.openFile.
     */
    public void onClick(View v) {
        FileUtils.openFile(this.fragment.outputPath, this.fragment.getActivity());
    }
}
