/*
 * Writes the notification switch's new value under the pref_notification key, in the private
 * preferences file named by pref_appname. SettingsFragment reads the same key, defaulting to true,
 * to set the switch.
 */
package com.talvovik.hdvideodownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.Preference;

class NotificationPrefListener implements Preference.OnPreferenceChangeListener {

    final SettingsFragment fragment;

    NotificationPrefListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // The cast expects a switch preference, which passes a Boolean.
        boolean val = (boolean) value;
        SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences(fragment.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
        editor.putBoolean(fragment.getResources().getString(R.string.pref_notification), val);
        editor.apply();
        // Returning true lets the switch keep the new value.
        return true;
    }
}
