/*
 * On a click, empties the activity's address field and stops the web view loading; any exception
 * from stopLoading is caught, so the click never throws.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class ClearButtonListener implements View.OnClickListener {
    final MainActivity activity;

    ClearButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {


        activity.urlEdit.setText("");

        try {
            activity.webView.stopLoading();
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
