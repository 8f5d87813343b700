/*
 * Passes text from a share intent to MainActivity through a static field, then finishes at once
 * without setting any layout of its own.
 */
package com.talvovik.hdvideodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Takes text shared from other apps and hands it to MainActivity through sharedText; MainActivity
 * opens the address found in it and empties sharedText.
 */
public class sharedFile extends AppCompatActivity {
    public static String sharedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Other actions, or a send with no text, leave sharedText as it was. MainActivity is
        // started either way.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
