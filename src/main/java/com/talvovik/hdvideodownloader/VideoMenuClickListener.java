/*
 * Handles the popup menu of one file card. Play opens GIFs in gifanimate and other files through
 * FileUtils.openFile. Rename shows a DownloadItemFragment for the path. Move stores the path in
 * recyclerview.pendingMovePath and starts a directory chooser with request code 34. Share passes
 * the path to FileUtils.shareFile. Delete removes the file, asks the media scanner to rescan its
 * URI and drops the row. Every menu item returns true, which marks the click as handled.
 */
package com.talvovik.hdvideodownloader;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import java.io.File;

import com.talvovik.hdvideodownloader.util.FileUtils;
import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

class VideoMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final VideoViewHolder2 holder;
    final FileItem video;

    VideoMenuClickListener(VideoViewHolder2 holder, FileItem video) {
        this.holder = holder;
        this.video = video;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_play) {
            // Only a lower-case .gif ending selects the GIF viewer.
            if (video.getPath().endsWith(".gif")) {
                Intent intent = new Intent(holder.adapter.activity, gifanimate.class);
                intent.putExtra("gif", video.getPath());
                holder.adapter.activity.startActivity(intent);
            } else FileUtils.openFile(video.getPath(), holder.adapter.activity);
        } else if (item.getItemId() == R.id.menu_rename) {
            // The cast requires the hosting activity to be a FragmentActivity and throws
            // ClassCastException otherwise.
            FragmentManager fm = ((FragmentActivity) holder.adapter.activity)
                    .getSupportFragmentManager();
            DownloadItemFragment videoFragment = DownloadItemFragment
                    .newInstance(video.getPath());
            // The rename dialog cannot be closed by Back or by touching outside it.
            videoFragment.setCancelable(false);
            videoFragment.show(fm, "fragment_alert");
        } else if (item.getItemId() == R.id.menu_movefile) {
            final Intent chooserIntent = new Intent(holder.adapter.activity, DirectoryChooserActivity.class);
            // The chooser suggests a new folder named "newfile", which the user may edit, and it
            // lets read-only folders be picked.
            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                    .newDirectoryName("newfile")
                    .allowReadOnlyDirectory(true)
                    .allowNewDirectoryNameModification(true)
                    .build();

            chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
            // The path is stored statically before the chooser starts, because the intent carries
            // only the chooser config and no file path.
            recyclerview.pendingMovePath = video.getPath();
            holder.adapter.activity.startActivityForResult(chooserIntent, 34);

        } else if (item.getItemId() == R.id.menu_share) {
            FileUtils.shareFile(video.getPath(), holder.adapter.activity);
        }
        // delete file
        else if (item.getItemId() == R.id.menu_delete) {
            holder.adapter.currentFile = new File(video.getPath());
            // exists() is checked first, so only a real deletion changes the list. If delete
            // fails, the file and its row stay as they were.
            if (holder.adapter.currentFile.exists() && holder.adapter.currentFile.delete()) {

                try {
                    // The media scanner reads only file URIs, on every version.
                    Uri uri = Uri.fromFile(holder.adapter.currentFile);
                    holder.adapter.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri));
                } catch (Exception e) {
                }

                // Remove the deleted file from the list
                holder.adapter.files.remove(holder.getAdapterPosition());
                // notifyItemRemoved lets the list animate out just this row.
                holder.adapter.notifyItemRemoved(holder.getAdapterPosition());
                holder.adapter.notifyItemRangeChanged(holder.getAdapterPosition(), holder.adapter.files.size());
            }
        }
        return true;
    }
}
