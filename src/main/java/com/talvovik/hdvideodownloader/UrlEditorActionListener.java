package com.talvovik.hdvideodownloader;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.UrlUtils;

class UrlEditorActionListener implements TextView.OnEditorActionListener {
    final SearchDialogFragment fragment;

    UrlEditorActionListener(SearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        fragment.url = UrlUtils.extractUrl(v.getText().toString());
        // Text with no extractable URL gets the invalid-URL toast instead of a fetch.
        if (!fragment.url.isEmpty()) {
            try {
                fragment.progressDialog.setMessage("Loading");
                fragment.progressDialog.show();

                fragment.loadPage(fragment.url, "get", UrlUtils.getUserAgent("mobile"));
            } catch (Exception ex) {
                Log.e("asyn", ex.getMessage());
            }
        } else {
            Toast.makeText(fragment.getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
        }
        return false;
    }
}

class UrlEditorActionListener2 implements TextView.OnEditorActionListener {
    final MainActivity activity;

    UrlEditorActionListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


        activity.enteredAddress = v.getText().toString();



        if (!FileUtils.findAll(activity.enteredAddress, "((http(s)?://)?(.+?\\.)?[^\\s]+\\.[A-Za-z]{1,7}(/)?)").isEmpty()) {

            if (!activity.enteredAddress.contains("http")) {
                activity.enteredAddress = "http://" + activity.enteredAddress;
            }


            // The keyboard is hidden only when some view has focus, because the window token comes
            // from that view.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            activity.openUrl(activity.enteredAddress);


        } else if (!activity.enteredAddress.isEmpty()) {
            // The words are URL-encoded, e.g. "hd cats" gives "...search?q=hd+cats".
            activity.enteredAddress = "https://www.google.com/search?q=" + URLEncoder.encode(activity.enteredAddress);
            // The address bar shows the search URL that is about to open.
            activity.urlEdit.setText(activity.enteredAddress);



            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            activity.openUrl(activity.enteredAddress);
        }

        return false;
    }
}
