/*
 * Preference screen for the app. On creation it loads the preference XML, requests storage access
 * with PathSummaryUpdater as the action, and wires the switch and click listeners. A click on the
 * path preference leads to a directory chooser; the chosen folder is saved under pref_dir and
 * shown as the summary. resolveDownloadDirectory follows the same rule as downloadStreams: use the
 * stored folder, or else create and store a default one under external storage.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import com.talvovik.hdvideodownloader.util.PermissionRequest;

public class SettingsFragment extends PreferenceFragmentCompat {
    Preference rateUsPref;
    Preference shareAppPref;
    Preference moreAppsPref;
    Preference pathPref;
    SharedPreferences prefs;
    String folderName;
    String savedDirectory;
    Preference contactPref;
    /**
     * Holds the latest request; PathClickListener replaces it on each path click.
     */
    PermissionRequest permissionRequest;
    /**
     * Request code for the chooser activity, matched in onActivityResult.
     */
    int directoryRequestCode = 198;
    /**
     * A constant so it can be a case label; PathClickListener reuses it for its own request.
     */
    final int storagePermissionCode = 1920;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference);
        rateUsPref = findPreference("rateus");
        shareAppPref = findPreference("sharethisapp");
        moreAppsPref = findPreference("moreapp");
        pathPref = findPreference("path");
        contactPref = findPreference("contactme");
        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        folderName = getResources().getString(R.string.foldername);
        // The path summary is filled in by PathSummaryUpdater, the action of this request.
        permissionRequest = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PathSummaryUpdater(this), storagePermissionCode);
        permissionRequest.request(getActivity());


        SwitchPreferenceCompat notify = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notification));
        // Defaults to on when nothing has been stored yet; the same applies to the downloader
        // switch below.
        notify.setChecked(prefs.getBoolean(getString(R.string.pref_notification), true));
        notify.setOnPreferenceChangeListener(new NotificationPrefListener(this));

        SwitchPreferenceCompat notifyd = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notificationdownloader));
        notifyd.setChecked(prefs.getBoolean(getString(R.string.pref_notificationdownloader), true));
        notifyd.setOnPreferenceChangeListener(new DownloaderNotificationListener(this));

        pathPref.setOnPreferenceClickListener(new PathClickListener(this));

        rateUsPref.setOnPreferenceClickListener(new RateUsListener(this));
        shareAppPref.setOnPreferenceClickListener(new ShareAppListener(this));

        moreAppsPref.setOnPreferenceClickListener(new MoreAppsListener(this));

        contactPref.setOnPreferenceClickListener(new ContactMeListener(this));




    }

    /**
     * The chooser offers a new folder named foldername, lets the user rename it and accepts
     * read-only folders. The result comes back in onActivityResult under directoryRequestCode.
     */
    void openDirectoryChooser() {
        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, directoryRequestCode);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case storagePermissionCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Relaunches the host activity with its own intent, in place of this one, so
                    // the screen is rebuilt once access is granted.
                    getActivity().startActivity(getActivity().getIntent());
                    // finish removes the current instance so that only the relaunched one remains.
                    getActivity().finish();

                }else {


                    // On denial the screen stays as it is and only this toast is shown.
                    Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();

                }
                return;
            }


        }
    }

    /**
     * Returns the stored folder, or creates, stores and returns the default, and sets
     * savedDirectory either way. With nothing stored it returns the external storage path, a
     * separator, foldername and another separator.
     */
    String resolveDownloadDirectory() {
        if (!prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            savedDirectory = prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        } else {
            savedDirectory = Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator;

            // mkdir creates only the last level of the path.
            if (!new File(savedDirectory).exists()) new File(savedDirectory).mkdir();

            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(getResources().getString(R.string.pref_dir), savedDirectory);
                editor.apply();
            } catch (Exception ignored) {

            }

        }
        return savedDirectory;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the stored folder and the summary unchanged.
        if (requestCode == directoryRequestCode) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {


                // Opens the same preferences file as prefs.
                SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Writes pref_dir, the key that resolveDownloadDirectory and downloadStreams read.
                editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                editor.apply();
                pathPref.setSummary(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
            }
        }
    }
}
