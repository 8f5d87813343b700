package com.talvovik.hdvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opensTypedAddress() {
        MainActivity activity = TestSupport.startMain();
        activity.urlEdit.setText("example.com/a");
        activity.urlEdit.onEditorAction(2);
        assertEquals("http://example.com/a", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.browserBar.getVisibility());
    }
}
