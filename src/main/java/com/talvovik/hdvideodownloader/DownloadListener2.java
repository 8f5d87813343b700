/*
 * Forwards each web view download to the activity's download dialog. It passes the URL, the source
 * tag "webview", the content length and an extension looked up from the MIME type, or "" when
 * UrlUtils finds none.
 */
package com.talvovik.hdvideodownloader;

import android.webkit.DownloadListener;

import com.talvovik.hdvideodownloader.util.UrlUtils;

class DownloadListener2 implements DownloadListener {
    final MainActivity activity;

    DownloadListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLong) {
        String ex = "";

        if (UrlUtils.getExtensionForMimeType(mimetype) != null) {
            ex = UrlUtils.getExtensionForMimeType(mimetype);
        }

        activity.showDownloadDialog(url, "webview", contentLong, ex, "");
    }
}
