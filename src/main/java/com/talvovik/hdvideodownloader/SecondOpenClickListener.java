/*
 * Opens the M3u8 dialog's output file on a click. The path is read when the click happens, so the
 * button opens whatever file the dialog holds then.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.FileUtils;

class SecondOpenClickListener implements View.OnClickListener {
    final M3u8DownloadDialog fragment;

    SecondOpenClickListener(M3u8DownloadDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the fragment's outputPath and hosting activity to FileUtils.openFile.
     */
    public void onClick(View v) {
        FileUtils.openFile(this.fragment.outputPath, this.fragment.getActivity());
    }
}
