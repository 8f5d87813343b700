/*
 * Steers navigation in the activity's web view and picks out direct video links. Each link is
 * checked in order. intent: links are swallowed. Video URLs outside youtube.com and
 * googlevideo.com are put at the front of the activity's searchResults and sent to its
 * messageHandler as message 1 instead of being loaded. YouTube and googlevideo URLs are replaced
 * by an inline notice page. Page start and finish keep the address field and progress bar in step.
 */
package com.talvovik.hdvideodownloader;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvovik.hdvideodownloader.util.FileUtils;
import telvavik.VideoScripts;

class WebViewClientListener extends WebViewClient {
    final MainActivity activity;
    /**
     * Fixed at construction and passed to super.onPageFinished in place of the URL the callback
     * receives.
     */
    final String url;
    WebViewClientListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, this.url);

        // Matches are put first in the shared result list, and message 1 hands the whole list to
        // the activity's handler, which reads the first.
        if (FileUtils.isVideoFile(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {

            activity.searchResults.add(0, new DownloadItem(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));

            activity.messageHandler.obtainMessage(1, activity.searchResults).sendToTarget();
        }
        // Loaded after every finished page, whether or not its URL was a video.
        view.loadUrl(VideoScripts.getInjectedScript());
        activity.progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Keeps the address field showing the URL now loading, including link clicks and
        // redirects.
        activity.urlEdit.setText(url);
        activity.progressBar.setVisibility(View.VISIBLE);


    }

    /**
     * Makes the same three checks as the String overload below, on request.getUrl().
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        super.shouldOverrideUrlLoading(view, request);




        // Returning true stops the web view from navigating, so intent: links go nowhere.
        if (request.getUrl().toString().startsWith("intent:")) {
            return true;
        }else if (FileUtils.isVideoFile(request.getUrl().toString()) && !request.getUrl().toString().contains("youtube.com") && !request.getUrl().toString().contains("googlevideo.com")) {

            activity.searchResults.add(0, new DownloadItem(request.getUrl().toString(), view.getTitle() != null ? view.getTitle() : "Unknown", ""));

            activity.messageHandler.obtainMessage(1, activity.searchResults).sendToTarget();

            // The link is only handed on as a download candidate; the current page stays.
            return true;
        } else if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {

            // Every URL containing youtube.com or googlevideo.com ends up here, video or not,
            // because the branch above excludes them.
            String html = "<html><head><title>We Don't Support Download From Youtube</title>" +
                    "<body><h1>We Don't Support Download From Youtube</h1>" +
                    "<p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n " +
                    "try other websites and be happy . :)</p>" +
                    "</body></head></html>";

            view.loadData(html, "text/html", "UTF-8");

            return true;
        }

        // Any other URL returns false, so the web view loads it normally.
        return false;
    }

    /**
     * Makes the same three checks as above, on the plain URL string.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("intent:")) {
            return true;
        } else if (FileUtils.isVideoFile(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {

            activity.searchResults.add(0, new DownloadItem(url, view.getTitle() != null ? view.getTitle() : "Unknown", ""));

            activity.messageHandler.obtainMessage(1, activity.searchResults).sendToTarget();

            return true;
        } else if (url.contains("youtube.com") || url.contains("googlevideo.com")) {

            String html = "<html><head><title>We Don't Support Download From Youtube</title>" +
                    "<body><h1>We Don't Support Download From Youtube</h1>" +
                    "<p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n " +
                    "try other websites and be happy . :)</p>" +
                    "</body></head></html>";

            view.loadData(html, "text/html", "UTF-8");

            return true;
        }

        return false;
    }
}
