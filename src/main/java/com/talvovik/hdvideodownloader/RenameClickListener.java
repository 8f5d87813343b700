/*
 * Rename button of a DownloadItemFragment dialog. It builds the new path by removing stripPattern
 * matches from filePath and adding the typed name and fileExtension, renames the file, updates the
 * media store and calls the fragment's callback.
 */
package com.talvovik.hdvideodownloader;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import com.talvovik.hdvideodownloader.util.FileUtils;

class RenameClickListener implements DialogInterface.OnClickListener {

    final DownloadItemFragment dialog;
    final EditText nameInput;

    RenameClickListener(DownloadItemFragment dialog, EditText nameInput) {
        this.dialog = dialog;
        this.nameInput = nameInput;
    }

    @Override

    public void onClick(DialogInterface d, int id) {
        // Declines when the extension is the "emptyorerror" marker or the name is unchanged; both
        // cases show the same toast.
        if (!dialog.fileExtension.equals("emptyorerror") && !dialog.fileName.equals(nameInput.getText().toString())) {
            try {
                // Uri.parse(...).getPath() turns a file URI into a plain path.
                File oldfile = new File(Uri.parse(dialog.filePath).getPath());
                File newfile = new File(Uri.parse(dialog.filePath.replaceAll(dialog.stripPattern, "") + nameInput.getText().toString() + "." + dialog.fileExtension).getPath());

                // renameTo reports failure by returning false rather than throwing.
                if (oldfile.renameTo(newfile)) {

                    // The old entry is removed before the new file is scanned, so the media store
                    // does not list both.
                    FileUtils.removeFromMediaStore(oldfile,dialog.getActivity());
                    FileUtils.scanFile(newfile,dialog.getActivity());
                    // callback must be non-null: a null one throws after the rename has already
                    // happened, and the catch then shows the failure toast.
                    dialog.callback.onComplete();





                    Toast.makeText(dialog.getActivity(), "Renamed Successful.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(dialog.getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(dialog.getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(dialog.getActivity(), "Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show();
        }
    }
}
