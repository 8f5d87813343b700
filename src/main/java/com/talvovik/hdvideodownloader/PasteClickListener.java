/*
 * Fills the search dialog's URL field with the current clipboard text when the paste button is
 * clicked, replacing anything typed.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

import com.talvovik.hdvideodownloader.util.FileUtils;

class PasteClickListener implements View.OnClickListener {
    final SearchDialogFragment fragment;

    PasteClickListener(SearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.urlInput.setText(FileUtils.getClipboardText(fragment.getActivity()));
    }
}
