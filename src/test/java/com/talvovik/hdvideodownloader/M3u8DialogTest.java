/*
 * Robolectric tests for the playlist download dialog, with the playlists served by local HTTP
 * servers from TestSupport. open starts MainActivity, adds each playlist URL to m3u8Links and
 * shows the info dialog. Each visible row then downloads one playlist's segments into a single
 * file at d.outputPath. Downloads finish off the main thread, so saved polls for the row's Share
 * and Open layout and for the file's length before reading it.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class M3u8DialogTest {
    HttpServer segments, playlists;
    MainActivity a;
    M3u8DownloadDialog d;

    @Before
    public void reset() {
        TestSupport.clearFileProviderRoots();
    }

    @After
    public void stop() {
        if (segments != null) segments.stop(0);
        playlists.stop(0);
    }

    /** Opens the dialog as MainResponseHandler does, for the playlists at the given paths. */
    private void open(String... paths) {
        a = TestSupport.startMain();
        // The entries are added before showInfoDialog, which builds its rows from this list.
        for (String p : paths) a.m3u8Links.add(TestSupport.url(playlists, p));
        a.showInfoDialog();
        TestSupport.idle();
        d = (M3u8DownloadDialog) a.getSupportFragmentManager().findFragmentByTag("fragment_info");
    }

    /** Waits for a row's Share and Open, then for the file to hold the given bytes. */
    private File saved(LinearLayout done, String bytes) throws Exception {
        TestSupport.waitFor(() -> done.getVisibility() == View.VISIBLE);
        File f = new File(d.outputPath);
        // Polling the length as well means a partly written file is never read.
        TestSupport.waitFor(() -> f.length() == bytes.length());
        assertEquals(bytes, new String(Files.readAllBytes(f.toPath())));
        return f;
    }

    /** The file handed to the intent that the button starts: ACTION_VIEW, or ACTION_SEND in a chooser. */
    private String handed(Button b) {
        b.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Share wraps its send intent in a chooser, while Open sends a view intent directly;
        // either way the last path segment is the file name.
        if (i.getAction().equals(Intent.ACTION_CHOOSER)) {
            i = i.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, i.getAction());
            return ((Uri) i.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
        }
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getData().getLastPathSegment();
    }

    @Test
    public void downloadJoinsSegmentsIntoOneFile() throws Exception {
        // a.ts resolves to /h/a.ts and /b.ts to the server root, while the third entry is absolute
        // on another server, so the joined file is AAABBBCCC in playlist order.
        segments = TestSupport.serve("/c.ts", "CCC");
        // relative entries resolve against the playlist's own address, port included
        playlists = TestSupport.serve("/h/p.m3u8", "#EXTM3U\n#EXTINF:1,\na.ts\n#EXTINF:1,\n/b.ts\n" + TestSupport.url(segments, "/c.ts"),
                "/h/a.ts", "AAA", "/b.ts", "BBB");
        // The same playlist given twice yields one row, so the second row stays hidden.
        open("/h/p.m3u8", "/h/p.m3u8");
        assertEquals(View.VISIBLE, d.firstItemLayout.getVisibility());
        assertEquals(View.GONE, d.secondItemLayout.getVisibility());
        // Starting a row swaps its buttons for a progress layout until the download finishes.
        d.firstDownloadButton.performClick();
        assertEquals(View.GONE, d.firstButtonsLayout.getVisibility());
        assertEquals(View.VISIBLE, d.firstProgressLayout.getVisibility());
        File f = saved(d.firstFinalLayout, "AAABBBCCC");
        String dir = a.getSharedPreferences(a.getString(R.string.pref_appname), Context.MODE_PRIVATE).getString(a.getString(R.string.pref_dir), "");
        // The file is written into the folder stored as pref_dir.
        assertEquals(new File(dir), f.getParentFile());
        assertEquals(f.getName(), handed(d.firstShareButton));
        assertEquals(f.getName(), handed(d.firstOpenButton));
        d.cancelButton.performClick();
        TestSupport.idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_info"));
    }

    @Test
    public void otherRowsFetchTheirOwnPlaylist() throws Exception {
        // each row's playlist lists "s.ts", which resolves to that row's own folder
        playlists = TestSupport.serve("/1/1.m3u8", "s.ts", "/1/s.ts", "1", "/2/2.m3u8", "s.ts", "/2/s.ts", "2",
                "/3/3.m3u8", "s.ts", "/3/s.ts", "3", "/4/4.m3u8", "s.ts", "/4/s.ts", "4");
        // Four playlists fill more rows; rows two and three check that each row downloads its own
        // list.
        open("/1/1.m3u8", "/2/2.m3u8", "/3/3.m3u8", "/4/4.m3u8");
        assertEquals(View.VISIBLE, d.thirdItemLayout.getVisibility());
        d.thirdDownloadButton.performClick();
        // The expected content comes from the row's own URL: /3/3.m3u8 loses everything up to the
        // last slash and from the dot onward, leaving 3, the byte its s.ts serves; this holds
        // whatever order videoUrls keeps.
        File f = saved(d.thirdFinalLayout, d.videoUrls.get(2).replaceAll(".*/|\\..*", ""));
        assertEquals(f.getName(), handed(d.thirdShareButton));
        assertEquals(f.getName(), handed(d.thirdOpenButton));
        assertTrue(f.delete());
        d.secondDownloadButton.performClick();
        f = saved(d.secondFinalLayout, d.videoUrls.get(1).replaceAll(".*/|\\..*", ""));
        assertEquals(f.getName(), handed(d.secondShareButton));
        assertEquals(f.getName(), handed(d.secondOpenButton));
    }
}
