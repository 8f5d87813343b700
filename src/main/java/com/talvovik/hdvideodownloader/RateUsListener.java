/*
 * Handles the rate-us settings item. It builds the store address from the running app's package
 * name, so the link always follows the installed package id.
 */
package com.talvovik.hdvideodownloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;

/**
 * Opens the app's store page, or its web page when no store app is there.
 */
class RateUsListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    RateUsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String id = fragment.getActivity().getPackageName();
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
        // True tells the preference that the click is handled.
        return true;
    }
}
