/*
 * Dialog that lists up to three playlist links from the m3u8list argument and downloads the one
 * the user picks. Each row's download button stores a storage PermissionRequest in
 * permissionRequest, with a row runnable as its action. That runnable copies the row's layouts and
 * URL into the active fields and fetches the playlist through an HttpRequest posting to handler.
 * DialogHandler parses the body and calls downloadStreams, which enqueues every segment into one
 * output file and shows the active row's final layout. OpenFileListener later opens outputPath.
 */
package com.talvovik.hdvideodownloader;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.talvovik.hdvideodownloader.util.DownloadManager2;
import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.PermissionRequest;

public class M3u8DownloadDialog extends DialogFragment {

    /**
     * Playlist links from the arguments, deduplicated in onCreateView; indexes 0 to 2 map to the
     * first, second and third rows.
     */
    ArrayList<String> videoUrls = new ArrayList<>();
    Button firstDownloadButton;
    Button secondDownloadButton;
    Button thirdDownloadButton;
    LinearLayout firstItemLayout;
    LinearLayout secondItemLayout;
    LinearLayout thirdItemLayout;
    LinearLayout firstButtonsLayout;
    LinearLayout secondButtonsLayout;
    LinearLayout thirdButtonsLayout;
    LinearLayout firstProgressLayout;
    LinearLayout secondProgressLayout;
    LinearLayout thirdProgressLayout;
    /**
     * The active fields point at the row being downloaded. The row runnables set them before the
     * playlist request, and downloadStreams works only through them.
     */
    LinearLayout activeButtonsLayout;
    LinearLayout activeProgressLayout;
    LinearLayout firstFinalLayout;
    LinearLayout secondFinalLayout;
    LinearLayout thirdFinalLayout;
    LinearLayout activeFinalLayout;
    /**
     * Playlist URL of the active row, also the base for resolving relative segment links.
     */
    String activeUrl;
    Button firstShareButton;
    Button secondShareButton;
    Button thirdShareButton;
    Button firstOpenButton;
    Button secondOpenButton;
    Button thirdOpenButton;
    Button cancelButton;
    /**
     * Set at the end of onCreateView; downloadStreams needs it to find the save folder.
     */
    SharedPreferences prefs;
    String savedDirectory;
    /**
     * Holds only the latest request, so onRequestPermissionsResult answers whichever row was
     * clicked last.
     */
    PermissionRequest permissionRequest;
    /**
     * Shared by all three rows; it is a constant so it can serve as a switch case label.
     */
    final int permissionRequestCode = 123;
    /**
     * Stays empty until downloadStreams builds a path.
     */
    String outputPath = "";

