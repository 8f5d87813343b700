/*
 * Handles the fetched page body for the search dialog as message 0. The body is decoded, and the
 * quoted http-to-.mp4 strings found in it become the fragment's videoUrls. Then the results are
 * shown, deferred through pendingShow, retried once with a desktop User-Agent, or reported as not
 * found. retryCount is the one-retry flag, and it is reset after any final outcome.
 */
package com.talvovik.hdvideodownloader;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.UrlUtils;

class SearchResponseHandler extends Handler {
    final SearchDialogFragment fragment;

    SearchResponseHandler(SearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);
        switch (inputMessage.what) {
            case 0:
                fragment.pageHtml = (String) inputMessage.obj;

                fragment.videoUrls.clear();
                // Unlike the main handler's pattern, the part between http and .mp4 is optional
                // here, so "http.mp4" also matches.
                String mp4regex = "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"";
                String decoded = FileUtils.decodeHtml(fragment.pageHtml);
                fragment.videoUrls = FileUtils.findAll(decoded, mp4regex);

                // The retry fetches sourceUrl again, and loadPage applies the Vimeo rewrite again.
                if (fragment.retryCount == 0 && fragment.videoUrls.size() == 0) {
                    // set retry flag
                    fragment.retryCount = 1;
                    // load page with another useragent
                    fragment.loadPage(fragment.sourceUrl, "get", UrlUtils.getUserAgent("Desktop"));
                } else if (fragment.videoUrls.size() > 0) {
                    fragment.retryCount = 0;

                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
                        fragment.progressDialog.dismiss();

                    if (SearchDialogFragment.isShown) {
                        fragment.showResults();
                    } else SearchDialogFragment.pendingShow = true;
                } else {
                    fragment.retryCount = 0;
                    if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
                        fragment.progressDialog.dismiss();

                    Toast.makeText(fragment.getActivity(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
