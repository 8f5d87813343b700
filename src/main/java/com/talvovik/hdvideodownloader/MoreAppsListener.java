/*
 * Handles the settings item that shows the developer's apps. The publisher name comes from the
 * dev_acc string and goes into a store search address.
 */
package com.talvovik.hdvideodownloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;

/**
 * Opens the developer's apps in the store, or on the web when no store app is there.
 */
class MoreAppsListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    MoreAppsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String developer = fragment.getResources().getString(R.string.dev_acc);
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developer)));
        } catch (ActivityNotFoundException e) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + developer)));
        }
        // Returning true marks the click as handled.
        return true;
    }
}
