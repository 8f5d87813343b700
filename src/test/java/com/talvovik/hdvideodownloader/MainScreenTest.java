/*
 * Robolectric tests for the main browser screen. They cover launch through the splash screen, the
 * permission request and default preferences, and the address bar's rule for loading or searching.
 * They also cover the browser bar's buttons and progress, the navigation drawer's items, shared
 * text, and exiting with back. reset clears static flags on MainActivity and sharedFile, which
 * would otherwise carry over between tests. The tests drive views directly and inspect the WebView
 * shadow's last loaded URL and the activity shadow's started intents; nav and assertClosed advance
 * the main looper's clock, since the drawer only closes through its animation.
 */
package com.talvovik.hdvideodownloader;

import static android.support.v4.view.GravityCompat.START;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity a;

    @Before
    public void reset() {
        sharedFile.sharedText = "";
        // isStarted and the pending flags are static, so each test must clear them before
        // starting.
        MainActivity.isStarted = MainActivity.pendingDownloader = MainActivity.pendingInfo = false;
    }

    private void main() {
        a = TestSupport.startMain();
    }

    private void type(String text) {
        a.urlEdit.setText(text);
        // Simulates the keyboard's Go action, the path taken by typing, as distinct from the
        // search button.
        a.urlEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
    }

    private void search(String text) {
        a.urlEdit.setText(text);
        a.findViewById(R.id.searchButton).performClick();
    }

    private String loaded() {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    private String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lets the drawer's close animation run (Robolectric draws no frames) and checks it closed. */
    private void assertClosed() {
        idle(1000);
        a.drawerLayout.computeScroll();
        TestSupport.idle();
        assertFalse(a.drawerLayout.isDrawerOpen(START));
    }

    /** Picks a drawer item, opened first; returns what it started. */
    private Intent nav(int id) {
        // Opened without animation so the item action runs on an open drawer; null is returned
        // when the item starts nothing.
        a.drawerLayout.openDrawer(START, false);
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        assertClosed();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startAsksStorageAndSetsDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is the splash screen; after 1.5 seconds it has started
        // MainActivity and finished.
        assertEquals(screensplash.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(screensplash.class, launch).setup().get();
        idle(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        a = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // -1 is PERMISSION_DENIED and gets the refusal toast; the defaults below are checked after
        // the refusal, so they do not depend on the grant.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));

        SharedPreferences p = app.getSharedPreferences("hdvideodownloader", 0);
        File dir = new File(Environment.getExternalStorageDirectory(), "HDVideoDownloader");
        // The default folder is stored with a trailing slash and is created on disk.
        assertEquals(dir + "/", p.getString("pref_dir", null));
        assertTrue(dir.isDirectory());
        // pref_notification defaults to false, so no notification is posted on this start;
        // pref_notificationdownloader defaults to true.
        assertFalse(p.getBoolean("pref_notification", true));
        assertTrue(p.getBoolean("pref_notificationdownloader", false));
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(0, nm.size());

        // With the preference on, the next start posts a notification whose tap returns to
        // MainActivity.
        p.edit().putBoolean("pref_notification", true).apply();
        main();
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Click here to start download video!", shadowOf(n).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void opensAddressOrSearch() {
        main();
        // Empty input loads nothing and keeps the browser bar hidden.
        type("");
        search("");
        assertNull(loaded());
        assertEquals(View.GONE, a.browserBar.getVisibility());
        // Dotted text without a scheme loads as an address with http added in front, and the bar
        // appears.
        type("example.com/a");
        assertEquals("http://example.com/a", loaded());
        assertEquals(View.VISIBLE, a.browserBar.getVisibility());
        // Text with a space goes to a web search with spaces encoded as plus signs, from either
        // the Go key or the search button; dotted text from the search button still loads as an
        // address.
        search("hd cats");
        assertEquals("https://www.google.com/search?q=hd+cats", loaded());
        type("hd dogs");
        assertEquals("https://www.google.com/search?q=hd+dogs", loaded());
        search("example.org");
        assertEquals("http://example.org", loaded());
    }

    @Test
    public void browserBar() {
        main();
        type("example.com/a");
        WebView w = a.webView;
        ShadowWebView sw = shadowOf(w);
        // Page start copies the URL into the address field and shows the progress bar.
        sw.getWebViewClient().onPageStarted(w, "http://example.com/a", null);
        assertEquals("http://example.com/a", text(a.urlEdit));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        sw.getWebChromeClient().onProgressChanged(w, 40);
        assertEquals(40, a.progressBar.getProgress());
        // Back and next use alpha 0.7 when disabled and 1 when enabled, refreshed on progress
        // changes; with no history yet, back is dimmed.
        assertEquals(0.7f, a.backButton.getAlpha(), 0);

        sw.pushEntryToHistory("http://example.com/a");
        sw.pushEntryToHistory("http://example.com/b");
        // With two history entries and the second current, a progress update enables back and dims
        // next; after going back, another update is needed to swap them.
        sw.getWebChromeClient().onProgressChanged(w, 100);
        assertEquals(1f, a.backButton.getAlpha(), 0);
        assertEquals(0.7f, a.nextButton.getAlpha(), 0);
        a.backButton.performClick();
        assertEquals("http://example.com/a", w.getOriginalUrl());
        sw.getWebChromeClient().onProgressChanged(w, 100);
        assertEquals(1f, a.nextButton.getAlpha(), 0);
        assertEquals(0.7f, a.backButton.getAlpha(), 0);
        a.nextButton.performClick();
        assertEquals("http://example.com/b", w.getOriginalUrl());
        sw.getWebViewClient().onPageFinished(w, "http://example.com/b");
        assertEquals(View.GONE, a.progressBar.getVisibility());

        a.clearButton.performClick();
        assertEquals("", text(a.urlEdit));
        type("example.com/c");
        // Home loads about:blank, shows the guide and clears the address field; exit then hides
        // the browser bar.
        a.homeButton.performClick();
        assertEquals("about:blank", loaded());
        assertEquals(View.VISIBLE, a.guideLayout.getVisibility());
        assertEquals("", text(a.urlEdit));
        a.exitButton.performClick();
        assertEquals(View.GONE, a.browserBar.getVisibility());
    }

    @Test
    public void drawerOpensScreensAndSends() {
        main();
        type("example.com/a");
        // Browse starts no activity, so nav returns null, and it goes home as the home button
        // does.
        assertNull(nav(R.id.browse));
        assertEquals("about:blank", loaded());
        assertEquals(View.VISIBLE, a.guideLayout.getVisibility());
        assertEquals("", text(a.urlEdit));
        // Add-new-download and the searcher open fragments rather than activities.
        nav(R.id.addnewdownload);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("fragment_downloader") instanceof DownloadDialog);
        nav(R.id.mp4searcher);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("fragment_videoSearcher"));
        assertEquals(queue.class.getName(), nav(R.id.queue).getComponent().getClassName());
        assertEquals(recyclerview.class.getName(), nav(R.id.myvideo).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), nav(R.id.settings).getComponent().getClassName());
        String id = a.getPackageName();
        // By default the store links use the market scheme, and the share text holds the store's
        // web address for this package.
        assertEquals("market://details?id=" + id, nav(R.id.rateus).getDataString());
        Intent share = nav(R.id.sharethisapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + id));
        assertEquals("market://search?q=pub:Talvovik", nav(R.id.moreapp).getDataString());
        assertEquals("https://privacy.example/policy", nav(R.id.privacy).getDataString());
        // Feedback is a mailto URI whose subject is the package name.
        assertEquals("mailto:contact@mail.example?subject=" + id, nav(R.id.feedback).getDataString());
    }

    @Test
    public void storeLinksFallBackToWeb() {
        main();
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        // Only a browser for https exists, and with activity checking on a market intent cannot
        // resolve, so rate and more-apps fall back to the store's https pages.
        pm.addActivityIfNotPresent(browser);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, f);
        shadowOf(a.getApplication()).checkActivities(true);
        String id = a.getPackageName();
        assertEquals("https://play.google.com/store/apps/details?id=" + id, nav(R.id.rateus).getDataString());
        assertEquals("https://play.google.com/store/search?q=pub:Talvovik", nav(R.id.moreapp).getDataString());
    }

    @Test
    public void sharedTextOpensItsAddressOnce() {
        TestSupport.grantStorage();
        // The URL is cut out from the surrounding words of the shared text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "watch this https://example.com/v.mp4 now");
        ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(sharedFile.class.getName(), to.activityInfo.name);
        // sharedFile is the manifest's handler for plain-text sends; it starts MainActivity, which
        // loads the extracted URL.
        Activity s = Robolectric.buildActivity(sharedFile.class, send).setup().get();
        ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup();
        a = c.get();
        assertEquals("https://example.com/v.mp4", loaded());
        type("example.com/b");
        // A pause and resume after typing must not reload the shared URL, so it is used only once.
        c.pause().resume();
        assertEquals("http://example.com/b", loaded());
    }

    @Test
    public void backClosesDrawerThenNeedsTwoPresses() {
        main();
        a.drawerLayout.openDrawer(START, false);
        // With the drawer open, back only closes it and shows no toast.
        a.onBackPressed();
        assertClosed();
        assertEquals(0, ShadowToast.shownToastCount());
        a.onBackPressed();
        // The first back press warns and stays; after 2 seconds the window has passed, so the next
        // press warns again, and only a press within the window finishes.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        idle(2000);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
