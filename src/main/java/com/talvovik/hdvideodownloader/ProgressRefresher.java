package com.talvovik.hdvideodownloader;

class ProgressRefresher implements Runnable {
    final recyclerview owner;

    ProgressRefresher(recyclerview owner) {
        this.owner = owner;
    }

    /**
     * Passes the owner's fileList and recyclerView to owner.loadFiles.
     */
    public void run() {
        owner.loadFiles(owner.fileList, owner.recyclerView);

    }
}
