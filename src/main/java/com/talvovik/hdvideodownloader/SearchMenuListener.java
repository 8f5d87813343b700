package com.talvovik.hdvideodownloader;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.URLEncoder;

import com.talvovik.hdvideodownloader.util.FileUtils;

class SearchMenuListener implements MenuItem.OnMenuItemClickListener {

    final MainActivity activity;

    SearchMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {


        activity.enteredAddress = activity.urlEdit.getText().toString();

        // Any match anywhere in the text counts; a match needs non-space text, a dot and 1 to 7
        // letters. So "example.com" is treated as an address, while "hd cats" has no dot and goes
        // to search.
        if (!FileUtils.findAll(activity.enteredAddress, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {

            if (!activity.enteredAddress.contains("http")) {
                activity.enteredAddress = "http://" + activity.enteredAddress;
            }

            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            activity.openUrl(activity.enteredAddress);

        } else if (!activity.enteredAddress.isEmpty()) {
            // The words are URL-encoded, e.g. "hd cats" gives "...search?q=hd+cats" and "&" gives
            // "%26".
            activity.enteredAddress = "https://www.google.com/search?q=" + URLEncoder.encode(activity.enteredAddress);
            activity.urlEdit.setText(activity.enteredAddress);
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            activity.openUrl(activity.enteredAddress);
        }

        return true;
    }
}
