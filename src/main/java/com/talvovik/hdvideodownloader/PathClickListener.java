/*
 * Path preference click: stores a new storage PermissionRequest on the fragment, with
 * DirectoryChooserRunnable as the action, and requests it. It reuses storagePermissionCode, the
 * code that onRequestPermissionsResult handles.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.support.v7.preference.Preference;

import com.talvovik.hdvideodownloader.util.PermissionRequest;

class PathClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    PathClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new DirectoryChooserRunnable(this), fragment.storagePermissionCode);

        fragment.permissionRequest.request(fragment.getActivity());
        // Returning true marks the click as handled.
        return true;
    }
}
