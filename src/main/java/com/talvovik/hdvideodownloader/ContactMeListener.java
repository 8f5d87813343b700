/*
 * Settings click handler that opens an email app with a mailto link whose subject is the app's
 * package name; any failure, such as no app to handle it, is swallowed.
 */
package com.talvovik.hdvideodownloader;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;

class ContactMeListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    ContactMeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // Uri.encode stops characters in the package name from breaking the query string.
            emailIntent.setData(Uri.parse("mailto:contact@mail.example?subject=" + Uri.encode(fragment.getActivity().getPackageName())));
            fragment.startActivity(emailIntent);


        } catch (Exception ignored) {

        }
        // Returning true marks the click as handled, even when sending failed.
        return true;
    }
}
