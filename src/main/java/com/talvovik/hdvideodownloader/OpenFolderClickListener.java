package com.talvovik.hdvideodownloader;

import android.view.View;

import util.FileUtils;

class OpenFolderClickListener implements View.OnClickListener {
    final VideoListDialog fragment;

    OpenFolderClickListener(VideoListDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the fragment's outputPath and hosting activity to FileUtils.shareFile.
     */
    public void onClick(View v) {
            FileUtils.shareFile(this.fragment.outputPath, this.fragment.getActivity());
    }
}
