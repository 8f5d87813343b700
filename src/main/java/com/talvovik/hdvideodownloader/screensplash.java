/*
 * Shows the splash layout and posts SplashNavigator on a Handler bound to the main thread, to run
 * after 1500 milliseconds.
 */
package com.talvovik.hdvideodownloader;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: shows the splash, then SplashNavigator opens MainActivity.
 */
public class screensplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new Handler().postDelayed(new SplashNavigator(this), 1500);
    }
}
