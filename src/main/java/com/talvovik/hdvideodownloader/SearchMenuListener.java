package com.talvovik.hdvideodownloader;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.URLEncoder;

import com.talvovik.hdvideodownloader.util.FileUtils;

/**
 * Menu action that treats the URL field text as an address when it looks like a host with a
 * dot-separated suffix, and as a search query otherwise.
 */
class SearchMenuListener implements MenuItem.OnMenuItemClickListener {

    final MainActivity activity;

    SearchMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {


        activity.currentTitle = activity.urlEdit.getText().toString();

        // Any match anywhere in the text picks this branch: "example.com" does, plain words like
        // "cats" do not.
        if (!FileUtils.findAll(activity.currentTitle, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {

            if (!activity.currentTitle.contains("http")) {
                activity.currentTitle = "http://" + activity.currentTitle;
            }

            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            activity.openUrl(activity.currentTitle);

        } else if (!activity.currentTitle.isEmpty()) {
            // The words are URL-encoded, e.g. "hd cats" gives "...search?q=hd+cats" and "&" gives
            // "%26".
            activity.currentTitle = "https://www.google.com/search?q=" + URLEncoder.encode(activity.currentTitle);
            activity.urlEdit.setText(activity.currentTitle);
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            activity.openUrl(activity.currentTitle);
        }

        return true;
    }
}
