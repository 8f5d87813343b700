/*
 * Handler for M3u8DownloadDialog: a message with what 0 carries a playlist body as a String, which
 * is parsed into links and passed to downloadStreams.
 */
package com.talvovik.hdvideodownloader;

import android.os.Handler;
import android.os.Message;

import com.talvovik.hdvideodownloader.util.UrlUtils;

class DialogHandler extends Handler {

    final M3u8DownloadDialog dialog;

    DialogHandler(M3u8DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // What 0 matches the code that the download runnables give HttpRequest.
                dialog.downloadStreams(UrlUtils.parsePlaylist((String) msg.obj));
                break;

        }
    }

}
