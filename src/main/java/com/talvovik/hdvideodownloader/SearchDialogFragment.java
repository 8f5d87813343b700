/*
 * A dialog where the user enters or pastes a page URL, which is fetched and scanned for mp4 links.
 * loadPage starts a FetchPageTask, and its body reaches responseHandler as message 0. That handler
 * fills videoUrls and calls showResults, or sets pendingShow while the dialog is stopped. The
 * static isShown flag follows onStart and onStop, and onResume uses up pendingShow. When the
 * dialog is created with a "try" argument, it opens straight onto that list of URLs.
 */
package com.talvovik.hdvideodownloader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovik.hdvideodownloader.util.FileUtils;

import java.util.ArrayList;

public class SearchDialogFragment extends DialogFragment {

    EditText urlInput;

    Button searchButton;
    Button pasteButton;
    Button cancelButton;

    LinearLayout inputLayout;
    LinearLayout resultsLayout;

    /**
     * The page URL as entered, before any Vimeo rewrite. The response handler reuses it for the
     * desktop retry.
     */
    String sourceUrl;
    /**
     * The last fetched page body, set by the response handler.
     */
    String pageHtml;
    String url;

    /**
     * The URLs shown in the result list. The response handler replaces this reference after each
     * scan, and so does a "try" argument.
     */
    ArrayList<String> videoUrls = new ArrayList<>();

    /**
     * Holds 0 before the desktop retry and 1 while it runs. The handler sets it back to 0 after
     * either final outcome.
     */
    int retryCount = 0;
    TextView headerView;

    ProgressDialog progressDialog;
    RecyclerView recycler;

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, and all fetch
     * results arrive there.
     */
    Handler responseHandler = new SearchResponseHandler(this);

    // flag to know app is running foreground
    static boolean isShown = false;
    // flag to know needs to show results
    static boolean pendingShow = false;

    public SearchDialogFragment() {
    }

    /**
     * Replaces the input controls with the result list and binds videoUrls to a new adapter. It
     * uses the views found in onCreateView, so it must run after that method.
     */
    void showResults() {

        headerView.setText("GOOD NEWS !");
        pasteButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.VISIBLE);

        recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(new SearchResultAdapter(getActivity(), videoUrls));
    }

    public void loadPage(String pageUrl, String method, String useragent) {
        sourceUrl = pageUrl;
        if (pageUrl.contains("vimeo.com")) {
            String vimeo = FileUtils.findFirstMatch(pageUrl, "(((?!/).)+)$");
            if (vimeo.contains("?")) {
                vimeo = vimeo.split("\\?")[0];
            }
            pageUrl = "https://player.vimeo.com/video/" + vimeo + "?title=0&byline=0&portrait=0";
        }
        // The arguments follow the order in which FetchPageTask reads them: URL, method,
        // User-Agent.
        new FetchPageTask(this).execute(new String[]{pageUrl, method, useragent});
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // The no-title feature has to be requested before any content is set. If the request
            // fails, the default title bar stays.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }
        // The dialog stays open on outside touches, so only the cancel button closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mp4searcher_dialog, container, false);

        urlInput = root.findViewById(R.id.editurltagret);
        pasteButton = root.findViewById(R.id.btnpast);
        cancelButton = root.findViewById(R.id.btncancel);
        searchButton = root.findViewById(R.id.btnsearch);
        inputLayout = root.findViewById(R.id.groupurltarget);
        resultsLayout = root.findViewById(R.id.grouprecyler);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        headerView = root.findViewById(R.id.header);

        recycler = root.findViewById(R.id.my_recycler_Searcher);

        // The interstitial is shown only when the counter has reached 5 and an ad is loaded, and
        // the count then restarts at 0.
        if (MainActivity.interstitial.isLoaded() && MainActivity.adCounter == 5) {
            MainActivity.adCounter = 0;
            MainActivity.interstitial.show();
        }

        urlInput.setOnEditorActionListener(new UrlEditorActionListener(this));

        pasteButton.setOnClickListener(new PasteClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener2(this));
        searchButton.setOnClickListener(new SearchClickListener(this));

        Bundle info = getArguments();
        if (info != null) {
            // A "try" list skips the input step and shows those URLs directly.
            if (info.containsKey("try")) {
                videoUrls = info.getStringArrayList("try");
                showResults();
            }
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Results that arrived while the dialog was stopped are shown now. pendingShow is cleared
        // first so they are shown only once.
        if (isShown) {
            if (pendingShow) {
                pendingShow = false;
                showResults();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // The window width is widened to the full screen, and the height fits the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {

            }
        }
        // This flag tells the response handler whether it may call showResults at once.
        isShown = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After onStop, results that arrive are deferred through pendingShow.
        isShown = false;
    }
}
