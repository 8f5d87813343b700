/*
 * Wraps the owner's file list reload in a Runnable. The owner's fields are read when run is
 * called, not when the loader is built.
 */
package com.talvovik.hdvideodownloader;

class FileListLoader implements Runnable {
    final recyclerview owner;

    FileListLoader(recyclerview owner) {
        this.owner = owner;
    }

    /**
     * Passes the owner's fileList and recyclerView to owner.loadFiles.
     */
    public void run() {
        owner.loadFiles(owner.fileList, owner.recyclerView);

    }
}
