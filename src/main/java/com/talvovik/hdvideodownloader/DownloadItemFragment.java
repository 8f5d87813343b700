/*
 * Builds a rename dialog from a file path carried in the fragment arguments. newInstance stores
 * the path, and onCreateDialog splits the file name into a bare name and an extension and fills a
 * single-line EditText with the bare name. The positive button hands this fragment and the input
 * to RenameClickListener, and the negative button hands the fragment to DialogDismissListener. The
 * hosting activity must implement Callback, or the cast in onCreateDialog throws
 * ClassCastException.
 */
package com.talvovik.hdvideodownloader;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.talvovik.hdvideodownloader.util.FileUtils;

/**
 * Rename dialog for the file at filePath. The new name keeps the old extension; the host activity
 * is told through Callback once the file is renamed.
 */
public class DownloadItemFragment extends DialogFragment {
    String filePath;
    String fileName;
    /**
     * Without the dot; "emptyorerror" when the file name has none.
     */
    String fileExtension;
    /**
     * Matches the file name at the end of the path.
     */
    String stripPattern = "[^/]+$";
    Callback callback;

    public static DownloadItemFragment newInstance(String path) {
        DownloadItemFragment fragment = new DownloadItemFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        filePath = getArguments().getString("path");
        // The pattern is wrapped in a group because findFirstMatch returns group 1. A path ending
        // in "/" matches nothing and gives an empty name.
        String name = FileUtils.findFirstMatch(filePath, "(" + stripPattern + ")");
        fileExtension = FileUtils.findFirstMatch(name, "\\.([^.]+)$");
        // Cuts the extension plus one for its dot. For "/sdcard/a.b.mp4" the name is "a.b.mp4",
        // the extension "mp4" and fileName "a.b". "file." has no extension match and stays whole.
        // ".mp4" leaves fileName empty.
        fileName = fileExtension.isEmpty() ? name : name.substring(0, name.length() - fileExtension.length() - 1);
        // This is set only after fileName is cut, so the marker never changes the length used
        // above.
        if (fileExtension.isEmpty()) fileExtension = "emptyorerror";
        callback = (Callback) getActivity();

        EditText nameInput = new EditText(getActivity());
        nameInput.setSingleLine();
        nameInput.setText(fileName);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_rename)
                .setView(nameInput)
                .setPositiveButton(R.string.menu_rename, new RenameClickListener(this, nameInput))
                .setNegativeButton(R.string.cancel, new DialogDismissListener(this))
                .create();
    }
}
