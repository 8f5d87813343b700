/*
 * Closes the search dialog when its cancel button is clicked, by dismissing the dialog that the
 * fragment currently hosts.
 */
package com.talvovik.hdvideodownloader;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final SearchDialogFragment fragment;

    CancelClickListener2(SearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getDialog().dismiss();
    }
}
