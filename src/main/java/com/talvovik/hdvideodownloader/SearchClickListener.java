/*
 * Starts a search from the dialog's search button. It pulls a URL out of the typed text and stores
 * it on the fragment, then shows the progress dialog and loads the page with a mobile User-Agent.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;
import android.widget.Toast;

import com.talvovik.hdvideodownloader.util.UrlUtils;

class SearchClickListener implements View.OnClickListener {
    final SearchDialogFragment fragment;

    SearchClickListener(SearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.url = UrlUtils.extractUrl(fragment.urlInput.getText().toString());
        // An empty extraction result means the text held no URL. A toast is shown and nothing is
        // fetched.
        if (!fragment.url.isEmpty()) {
            try {
                fragment.progressDialog.setMessage("Loading");
                fragment.progressDialog.show();

                // Any exception thrown by the progress dialog or by loadPage is ignored.
                fragment.loadPage(fragment.url, "get", UrlUtils.getUserAgent("mobile"));
            } catch (Exception ignored) {
            }
        } else {
            Toast.makeText(fragment.getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
        }

    }
}
