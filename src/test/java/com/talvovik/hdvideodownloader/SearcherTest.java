/*
 * Drives the MP4 searcher dialog that MainActivity opens from its drawer: a URL is typed or
 * pasted, the page is fetched from a local HttpServer, and the links found fill the dialog's list.
 * Each test calls open first, which builds the server, the activity and the dialog, and stop shuts
 * that server down afterwards. The server tells a mobile request from a desktop one by its
 * User-Agent, so a test can let only the desktop retry succeed.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearcherTest {
    ActivityController<MainActivity> ctl;
    MainActivity a;
    HttpServer server;
    SearchDialogFragment f;

    @Before
    public void reset() {
        // pendingShow is static, and a test whose results arrive while the activity is stopped
        // leaves it true, so it is reset before each test.
        SearchDialogFragment.pendingShow = false;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the MP4 searcher from the drawer; /page answers the mobile agent with one body, others with another (null: 404). */
    private void open(String mobile, String desktop) throws Exception {
        // serve with no pairs gives a started server with no paths; /page is added next.
        server = TestSupport.serve();
        server.createContext("/page", x -> {
            // A null body means there is no page for that agent, and it is answered with a 404 and
            // an empty body.
            String s = x.getRequestHeaders().getFirst("User-Agent").contains("Mobile") ? mobile : desktop;
            byte[] b = s == null ? new byte[0] : s.getBytes();
            x.sendResponseHeaders(s == null ? 404 : 200, b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        TestSupport.grantStorage();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        a = ctl.get();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mp4searcher, 0);
        TestSupport.idle();
        // The dialog is found by the tag the drawer action shows it under; the result is null if
        // the action did not open it.
        f = (SearchDialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_videoSearcher");
    }

    private String page() {
        return TestSupport.url(server, "/page");
    }

    /**
     * Idles first so the RecyclerView has laid out its rows; a position that is not laid out gives
     * null.
     */
    private VideoViewHolder row(int i) {
        TestSupport.idle();
        return (VideoViewHolder) f.recycler.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void searchListsMp4LinksAndOpensDownload() throws Exception {
        // One link sits in an href with a trailing slash, the other inside a script with escaped
        // slashes.
        open("<a href=\"http://h/v/clip.mp4/\">x</a><script>u=\"http:\\/\\/h\\/b.mp4?q=1\"</script>", null);
        // The text around the address checks that the URL is picked out of the input.
        f.urlInput.setText("see " + page() + " now");
        f.searchButton.performClick();
        TestSupport.waitFor(() -> f.resultsLayout.getVisibility() == View.VISIBLE);
        // Both links are listed in page order: the script link loses its backslashes and keeps its
        // query.
        assertEquals(Arrays.asList("http://h/v/clip.mp4/", "http://h/b.mp4?q=1"), f.videoUrls);
        // Row numbers start at 1, and the title is the file name without its extension, which is
        // shown on its own.
        assertEquals("2", row(1).numberView.getText().toString());
        assertEquals("b", row(1).titleView.getText().toString());
        assertEquals(".mp4", row(1).formatView.getText().toString());
        row(0).cardView.performClick();
        TestSupport.idle();
        // The trailing slash kept in the list is dropped from the address handed to the download
        // dialog.
        assertEquals("http://h/v/clip.mp4", a.getSupportFragmentManager().findFragmentByTag("fragment_downloader").getArguments().getString("webadress"));
        row(0).removeLayout.performClick();
        assertEquals(Arrays.asList("http://h/b.mp4?q=1"), f.videoUrls);
        assertEquals(1, f.recycler.getAdapter().getItemCount());
    }

    @Test
    public void retriesWithDesktopAgentAndShowsOnResume() throws Exception {
        // The mobile agent gets a 404 and the desktop agent gets a page holding a quoted link.
        open(null, "\"http://h/d.mp4\"");
        f.urlInput.setText(page());
        f.urlInput.onEditorAction(3);
        // Stopping before the search ends makes the fragment hold its results instead of showing
        // them.
        ctl.pause().stop();
        TestSupport.waitFor(() -> SearchDialogFragment.pendingShow);
        ctl.start().resume();
        // Resuming shows the held results, and the failed mobile attempt raised no toast.
        assertEquals(View.VISIBLE, f.resultsLayout.getVisibility());
        assertEquals(Arrays.asList("http://h/d.mp4"), f.videoUrls);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void invalidUrlPasteNothingFoundAndCancel() throws Exception {
        // Both agents get empty bodies, so a valid search finds nothing.
        open("", "");
        f.urlInput.setText("no address");
        f.searchButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your URL is invalid"));
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("u", page()));
        f.pasteButton.performClick();
        // Paste copies the clipboard text into the field unchanged.
        assertEquals(page(), f.urlInput.getText().toString());
        f.searchButton.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("not able to find"));
        f.cancelButton.performClick();
        TestSupport.idle();
        // Cancel removes the dialog from the fragment manager.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_videoSearcher"));
    }
}
