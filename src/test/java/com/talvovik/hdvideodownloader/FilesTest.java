/*
 * Robolectric tests for the saved-media screen (the recyclerview activity) and the gifanimate
 * viewer. Files are written into the app folder and a second folder with fixed modification times.
 * The tests then read the laid-out rows, open card menus through their popup window, and answer
 * the rename dialog and the directory chooser. They check the started intents, the file system and
 * the media scanner. setUp resets recyclerview's static pendingMovePath and the file provider
 * roots, since both are shared across tests, and creates both folders; the helpers idle the main
 * looper before reading rows, so changes a click makes are visible.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * The tall screen qualifier lets every row a test creates be laid out, since titles reads only the
 * RecyclerView's attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class FilesTest {
    /**
     * A fixed base time; tests add offsets to it to set the newest-first order of the rows.
     */
    static final long T = 1600000000000L;
    /**
     * The content the resolver returns for both URIs in the viewer test, so the viewer gets a
     * drawable from it.
     */
    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==");
    File dir, other;

    @Before
    public void setUp() {
        recyclerview.pendingMovePath = "";
        TestSupport.clearFileProviderRoots();
        dir = new File(Environment.getExternalStorageDirectory(), "HDVideoDownloader");
        other = new File(Environment.getExternalStorageDirectory(), "Other");
        dir.mkdirs();
        other.mkdirs();
    }

    /**
     * Writes the file's name as its content, so the size equals the name's length: old.mp4 is 7
     * bytes, which the size column is checked against.
     */
    private static File make(File d, String name, long time) throws Exception {
        File f = new File(d, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        f.setLastModified(time);
        return f;
    }

    /**
     * Storage is granted before the activity is built, so the screen is set up with the permission
     * held.
     */
    private static recyclerview start() {
        TestSupport.grantStorage();
        return Robolectric.buildActivity(recyclerview.class).setup().get();
    }

    /**
     * Rows come back in display order; idling first lets pending adapter updates lay out.
     */
    private static List<String> titles(recyclerview a) {
        TestSupport.idle();
        List<String> t = new ArrayList<>();
        for (int i = 0; i < a.recyclerView.getChildCount(); i++)
            t.add(text(a.recyclerView.getChildAt(i), R.id.title));
        return t;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search that returns the first view of the class, or null when none is found.
     */
    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** Opens the row's card menu and picks the item from the popup shown. */
    private static void menu(recyclerview a, int row, int itemId) {
        // Lays out the rows first, so the requested row exists before its menu button is clicked.
        titles(a);
        a.recyclerView.getChildAt(row).findViewById(R.id.menu).performClick();
        TestSupport.idle();
        // The popup is the most recently added window, so the last root holds its ListView.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(roots.get(roots.size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++)
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) list.performItemClick(null, i, 0);
        TestSupport.idle();
    }

    private static void rename(recyclerview a, String name) {
        menu(a, 0, R.id.menu_rename);
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog();
        // null leaves the field as the dialog filled it, which the test expects to be refused.
        if (name != null) find(d.getWindow().getDecorView(), EditText.class).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static void choose(recyclerview a, int requestCode, File folder) {
        // Checks the chooser's request code, then answers it with the selected folder in the
        // library's result form.
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        assertEquals("net.rdrei.android.dirchooser.DirectoryChooserActivity", chooser.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(chooser.intent, 1, new Intent().putExtra("selected_dir", folder.getPath()));
    }

    /**
     * The URI is passed separately because a view intent carries it as data and a send intent as
     * EXTRA_STREAM; either way it must point through the app's file provider into the app folder.
     */
    private static void assertOpens(Intent i, String action, Uri uri, File f) {
        assertEquals(action, i.getAction());
        assertEquals("com.talvovik.hdvideodownloader.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/HDVideoDownloader/" + f.getName()));
    }

    @Test
    public void listsMediaNewestFirstFiltersAndChangesFolder() throws Exception {
        make(dir, "old.mp4", T);
        make(dir, "Funny Cat.gif", T + 300000);
        make(dir, "a_very_long_picture_name.jpg", T + 200000);
        make(dir, "song.mp3", T + 100000);
        // notes.txt is the newest file but is not media, so it is left out of the list.
        make(dir, "notes.txt", T + 400000);
        recyclerview a = start();
        // Newest first by modification time, with the extension dropped and long names cut to 20
        // characters: a_very_long_picture_name becomes a_very_long_picture_.
        assertEquals(Arrays.asList("Funny Cat", "a_very_long_picture_", "song", "old"), titles(a));
        View row = a.recyclerView.getChildAt(3);
        // Row 3 is old.mp4; its date is shown in this pattern in the local time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(T)), text(row, R.id.lastmodifed));
        assertEquals(Formatter.formatShortFileSize(a, 7), text(row, R.id.size));
        // Rebinding the cards that showed the GIF and video icons to the song at position 2 must
        // hide both icons, so reused cards lose their stale state.
        for (int shown : new int[]{0, 3}) { // the GIF's and the video's cards, reused for the song
            RecyclerView.ViewHolder holder = a.recyclerView.getChildViewHolder(a.recyclerView.getChildAt(shown));
            a.recyclerView.getAdapter().onBindViewHolder(holder, 2);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.iconplayer).getVisibility());
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.iconplayergif).getVisibility());
        }

        // The only action item opens the search view; the filter ignores case, as CAT matches
        // Funny Cat.
        find(a.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        find(a.getWindow().getDecorView(), SearchView.class).setQuery("CAT", false);
        assertEquals(Arrays.asList("Funny Cat"), titles(a));

        // The folder button starts the chooser with request code 8729; after a choice only the
        // other folder's file is listed, and the choice is stored in pref_dir.
        make(other, "x.webm", T);
        a.dirButton.performClick();
        choose(a, 8729, other);
        assertEquals(Arrays.asList("x"), titles(a));
        assertEquals(other.getPath(), a.getSharedPreferences("hdvideodownloader", 0).getString(a.getString(R.string.pref_dir), ""));
    }

    @Test
    public void tappingCardOpensFileOrGif() throws Exception {
        File mp4 = make(dir, "clip.mp4", T);
        File gif = make(dir, "cat.gif", T + 1000);
        recyclerview a = start();
        titles(a);
        // Row 1 is clip.mp4, which is older than cat.gif: a plain file opens through a view
        // intent, while a GIF opens gifanimate with its path as the gif extra.
        a.recyclerView.getChildAt(1).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertOpens(view, Intent.ACTION_VIEW, view.getData(), mp4);
        a.recyclerView.getChildAt(0).performClick();
        Intent g = shadowOf(a).getNextStartedActivity();
        assertEquals(gifanimate.class.getName(), g.getComponent().getClassName());
        assertEquals(gif.getPath(), g.getStringExtra("gif"));
    }

    @Test
    public void fileMenuPlaysSharesRenamesMovesDeletes() throws Exception {
        File first = make(dir, "first.mp4", T + 2000);
        File second = make(dir, "second.mp3", T + 1000);
        make(dir, "third.png", T);
        recyclerview a = start();
        // first.mp4 is the newest, so it is row 0; play opens it, and share wraps a send intent in
        // a chooser.
        menu(a, 0, R.id.menu_play);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertOpens(i, Intent.ACTION_VIEW, i.getData(), first);
        menu(a, 0, R.id.menu_share);
        i = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertOpens(i, Intent.ACTION_SEND, (Uri) i.getParcelableExtra(Intent.EXTRA_STREAM), first);

        // Rename keeps the extension, removes the old file and passes both paths to the media
        // scanner; the list reloads in the same order.
        rename(a, null);
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
        rename(a, "renamed");
        File renamed = new File(dir, "renamed.mp4");
        assertTrue(renamed.exists() && !first.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(first.getAbsolutePath(), renamed.getAbsolutePath())));
        assertEquals(Arrays.asList("renamed", "second", "third"), titles(a));

        // Row 1 is now second.mp3; move uses request code 34 and drops the file from the list once
        // it leaves the folder.
        menu(a, 1, R.id.menu_movefile);
        choose(a, 34, other);
        assertTrue(new File(other, "second.mp3").exists() && !second.exists());
        assertEquals(Arrays.asList("renamed", "third"), titles(a));

        // Deleting row 0 removes renamed.mp4 straight from the menu click.
        menu(a, 0, R.id.menu_delete);
        assertFalse(renamed.exists());
        assertEquals(Arrays.asList("third"), titles(a));
    }

    @Test
    public void gifViewerShowsExtraOrViewIntent() throws Exception {
        // the provider's files are served as streams: its file descriptors would need a JVM flag
        ShadowContentResolver.registerProviderInternal("com.talvovik.hdvideodownloader.provider", null);
        Uri file = Uri.parse("content://com.talvovik.hdvideodownloader.provider/external/HDVideoDownloader/cat.gif");
        Uri shared = Uri.parse("content://shared/dog.gif");
        for (Uri u : new Uri[]{file, shared})
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(GIF));
        // The file itself is never written, so the drawable can only come from the stream
        // registered for its provider URI; the title is the file name without its extension.
        gifanimate g = Robolectric.buildActivity(gifanimate.class, new Intent().putExtra("gif", new File(dir, "cat.gif").getPath())).setup().get();
        assertEquals("cat", g.getSupportActionBar().getTitle());
        assertNotNull(g.gifView.getDrawable());

        // The manifest routes a gif view intent to gifanimate, which titles it from the URI's last
        // segment without the extension.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "image/gif");
        assertEquals(gifanimate.class.getName(), g.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        g = Robolectric.buildActivity(gifanimate.class, view).setup().get();
        assertEquals("dog", g.getSupportActionBar().getTitle());
        assertNotNull(g.gifView.getDrawable());
        // No toast means neither load reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
