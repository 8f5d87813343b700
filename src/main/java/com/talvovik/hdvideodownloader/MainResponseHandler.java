/*
 * Reacts to three kinds of message for the main activity. Message 1 carries DownloadItem
 * candidates: direct media opens the download dialog, otherwise the page is loaded. Message 2
 * carries page HTML, which is scanned for quoted mp4 URLs, retried once with a desktop User-Agent,
 * then handed to an m3u8 playlist fetch (message 3) or reported as a failure. Message 3 parses the
 * playlist and shows the info dialog. Everything shares the activity's currentLink, lastQuery,
 * playlistUrl, sourceCount, foundLinks and m3u8Links, and the static adCounter, isStarted and
 * pending flags.
 */
package com.talvovik.hdvideodownloader;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.HttpRequest;
import com.talvovik.hdvideodownloader.util.UrlUtils;

class MainResponseHandler extends Handler {
    final MainActivity activity;

    MainResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);
        switch (inputMessage.what) {
            // we got urls , lets process them
            case 1:
                // Only the first item is examined, so this case needs a non-empty list.
                ArrayList<DownloadItem> links = (ArrayList<DownloadItem>) inputMessage.obj;
                // check matched URL not the last match use for downloader and not empty
                if (!(activity.currentLink.equals(links.get(0).getMediaUrl())) && !links.get(0).getMediaUrl().isEmpty()) {
                    // check if it's a video
                    if (FileUtils.isDownloadable(links.get(0).getMediaUrl())) {
                        // Remembering the link means a repeat of the same media URL fails the
                        // check above and opens no second dialog.
                        activity.currentLink = links.get(0).getMediaUrl();
                        activity.playlistUrl = "";
                        // The counter rises by one for each result shown and stops at 5.
                        // SearchDialogFragment resets it to 0 when it shows the interstitial at 5.
                        if (MainActivity.adCounter != 5) MainActivity.adCounter++;
                        activity.showDownloadDialog(activity.currentLink, "", Long.valueOf(1), "", links.get(0).getExtra());
                    } else if (!(activity.lastQuery.equals(links.get(0).getPageUrl()))) {
                        // Storing the page URL means the same page arriving again is not fetched a
                        // second time.
                        activity.lastQuery = links.get(0).getPageUrl();
                        // Clearing the retry flag gives the coming page scan its one desktop
                        // retry.
                        activity.sourceCount = 0;
                        // handle linkcache with m3u8 protocol
                        if (links.get(0).getMediaUrl().contains(".m3u8"))
                            activity.playlistUrl = links.get(0).getMediaUrl();
                        else activity.playlistUrl = "";
                        try {
                            activity.loadingDialog.setMessage("Loading ...");
                            activity.loadingDialog.show();
                            // The loading dialog is shown before the fetch starts, and the mobile
                            // User-Agent is used first. Any exception here is ignored.
                            activity.handleVideoUrl(activity.lastQuery, "get", UrlUtils.getUserAgent("mobile"));
                        } catch (Exception ignored) {

                        }

                    }
                }
                break;
            case 2:
                activity.lastMessage = (String) inputMessage.obj;
                activity.foundLinks.clear();

                String mp4regex = "\"(http([^\"]+)\\.mp4([^\"]+)?)\"";

                // The HTML is decoded before matching, so URLs written with entity escapes match
                // in their decoded form.
                activity.foundLinks = FileUtils.findAll(FileUtils.decodeHtml(activity.lastMessage), mp4regex);

                // sourceCount is a one-retry flag. On the first empty scan it is set to 1 and
                // pageUrl is fetched again with a desktop User-Agent, and a second empty scan
                // falls through to the branches below.
                if (activity.sourceCount == 0 && activity.foundLinks.size() == 0) {
                    // set retry flag
                    activity.sourceCount = 1;
                    // load page with another useragent
                    activity.handleVideoUrl(activity.pageUrl, "get", UrlUtils.getUserAgent("Desktop"));
                } else if (activity.foundLinks.size() > 0) {
                    // A successful scan clears the flag, so the next page again gets its retry.
                    activity.sourceCount = 0;
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                        activity.loadingDialog.dismiss();

                    // While the activity is not started, only pendingDownloader is set, so the
                    // dialog is left for later.
                    if (MainActivity.isStarted) {
                        activity.showDownloaderDialog();
                    } else MainActivity.pendingDownloader = true;
                } else if (!activity.playlistUrl.isEmpty())
                    new HttpRequest(activity.messageHandler, 3).fetch(activity.playlistUrl, "get", "");
                else {

                    // Reached when both scans are empty and there is no playlist URL.
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                        activity.loadingDialog.dismiss();
                    // For Twitter pages a suggestion dialog appears as well, and the failure toast
                    // below still shows.
                    if (activity.lastQuery.contains("twitter.com")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.dialog_suggestion)
                                .setPositiveButton(R.string.tryit, new TryItClickListener(this))
                                .setCancelable(false)
                                .setNegativeButton(R.string.cancel, new DismissClickListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    Toast.makeText(activity.getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                activity.lastMessage = (String) inputMessage.obj;
                activity.m3u8Links.clear();
                // Message 3 carries the playlist text fetched from playlistUrl.
                activity.m3u8Links = UrlUtils.parsePlaylist(activity.lastMessage);
                if (activity.m3u8Links.size() > 0) {
                    // resolve relative links against the playlist URL, as a browser does
                    for (int i = 0; i < activity.m3u8Links.size(); i++) {
                        if (!activity.m3u8Links.get(i).startsWith("http")) {
                            try {
                                activity.m3u8Links.set(i, new URL(new URL(activity.playlistUrl), activity.m3u8Links.get(i)).toString());
                            } catch (MalformedURLException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }

                    // A first entry that is itself .m3u8 means the playlist lists variant
                    // playlists, and the list is kept. Otherwise the entries are media segments,
                    // and only the playlist URL is offered.
                    if (activity.m3u8Links.get(0).contains(".m3u8")) {
                        if (MainActivity.isStarted) {
                            if (MainActivity.adCounter != 5) MainActivity.adCounter++;
                            activity.showInfoDialog();
                        } else MainActivity.pendingInfo = true;
                    } else {
                        activity.m3u8Links.clear();
                        activity.m3u8Links.add(activity.playlistUrl);
                        if (MainActivity.isStarted) {
                            if (MainActivity.adCounter != 5) MainActivity.adCounter++;
                            activity.showInfoDialog();
                        } else MainActivity.pendingInfo = true;
                    }
                } else {
                    // A playlist with no entries ends in the same failure toast as an empty page
                    // scan.
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                        activity.loadingDialog.dismiss();
                    Toast.makeText(activity.getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }
}
