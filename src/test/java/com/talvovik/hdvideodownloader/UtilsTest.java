/*
 * Checks the URL and file helpers in FileUtils, UrlUtils and PermissionRequest against fixed
 * inputs, including the empty and unknown cases each one answers. Most tests need no Android
 * state. moveFile works inside a TemporaryFolder rule, and the permission test builds a plain
 * Activity under Robolectric so its shadow records requests.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.PermissionRequest;
import com.talvovik.hdvideodownloader.util.UrlUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The rules the util helpers decide for the jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadableAndVideoLinks() {
        // The extension match ignores case and the query, even a query with dots in it.
        assertTrue(FileUtils.isDownloadable("https://cdn.example.com/v/clip.MP4?token=a.b"));
        assertTrue(FileUtils.isDownloadable("http://example.com/song.mp3"));
        // Playlists and blob addresses do not count as direct downloads.
        assertFalse(FileUtils.isDownloadable("https://example.com/live/index.m3u8"));
        assertFalse(FileUtils.isDownloadable("blob:https://example.com/3f2a-11"));
        // An extension that appears only in the query does not count.
        assertFalse(FileUtils.isDownloadable("https://example.com/watch?v=clip.mp4"));
        // A fragment after the extension is ignored.
        assertTrue(FileUtils.isVideoFile("http://example.com/a.webm#t=3"));
        assertFalse(FileUtils.isVideoFile("http://example.com/page.html"));
    }

    @Test
    public void extensionAndFileNameFromUrls() {
        // The extension comes from the path, so the .flv in the query is ignored.
        assertEquals(".mp4", UrlUtils.getExtension("http://example.com/v/clip.mp4?x=1.flv"));
        // No extension gives an empty string, not null.
        assertEquals("", UrlUtils.getExtension("http://example.com/v/clip"));
        // Only the last extension is stripped: my.clip.mp4 gives my.clip.
        assertEquals("my.clip", UrlUtils.getFileName("http://example.com/v/my.clip.mp4?x=1"));
        assertEquals("", UrlUtils.getFileName("http://example.com"));
        assertEquals("example.com", UrlUtils.getHost("https://example.com/a"));
        assertEquals("", UrlUtils.getHost("nothing here"));
        assertEquals(".mp4", UrlUtils.getExtensionForMimeType("video/mp4"));
        // An unknown type gives null, unlike the empty string getExtension returns.
        assertNull(UrlUtils.getExtensionForMimeType("application/x-unknown-kind"));
    }

    @Test
    public void firstUrlInSharedText() {
        assertEquals("https://example.com/v.mp4", UrlUtils.extractUrl("watch this https://example.com/v.mp4 now"));
        // No URL in the text gives an empty string.
        assertEquals("", UrlUtils.extractUrl("no link at all"));
    }

    @Test
    public void playlistLinesAndRegexHelpers() {
        // Comment lines and blank lines are dropped, CRLF and LF both end a line, entries are
        // trimmed, and relative entries stay unresolved.
        assertEquals(Arrays.asList("low/index.m3u8", "http://example.com/hi.m3u8"),
                UrlUtils.parsePlaylist("#EXTM3U\r\n#EXT-X-STREAM-INF:BANDWIDTH=1\r\nlow/index.m3u8\n\n  http://example.com/hi.m3u8  \n"));
        // Returns group 1 of the first match, so 42 rather than 43; no match gives an empty
        // string.
        assertEquals("42", FileUtils.findFirstMatch("id=42&id=43", "id=(\\d+)"));
        assertEquals("", FileUtils.findFirstMatch("none", "id=(\\d+)"));
        // The page mixes JSON-escaped slashes, &quot; entities and an escaped ampersand, and
        // decodeHtml must turn all of them into plain characters before the quoted-link pattern
        // can find both URLs.
        String page = "{\"src\":\"http:\\/\\/example.com\\/a.mp4\"} <a href=&quot;http://example.com/b.mp4?x=1\\u0026y=2&quot;>";
        assertEquals(Arrays.asList("http://example.com/a.mp4", "http://example.com/b.mp4?x=1&y=2"),
                FileUtils.findAll(FileUtils.decodeHtml(page), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\""));
    }

    @Test
    public void fileTypeChecks() {
        // Type checks ignore case.
        assertTrue(FileUtils.isVideoFile("/sdcard/a.MKV"));
        // A gif counts as both a gif and an image.
        assertTrue(FileUtils.isGifFile("/sdcard/a.gif") && FileUtils.isImageFile("/sdcard/a.gif"));
        assertTrue(FileUtils.isImageFile("/sdcard/a.jpeg"));
        assertTrue(FileUtils.isMediaFile("/sdcard/a.mp3") && FileUtils.isAudio("/sdcard/a.mp3"));
        // A pdf counts as a media file.
        assertTrue(FileUtils.isMediaFile("/sdcard/a.pdf") && FileUtils.isPdf("/sdcard/a.pdf"));
        assertFalse(FileUtils.isMediaFile("/sdcard/a.txt") || FileUtils.isVideoFile("/sdcard/a.txt") || FileUtils.isImageFile("/sdcard/a.txt"));
        // Generated names carry no extension.
        assertFalse(FileUtils.generateFileName().contains("."));
    }

    @Test
    public void moveFileMovesIntoFolderOrFails() throws IOException {
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        File dir = folder.newFolder("target");
        // The file keeps its name inside the target folder and is gone from its old place.
        FileUtils.moveFile(file, dir);
        assertFalse(file.exists());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
        // A missing source must throw IOException rather than return quietly.
        try {
            FileUtils.moveFile(new File(folder.getRoot(), "missing.mp4"), dir);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void permissionRequestRunsActionOnlyWhenGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] runs = {0};
        PermissionRequest request = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, () -> runs[0]++, 77);
        // Without the permission, the request asks for it with the given code and does not run the
        // action.
        request.request(activity);
        assertEquals(0, runs[0]);
        assertEquals(77, shadowOf(activity).getLastRequestedPermission().requestCode);
        TestSupport.grantStorage();
        // Once the permission is granted, the same request runs the action directly, exactly once.
        request.request(activity);
        assertEquals(1, runs[0]);
    }
}