    /**
     * Picks the save folder from prefs, or falls back to a foldername directory under external
     * storage and stores that. It then enqueues every link, in playlist order, into one generated
     * .mp4 path and passes that file to FileUtils.scanFile.
     */
    void downloadStreams(ArrayList<String> links) {

        // The sentinel "DEFAULT" means no folder has been stored yet.
        if (!prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            savedDirectory = prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        } else {
            savedDirectory = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername) + File.separator;

            // mkdir creates only the last level of the path.
            if (!new File(savedDirectory).exists()) new File(savedDirectory).mkdir();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getResources().getString(R.string.pref_dir), savedDirectory);
            editor.apply();
        }


        // The default folder already ends with a separator, so adding another doubles it: folder
        // "a/" gives "a//name.mp4".
        outputPath = savedDirectory + File.separator + FileUtils.generateFileName() + ".mp4";


        for (String link : links) {
            // Relative segment links are resolved against the playlist of the active row
            if (!link.startsWith("http")) {
                try {
                    link = new URL(new URL(activeUrl), link).toString();
                } catch (MalformedURLException e) {
                    // On a malformed URL the link is enqueued unresolved.
                    e.printStackTrace();
                }
            }

            // Every segment is enqueued with the same outputPath.
            DownloadManager2.enqueue(link, outputPath);

        }
        // Called as soon as the loop has enqueued the links.
        FileUtils.scanFile(new File(outputPath), getActivity());

        // The progress layout is left visible; only the buttons are hidden and the final layout
        // shown.
        activeButtonsLayout.setVisibility(View.GONE);
        activeFinalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to this dialog so that message 0 reaches downloadStreams.
     */
    Handler handler = new DialogHandler(this);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        catch(Exception ex){
            ex.getMessage();
        }

        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View rootView = inflater.inflate(R.layout.m3u8dialog, parent, false);
        firstDownloadButton = rootView.findViewById(R.id.m3u81);
        secondDownloadButton = rootView.findViewById(R.id.m3u82);
        thirdDownloadButton = rootView.findViewById(R.id.m3u83);

        firstItemLayout = rootView.findViewById(R.id.linearm3u81);
        secondItemLayout = rootView.findViewById(R.id.linearm3u82);
        thirdItemLayout = rootView.findViewById(R.id.linearm3u83);

        firstButtonsLayout = rootView.findViewById(R.id.btnleanerm3u81);
        secondButtonsLayout = rootView.findViewById(R.id.btnleanerm3u82);
        thirdButtonsLayout = rootView.findViewById(R.id.btnleanerm3u83);

        firstProgressLayout = rootView.findViewById(R.id.progressleanerm3u81);
        secondProgressLayout = rootView.findViewById(R.id.progressleanerm3u82);
        thirdProgressLayout = rootView.findViewById(R.id.progressleanerm3u83);

        firstFinalLayout = rootView.findViewById(R.id.finalleanerm3u81);
        secondFinalLayout = rootView.findViewById(R.id.finalleanerm3u82);
        thirdFinalLayout = rootView.findViewById(R.id.finalleanerm3u83);

        firstShareButton = rootView.findViewById(R.id.sharem3u81);
        secondShareButton = rootView.findViewById(R.id.sharem3u82);
        thirdShareButton = rootView.findViewById(R.id.sharem3u83);

        firstOpenButton = rootView.findViewById(R.id.openm3u81);
        secondOpenButton = rootView.findViewById(R.id.openm3u82);
        thirdOpenButton = rootView.findViewById(R.id.openm3u83);

        // Shows the shared interstitial only when it is loaded and the counter is exactly 5, then
        // resets the counter; nothing here advances it.
        if (MainActivity.interstitial.isLoaded()) {
            if (MainActivity.adCounter == 5) {
                MainActivity.adCounter = 0;
                MainActivity.interstitial.show();
            }
        }

        cancelButton = rootView.findViewById(R.id.cancel);

        videoUrls = getArguments().getStringArrayList("m3u8list");

        // Drop duplicate links
        Set<String> s = new HashSet<String>();
        // HashSet keeps no order, so rows may not follow the order passed in: [a, b, a] becomes
        // two links in whatever order the set yields.
        s.addAll(videoUrls);
        videoUrls.clear();
        videoUrls.addAll(s);

        // Only the first three links get a row; a fourth or later link has no button.
        for (int i = 0; i < videoUrls.size(); i++) {
            if (i == 0) firstItemLayout.setVisibility(View.VISIBLE);
            else if (i == 1) secondItemLayout.setVisibility(View.VISIBLE);
            else if (i == 2) thirdItemLayout.setVisibility(View.VISIBLE);
        }


        firstDownloadButton.setOnClickListener(new FirstDownloadListener(this));
        secondDownloadButton.setOnClickListener(new SecondDownloadListener(this));
        thirdDownloadButton.setOnClickListener(new ThirdDownloadListener(this));
        firstShareButton.setOnClickListener(new ShareClickListener(this));
        secondShareButton.setOnClickListener(new SecondShareClickListener(this));
        thirdShareButton.setOnClickListener(new ThirdShareClickListener(this));
        firstOpenButton.setOnClickListener(new FirstOpenClickListener(this));
        secondOpenButton.setOnClickListener(new SecondOpenClickListener(this));
        thirdOpenButton.setOnClickListener(new OpenFileListener(this));
        // prefs is set before the view is returned, so no click can reach downloadStreams without
        // it.
        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        cancelButton.setOnClickListener(new CancelListener(this));

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionRequest.onGranted(getActivity());
                } else {
                    permissionRequest.onDenied(getActivity());
                }
                return;
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            try {

                dialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);


            }
            catch(Exception ex){

                ex.getMessage();
            }

        }
    }
}
