package com.talvovik.hdvideodownloader;

class ProgressRefresher implements Runnable {
    final recyclerview owner;

    ProgressRefresher(recyclerview owner) {
        this.owner = owner;
    }

    /**
     * Passes the owner's fileList and recyclerView to owner.updateView.
     */
    public void run() {
        owner.updateView(owner.fileList, owner.recyclerView);

    }
}
