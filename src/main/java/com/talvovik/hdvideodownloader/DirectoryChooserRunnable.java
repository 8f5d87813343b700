/*
 * Action given to the storage PermissionRequest by PathClickListener; it opens the directory
 * chooser of that listener's settings fragment.
 */
package com.talvovik.hdvideodownloader;

class DirectoryChooserRunnable implements Runnable {

    final PathClickListener clickListener;

    DirectoryChooserRunnable(PathClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.fragment.openDirectoryChooser();
    }
}
