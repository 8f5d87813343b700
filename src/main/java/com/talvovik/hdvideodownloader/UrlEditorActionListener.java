package com.talvovik.hdvideodownloader;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.talvovik.hdvideodownloader.util.UrlUtils;

class UrlEditorActionListener implements TextView.OnEditorActionListener {
    final SearchDialogFragment fragment;

    UrlEditorActionListener(SearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Every editor action starts a search, whatever its actionId.
        fragment.url = UrlUtils.extractUrl(v.getText().toString());
        // An empty extracted URL is treated as invalid input.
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
        // Returning false lets the default handling of the editor action continue.
        return false;
    }
}
