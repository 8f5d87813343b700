/*
 * Checks the settings screen reached from MainActivity's drawer: the switch and path preferences
 * written to the app's named SharedPreferences, the directory chooser's result, and the links that
 * start other activities. openFromDrawer builds SettingsActivity from the Intent the drawer
 * started, so MainActivity's first run has already written its defaults before any test reads
 * them. Started intents are read back from the activity's shadow in order, one per click.
 */
package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SettingsActivity activity;
    SettingsFragment fragment;
    SharedPreferences prefs;

    @Before
    public void openFromDrawer() {
        MainActivity main = TestSupport.startMain();
        // The drawer only starts an activity; the started Intent is taken from the shadow on the
        // next line.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The settings fragment fills android.R.id.content rather than a container in a layout.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        prefs = activity.getSharedPreferences(activity.getString(R.string.pref_appname), Context.MODE_PRIVATE);
    }

    @Test
    public void switchesAndDownloadPath() {
        SwitchPreferenceCompat notify = (SwitchPreferenceCompat) fragment.findPreference(activity.getString(R.string.pref_notification));
        SwitchPreferenceCompat downloader = (SwitchPreferenceCompat) fragment.findPreference(activity.getString(R.string.pref_notificationdownloader));
        // MainActivity's first run turned the start notification off and left the downloader's on.
        assertFalse(notify.isChecked());
        assertTrue(downloader.isChecked());
        notify.performClick();
        downloader.performClick();
        // The fallback passed to each getBoolean is the opposite of the expected value, so each
        // assertion passes only if the click stored a value.
        assertTrue(prefs.getBoolean(activity.getString(R.string.pref_notification), false));
        assertFalse(prefs.getBoolean(activity.getString(R.string.pref_notificationdownloader), true));

        // Before any choice is made, the summary shows the stored directory as it is.
        assertEquals(prefs.getString(activity.getString(R.string.pref_dir), ""), fragment.pathPref.getSummary());
        fragment.pathPref.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // Simulates the chooser returning a folder; the fragment must store it and update its
        // summary.
        shadowOf(activity).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, "/sdcard/Movies"));
        assertEquals("/sdcard/Movies", prefs.getString(activity.getString(R.string.pref_dir), ""));
        assertEquals("/sdcard/Movies", fragment.pathPref.getSummary());
    }

    @Test
    public void switchesShowOnWhenNeverSetAndDefaultPathIsStored() {
        // commit rather than apply, so the cleared file is written before the new activity reads
        // it.
        prefs.edit().clear().commit();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A switch whose value was never stored shows as on.
        assertTrue(((SwitchPreferenceCompat) fragment.findPreference(activity.getString(R.string.pref_notification))).isChecked());
        // The fallback DEFAULT cannot end with the folder name, so the assertion below passes only
        // if the screen stored a default path itself.
        String stored = prefs.getString(activity.getString(R.string.pref_dir), "DEFAULT");
        assertTrue(stored.endsWith("/" + activity.getString(R.string.foldername) + "/"));
        assertEquals(stored, fragment.pathPref.getSummary());
    }

    @Test
    public void linksSendTheirIntents() {
        // No store app here: rate us falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an Intent that no activity resolves throws, so only
        // the web Intent registered below can start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The browser ResolveInfo is registered for this Intent, which gives the fallback
        // something to resolve to.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        fragment.findPreference("rateus").performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Turned off again so the links that follow can start without registered resolvers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        fragment.findPreference("sharethisapp").performClick();
        // Share goes through a chooser, so the actual share Intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
        fragment.findPreference("moreapp").performClick();
        // More apps opens a store search built from the developer account string.
        assertEquals("market://search?q=pub:" + activity.getString(R.string.dev_acc), shadowOf(activity).getNextStartedActivity().getDataString());
        fragment.findPreference("contactme").performClick();
        // Contact starts a SENDTO Intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        MenuItem up = new RoboMenuItem(android.R.id.home);
        // The home button finishes the activity.
        activity.onOptionsItemSelected(up);
        assertTrue(activity.isFinishing());
    }
}
