/*
 * A Runnable that sets the activity's backPressedOnce flag back to false when it runs.
 */
package com.talvovik.hdvideodownloader;

class BackPressedResetTask implements Runnable {

    final MainActivity activity;

    BackPressedResetTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
