package com.talvovik.hdvideodownloader;

import android.view.View;

import util.FileUtils;

class SaveQueueClickListener implements View.OnClickListener {
    final VideoListDialog fragment;

    SaveQueueClickListener(VideoListDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the fragment's outputPath and hosting activity to FileUtils.openFile.
     */
    public void onClick(View v) {
        FileUtils.openFile(this.fragment.outputPath, this.fragment.getActivity());
    }
}
