/*
 * Runnable that writes the folder returned by getDownloadDir on the owner's directory button.
 */
package com.talvovik.hdvideodownloader;

class PathTextUpdater implements Runnable {
    final recyclerview owner;

    PathTextUpdater(recyclerview owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dirButton.setText(owner.getDownloadDir());
    }
}
