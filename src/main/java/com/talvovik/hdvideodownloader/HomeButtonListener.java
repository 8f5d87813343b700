/*
 * Puts the browser back in its start state on a click: it loads about:blank, shows the guide
 * layout again and empties the address field.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class HomeButtonListener implements View.OnClickListener
{
    final MainActivity activity;

    HomeButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.openUrl("about:blank");

        activity.guideLayout.setVisibility(View.VISIBLE);

        activity.urlEdit.setText("");
    }
}
