/*
 * Open button of the third row: passes the dialog's outputPath to FileUtils.openFile. That path is
 * empty until downloadStreams has run.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.FileUtils;

class OpenFileListener implements View.OnClickListener {

    final M3u8DownloadDialog dialog;

    OpenFileListener(M3u8DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {


                FileUtils.openFile(dialog.outputPath, dialog.getActivity());
    }
}
