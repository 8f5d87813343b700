/*
 * Drives the in-app browser's video detection: direct file links, sources reported by the injected
 * script through the JavaScript interface named set, pages fetched again to find MP4 links,
 * playlists, and the WebView download listener. Each test calls browse first. It starts a local
 * server whose /page answers mobile and desktop User-Agents with separate bodies, then opens the
 * browser from MainActivity's drawer. The client and the interface are taken from the WebView's
 * shadow and called directly, and each outcome is read from the fragment shown under a tag. The
 * static pending flags are reset before each test, and the server is stopped after it.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebResourceRequest;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import telvavik.VideoInterceptor;
import telvavik.VideoScripts;

@RunWith(RobolectricTestRunner.class)
public class VideoDetectionTest {
    ActivityController<MainActivity> ctl;
    MainActivity a;
    HttpServer server;
    /**
     * The /page handler reads these on every request, so a test can change a body after the server
     * has started.
     */
    String mobile, desktop;

    @Before
    public void reset() {
        // These static flags survive across tests, and a test that stops the activity leaves
        // pendingDownloader set.
        MainActivity.pendingDownloader = MainActivity.pendingInfo = false;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the browser from the drawer; /page answers the mobile agent with one body, others with another. */
    private void browse(String mobile, String desktop, String... more) throws Exception {
        this.mobile = mobile;
        this.desktop = desktop;
        // Extra path and body pairs are served as fixed pages beside /page.
        server = TestSupport.serve(more);
        server.createContext("/page", x -> {
            byte[] b = (x.getRequestHeaders().getFirst("User-Agent").contains("Mobile") ? this.mobile : this.desktop).getBytes();
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        TestSupport.grantStorage();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        a = ctl.get();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.browse, 0);
    }

    private String url(String path) {
        return TestSupport.url(server, path);
    }

    /**
     * Idles first so a fragment transaction posted by the app has run before the lookup.
     */
    private Fragment shown(String tag) {
        TestSupport.idle();
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Used for results that arrive from a background fetch; waits up to 10 seconds.
     */
    private Fragment await(String tag) throws Exception {
        TestSupport.waitFor(() -> shown(tag) != null);
        return shown(tag);
    }

    /** The injected script's report of a playing video's source. */
    private void play(String src, String title, String page) {
        ((VideoInterceptor) shadowOf(a.webView).getJavascriptInterface("set")).onVideoSrcItercept(src, title, page);
    }

    /** A link tapped in the page, as WebView hands it to the app's client. */
    private boolean tap(String link) {
        // The request claims a main-frame GET with a user gesture and no redirect; a true result
        // means the app took the link and the WebView will not load it.
        return shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    /**
     * Throws a NullPointerException if nothing is shown under the tag.
     */
    private String arg(String tag, String key) {
        return shown(tag).getArguments().getString(key);
    }

    @Test
    public void directLinkOpensDownloadDialogOnce() throws Exception {
        browse("", "");
        // File access must be off in the browser's settings.
        assertFalse(a.webView.getSettings().getAllowFileAccess());
        // Finishing a page whose address is itself a video file opens the download dialog for that
        // file.
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, url("/v/clip.mp4"));
        assertEquals(url("/v/clip.mp4"), arg("fragment_downloader", "webadress"));
        ((DownloadDialog) shown("fragment_downloader")).dismiss();
        // Tapping the same file again is still taken, but no second dialog opens.
        assertTrue(tap(url("/v/clip.mp4")));
        assertNull(shown("fragment_downloader"));
        // A different file opens a new dialog.
        assertTrue(tap(url("/b.webm")));
        assertEquals(url("/b.webm"), arg("fragment_downloader", "webadress"));
        // A video site link is taken, and inline HTML saying such downloads are not supported is
        // loaded in its place.
        assertTrue(tap("https://www.youtube.com/watch?v=1"));
        assertTrue(shadowOf(a.webView).getLastLoadData().data.contains("Support Download From Youtube"));
        // intent links are taken and never loaded.
        assertTrue(tap("intent://x#Intent;end"));
        // An ordinary page is left to the WebView.
        assertFalse(tap(url("/other")));
    }

    @Test
    public void playingDirectFileOpensDownloadDialogWithTitle() throws Exception {
        browse("", "");
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, url("/page"));
        // Once the page finishes, the injected script is loaded into the WebView as a URL.
        assertEquals(VideoScripts.getInjectedScript(), shadowOf(a.webView).getLastLoadedUrl());
        // A direct file reported by the script opens the dialog with the title the script gave.
        play(url("/a.mp4"), "Cats", url("/page"));
        await("fragment_downloader");
        assertEquals(url("/a.mp4"), arg("fragment_downloader", "webadress"));
        assertEquals("Cats", arg("fragment_downloader", "title"));
        ((DownloadDialog) shown("fragment_downloader")).dismiss();
        ((VideoInterceptor) shadowOf(a.webView).getJavascriptInterface("set")).onVideoSourcesItercept("[\"" + url("/b.mp3") + "\"]", "Dogs", url("/page"));
        // A JSON array of sources, here an audio file, also opens the dialog with its title.
        await("fragment_downloader");
        assertEquals("Dogs", arg("fragment_downloader", "title"));
    }

    @Test
    public void otherSourceListsMp4LinksOfPage() throws Exception {
        // The mobile body holds one link with escaped slashes inside a script and one between
        // &quot; entities.
        browse("<script>v=\"http:\\/\\/h\\/a.mp4?x=1\"</script><a href=&quot;http://h/b.mp4&quot;>", "");
        // A blob source cannot be downloaded directly, so the page is fetched and searched for MP4
        // links instead.
        play("blob:" + url("/x"), "T", url("/page"));
        // The search results are shown as a SearchDialogFragment under the download dialog's tag.
        SearchDialogFragment f = (SearchDialogFragment) await("fragment_downloader");
        assertEquals(Arrays.asList("http://h/a.mp4?x=1", "http://h/b.mp4"), f.videoUrls);
        assertEquals(2, f.recycler.getAdapter().getItemCount());
        // The loading dialog is dismissed once the results show.
        assertFalse(a.loadingDialog.isShowing());
    }

    @Test
    public void retriesWithDesktopAgentAndWaitsWhileStopped() throws Exception {
        browse("", "");
        // Both agents get empty bodies here, so this search ends with a toast; the query string
        // makes this page distinct from the one searched next.
        play("blob:" + url("/x"), "T", url("/page?first"));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // a page where neither agent found a link leaves the next page its desktop retry
        desktop = "\"http://h/d.mp4\"";
        play("blob:" + url("/x"), "T", url("/page"));
        // The activity is stopped before the retry returns, so the result is held and
        // pendingDownloader is set instead of the list showing.
        ctl.pause().stop();
        TestSupport.waitFor(() -> MainActivity.pendingDownloader);
        ctl.start().resume();
        // Resuming shows the result from the desktop agent.
        assertEquals(Arrays.asList("http://h/d.mp4"), ((SearchDialogFragment) shown("fragment_downloader")).videoUrls);
    }

    @Test
    public void playlistSourceListsItsEntries() throws Exception {
        // The playlist mixes a root-relative entry, a comment line, an absolute entry and a
        // relative one.
        browse("", "", "/hls/list.m3u8", "#EXTM3U\n/hi.m3u8\n#X\nhttp://cdn.test/lo.m3u8\nmid.m3u8\n");
        play(url("/hls/list.m3u8"), "T", url("/page"));
        M3u8DownloadDialog d = (M3u8DownloadDialog) await("fragment_info");
        // Entries are resolved against the playlist: root-relative ones against the server,
        // relative ones against the playlist's folder, and absolute ones as given; their order is
        // not checked.
        assertEquals(new HashSet<>(Arrays.asList("http://cdn.test/lo.m3u8", url("/hi.m3u8"), url("/hls/mid.m3u8"))), new HashSet<>(d.videoUrls));
        // Three entries make the third row visible.
        assertEquals(View.VISIBLE, d.thirdItemLayout.getVisibility());
    }

    @Test
    public void nothingFoundOnTwitterOffersMobilePage() throws Exception {
        browse("", "");
        // The page address carries a link on a site that has a mobile version.
        play("blob:" + url("/x"), "T", url("/page?u=https://twitter.com/a"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not able to find"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the dialog loads the same page address with the inner link's host switched to
        // its mobile. form.
        TestSupport.idle();
        assertEquals(url("/page?u=https://mobile.twitter.com/a"), shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void pageDownloadOpensWebviewDialog() throws Exception {
        browse("", "");
        // A download started by the page itself, with a video/mp4 type and a length of 2048 bytes.
        shadowOf(a.webView).getDownloadListener().onDownloadStart(url("/f"), "ua", "", "video/mp4", 2048);
        DownloadDialog d = (DownloadDialog) shown("fragment_downloader");
        // Such downloads go to the public Downloads folder, which is shown as text.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), d.directoryDownloadView.getText().toString());
        assertEquals(View.VISIBLE, d.directoryDownloadView.getVisibility());
        // The folder cannot be changed, and streaming is not offered.
        assertEquals(View.GONE, d.directoryButton.getVisibility());
        assertEquals(View.GONE, d.streamButton.getVisibility());
        // The length prints as 2.0 KB, and the extension comes from the MIME type because the
        // address has none.
        assertEquals("2.0 KB", d.formatView.getText().toString());
        assertEquals(".mp4", d.extension);
    }
}
