/*
 * Robolectric tests for the download dialog that MainActivity shows. Each test opens the dialog
 * through showDownloadDialog, drives its buttons and fields, and then checks one of these: the
 * DownloadManager request, the toasts, the clipboard, the stored folder preference or the started
 * activity. setUp clears the static savedLinks list and the file provider roots before starting
 * MainActivity, because both outlive a single test; download() then relies on savedLinks holding
 * the enqueued id as its last element. The where argument selects the mode: empty for a plain
 * link, webview for a page's download and addnewdownload for a URL the user types or pastes.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    /**
     * With an empty extension argument the dialog still shows .mp4, so the extension comes from
     * this path and the query is ignored.
     */
    static final String URL = "http://media.example/v/clip.mp4?x=1";
    MainActivity a;
    DownloadDialog d;

    @Before
    public void setUp() {
        MainActivity.savedLinks.clear();
        TestSupport.clearFileProviderRoots();
        a = TestSupport.startMain();
    }

    /** Opens the dialog as MainActivity's callers do. */
    private void open(String url, String where, long size, String extension) {
        // The trailing empty string is passed as MainActivity's callers pass it; idling afterwards
        // lets the fragment transaction commit, so the lookup by tag finds the dialog.
        a.showDownloadDialog(url, where, size, extension, "");
        TestSupport.idle();
        d = (DownloadDialog) a.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
    }

    private ShadowDownloadManager manager() {
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Clicks Download and returns the request it enqueued, checking the id, toast and close. */
    private ShadowRequest download() {
        // Fails if the dialog is still attached or the toast differs, so call it only when the
        // click is expected to enqueue straight away.
        d.downloadButton.performClick();
        TestSupport.idle();
        assertEquals("Download started ...", ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fragment_downloader"));
        // The newest id is read, so a test that enqueues more than once gets its latest request.
        Long id = MainActivity.savedLinks.get(MainActivity.savedLinks.size() - 1);
        return shadowOf(manager().getRequest(id));
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String storedDir() {
        return a.getSharedPreferences("hdvideodownloader", 0).getString("pref_dir", null);
    }

    @Test
    public void downloadEnqueuesUnderTheSaveAsName() {
        // Turning the downloader notification off should hide the request's notification and keep
        // it out of the Downloads UI, as asserted below.
        a.getSharedPreferences("hdvideodownloader", 0).edit().putBoolean("pref_notificationdownloader", false).apply();
        open(URL, "", 1L, "");
        assertEquals("Download video", text(d.headerView));
        assertEquals(".mp4", text(d.formatView));
        d.saveAsField.setText("my.clip");
        ShadowRequest r = download();
        assertEquals(URL, r.getUri().toString());
        // Dots in the typed name become underscores before the extension is added: my.clip becomes
        // my_clip plus .mp4, and the title carries the extension too.
        assertEquals("my_clip.mp4", r.getTitle());
        assertEquals("file", r.getDestination().getScheme());
        // The destination is a file URI under the default HDVideoDownloader folder, not the
        // Downloads folder that page downloads use.
        assertTrue(r.getDestination().getPath().endsWith("/HDVideoDownloader/my_clip.mp4"));
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, r.getNotificationVisibility());
        assertFalse(r.getVisibleInDownloadsUi());
        assertEquals(1, MainActivity.savedLinks.size());
    }

    /** A page's download: the Downloads folder, the MIME type's extension, the URL's name. */
    @Test
    public void webviewDownloadGoesToDownloads() {
        // A page's download passes a real size and extension; 2048 bytes shows in the format field
        // as 2.0 KB, in place of the extension shown for plain links.
        open("http://media.example/get?id=7", "webview", 2048L, ".mp4");
        // Folder choice and streaming are hidden in this mode, and the target folder is fixed to
        // the public Downloads directory.
        assertEquals(View.GONE, d.directoryButton.getVisibility());
        assertEquals(View.GONE, d.streamButton.getVisibility());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(downloads.toString(), text(d.directoryDownloadView));
        assertEquals("2.0 KB", text(d.formatView));
        // An empty save-as field falls back to the URL's last path segment, get; the title omits
        // the extension while the file on disk gets .mp4 from the argument.
        d.saveAsField.setText("");
        ShadowRequest r = download();
        assertEquals("get", r.getTitle());
        assertEquals(new File(downloads, "get.mp4").getPath(), r.getDestination().getPath());
        // No notification preference is set here, so this checks the default: notify on completion
        // and list the file in the Downloads UI.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, r.getNotificationVisibility());
        assertTrue(r.getVisibleInDownloadsUi());
    }

    /** Storage not held: the answer to Download's request, given to MainActivity, reaches the dialog. */
    @Test
    public void permissionAnswerReachesTheDialog() {
        // With storage denied, the Download click asks for the permission instead of enqueuing.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(URL, "", 1L, "");
        d.downloadButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED: the activity forwards the answer to the dialog, which shows the
        // refusal toast and enqueues nothing.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));
        assertEquals(0, manager().getRequestCount());
        // After granting, replaying the same request with 0 (PERMISSION_GRANTED) completes the
        // pending download without another click, so the dialog must keep its state between the
        // two answers.
        TestSupport.grantStorage();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        TestSupport.idle();
        assertEquals("Download started ...", ShadowToast.getTextOfLatestToast());
        assertEquals(URL, shadowOf(manager().getRequest(MainActivity.savedLinks.get(0))).getUri().toString());
    }

    @Test
    public void addNewDownloadPastesTheUrl() {
        // An empty URL in addnewdownload mode gives the add-new header, shows Paste instead of
        // Copy and hides Stream.
        open("", "addnewdownload", 1L, "");
        assertEquals("Add new download", text(d.headerView));
        assertEquals(View.GONE, d.copyButton.getVisibility());
        assertEquals(View.VISIBLE, d.pasteButton.getVisibility());
        assertEquals(View.GONE, d.streamButton.getVisibility());
        assertEquals("", text(d.urlField));
        // An empty string and text with no host are both rejected with the same toast and no
        // request, as the zero request count below confirms.
        for (String url : new String[]{"", "no host"}) {
            d.urlField.setText(url);
            d.downloadButton.performClick();
            assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, manager().getRequestCount());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Paste copies the clipboard's primary clip into the URL field, and Download then enqueues
        // that exact address.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", URL));
        d.pasteButton.performClick();
        assertEquals(URL, text(d.urlField));
        assertEquals(URL, download().getUri().toString());
    }

    @Test
    public void copyPutsTheUrlOnTheClipboard() {
        open(URL, "", 1L, "");
        // Copy puts the dialog's URL on the clipboard as the first item of the primary clip.
        d.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void chosenFolderIsStoredShownAndUsed() {
        open(URL, "", 1L, "");
        // The folder button shows the stored pref_dir value, which by default is the app folder
        // with a trailing slash.
        assertEquals(storedDir(), text(d.directoryButton));
        assertTrue(storedDir().endsWith("/HDVideoDownloader/"));
        // The button starts the directory chooser for a result, and that result comes back through
        // the activity to the dialog.
        d.directoryButton.performClick();
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        other.mkdirs();
        // A selected-directory result rewrites pref_dir and updates the button's label, with no
        // trailing slash added.
        shadowOf(a).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, other.getPath()));
        assertEquals(other.getPath(), storedDir());
        assertEquals(other.getPath(), text(d.directoryButton));
        d.saveAsField.setText("a");
        // Saving as a, with the .mp4 extension taken from the URL, puts the file in the chosen
        // folder.
        assertTrue(download().getDestination().getPath().endsWith("/Other/a.mp4"));
    }

    @Test
    public void streamPlaysTheUrl() {
        open(URL, "", 1L, "");
        // Stream starts videoPlayer with the URL; the test then builds that activity from the very
        // same intent to check that the address reaches the VideoView.
        d.streamButton.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), intent.getComponent().getClassName());
        videoPlayer player = Robolectric.buildActivity(videoPlayer.class, intent).setup().get();
        assertEquals(URL, shadowOf(player.videoView).getVideoURIString());
        // The loading dialog stays up until preparation; firing the registered prepared listener
        // by hand hides it and starts playback.
        assertTrue(videoPlayer.progressDialog.isShowing());
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        assertFalse(videoPlayer.progressDialog.isShowing());
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
    }
}
