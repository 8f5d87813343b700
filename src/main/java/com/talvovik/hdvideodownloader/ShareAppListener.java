/*
 * Settings click handler that passes a promotional line with the app's Play Store page, built from
 * the package name, to FileUtils.shareText. Returning true marks the click as handled.
 */
package com.talvovik.hdvideodownloader;

import android.support.v7.preference.Preference;

import com.talvovik.hdvideodownloader.util.FileUtils;

class ShareAppListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    ShareAppListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FileUtils.shareText("best downloader for #androidapps #twitter \n https://play.google.com/store/apps/details?id=" + fragment.getActivity().getPackageName() + " \n", fragment.getActivity());
        return true;
    }
}
