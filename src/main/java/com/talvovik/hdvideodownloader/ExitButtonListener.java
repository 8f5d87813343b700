/*
 * Hides the activity's browser bar on a click by setting it to GONE, so it takes no layout space.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class ExitButtonListener implements View.OnClickListener {

    final MainActivity activity;

    ExitButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.browserBar.setVisibility(View.GONE);
    }
}
