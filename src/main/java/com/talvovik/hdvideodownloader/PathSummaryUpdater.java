/*
 * Storage-permission action for SettingsFragment: it resolves the download folder, creating the
 * default if needed, and shows it as the path summary.
 */
package com.talvovik.hdvideodownloader;

class PathSummaryUpdater implements Runnable {

    final SettingsFragment fragment;

    PathSummaryUpdater(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.savedDirectory = fragment.resolveDownloadDirectory();
        fragment.pathPref.setSummary(fragment.savedDirectory);
    }
}
