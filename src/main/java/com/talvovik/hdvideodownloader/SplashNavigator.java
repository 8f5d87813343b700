/*
 * Runnable that opens the main activity from the splash screen, then finishes the splash so that
 * Back does not return to it.
 */
package com.talvovik.hdvideodownloader;

import android.content.Intent;

class SplashNavigator implements Runnable {
    final screensplash splash;

    SplashNavigator(screensplash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {

        Intent i = new Intent(splash, MainActivity.class);
        splash.startActivity(i);
        splash.finish();

    }
}
