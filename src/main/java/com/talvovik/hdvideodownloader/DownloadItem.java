/*
 * Holds one found media link as three final strings set once by the constructor and only read back
 * through the getters, so an item never changes after it is built.
 */
package com.talvovik.hdvideodownloader;

/**
 * A media link found while browsing: the media URL, a title or other extra text, and the page it
 * was found on ("" when unknown).
 */
public class DownloadItem {
    final String mediaUrl;
    final String extra;
    final String pageUrl;

    public DownloadItem(String mediaUrl, String extra, String pageUrl) {
        this.mediaUrl = mediaUrl;
        this.extra = extra;
        this.pageUrl = pageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
