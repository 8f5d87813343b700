/*
 * Dialog fragment that collects a URL, a file name and a save folder, then queues the file with
 * the system DownloadManager. onCreateView reads its arguments, including a fromWeb mode that
 * decides which buttons show, and wires each button to a small listener class that keeps a
 * reference back to this fragment and reads or writes its package-private fields. Actions that
 * touch storage first go through a PermissionRequest kept in permissionRequest, and
 * onRequestPermissionsResult then runs that request's onGranted or onDenied. The chosen folder
 * lives in shared preferences, where startDownload, getSaveDirectory and the chooser result all
 * read or write it.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.PermissionRequest;
import com.talvovik.hdvideodownloader.util.UrlUtils;

public class DownloadDialog extends DialogFragment {

    /**
     * The pending permission request; each storage action replaces it, so only the latest one is
     * answered in onRequestPermissionsResult.
     */
    PermissionRequest permissionRequest;
    EditText saveAsField;
    EditText urlField;
    String directoryPath;
    TextView headerView;
    String fileName;
    String folderName;
    /**
     * The download URL; DownloadClickListener replaces it with the field's text when that text is
     * not empty.
     */
    String url = "";
    Button streamButton;
    String videoId;
    Button directoryButton;
    String filePath;
    /**
     * Request code shared by every permission request of this dialog and matched in
     * onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CODE=6282;
    TextView directoryDownloadView;
    SharedPreferences prefs;
    TextView formatView;
    Button downloadButton;
    Button cancelButton;
    /**
     * Mode from the arguments: "webview" saves to the public Downloads folder and hides the folder
     * and stream buttons, "addnewdownload" shows paste instead of copy, and any other value shows
     * copy and stream.
     */
    String fromWeb;
    /**
     * Marks the directory chooser's result in onActivityResult.
     */
    final int DIRECTORY_REQUEST_CODE= 8729;
    /**
     * Extension from the arguments, used for webview downloads; when it is empty the URL's
     * extension is used instead.
     */
    String extension;
    String title;
    /**
     * StreamPlayTask plays filePath when this is true and streams url otherwise.
     */
    boolean completed = false;
    Button pasteButton;

    /**
     * Byte size from the arguments; in webview mode it replaces the extension label once it is
     * above 10.
     */
    Long size;

    Button copyButton;


    public DownloadDialog() {

    }

    /**
     * Builds the file name and target folder, then enqueues a DownloadManager request;
     * DownloadStartTask calls it once storage permission is granted.
     */
    void startDownload() {

       // With an empty save-as field the name comes from the URL, or is generated when the URL
       // gives none; a typed name has each dot replaced by an underscore, so "clip.v2" becomes
       // "clip_v2", and the extension is added afterwards.
       if (saveAsField.getText().toString().isEmpty()) {
           this.fileName = UrlUtils.getFileName(this.url);
            if (this.fileName.isEmpty())
                this.fileName = FileUtils.generateFileName();
        } else {
           this.fileName = this.saveAsField.getText().toString().replace(".", "_");
        }
        this.prefs = getActivity().getSharedPreferences(this.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // A stored folder other than the "DEFAULT" marker wins and gets a trailing separator;
        // otherwise the app folder on external storage is used and saved, so later calls take the
        // first branch.
        if (!this.prefs.getString(this.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
           this.directoryPath = this.prefs.getString(this.getResources().getString(R.string.pref_dir), "DEFAULT") + File.separator;
        } else {
           this.directoryPath = Environment.getExternalStorageDirectory() + File.separator + this.getResources().getString(R.string.foldername) + File.separator;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(this.getResources().getString(R.string.pref_dir), this.directoryPath);
           editor.apply();
        }
        // mkdir makes only the last level of the path.
        if(!new File(this.directoryPath).exists())
            new File(this.directoryPath).mkdir();
       // The full target path; StreamPlayTask also reads it to play a finished file.
       this.filePath = this.directoryPath +File.separator+ this.fileName + UrlUtils.getExtension(this.url);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Webview downloads go to the public Downloads folder under the name plus the passed
            // or URL extension; other modes go to filePath.
            if (fromWeb.equals("webview")) {
                String extension=this.extension;
                if (extension.isEmpty()){
                    extension=UrlUtils.getExtension(this.url);
                }
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,  this.fileName+extension);
            } else {
                // The download manager takes only file URIs, on every version.
                request.setDestinationUri(Uri.fromFile(new File(filePath)));
            }
            request.allowScanningByMediaScanner();
            // The notification preference defaults to true, which lists the download in the
            // downloads UI and notifies while running and on completion; otherwise both are
            // hidden.
            if (prefs.getBoolean(this.getResources().getString(R.string.pref_notificationdownloader), true)) {
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            // The title is the name plus the URL's extension; DownloadProgressPoller later reads
            // it back from the title column.
            request.setTitle(fileName+UrlUtils.getExtension(url));
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // The enqueue id goes into MainActivity.savedLinks, which queue code later removes
            // it from by id.
            MainActivity.savedLinks.add(manager.enqueue(request));
            Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
        }catch (Exception e){
            // Any exception while building or queuing the request is logged and shown as a toast,
            // and nothing is added to savedLinks.
            Log.e("downloadmanager",e.getMessage());
            Toast.makeText(getActivity(), "Sorry, the download could not be started.", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Returns the stored folder as saved, with no separator added, or on first use creates the app
     * folder on external storage, saves it and returns it. It needs prefs and folderName, which
     * onCreateView sets before the permission callback that calls this.
     */
    String getSaveDirectory() {
        if (!this.prefs.getString(this.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            this.directoryPath = this.prefs.getString(this.getResources().getString(R.string.pref_dir), "DEFAULT");
        } else {
            this.directoryPath = Environment.getExternalStorageDirectory() + File.separator + this.folderName + File.separator;
            if(!new File(directoryPath).exists())
                new File(this.directoryPath).mkdir();
            try {
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putString(this.getResources().getString(R.string.pref_dir), this.directoryPath);
                editor.apply();
            } catch (Exception e) {
                Log.e("SharedPreferences", e.getMessage());
            }
        }
        return this.directoryPath;
    }

    /**
     * Opens the chooser library's activity with a suggested new folder name that the user may
     * edit; read-only folders may be picked. The result comes back in onActivityResult under
     * DIRECTORY_REQUEST_CODE.
     */
    void openDirectoryChooser() {
        Intent intent = new Intent(this.getActivity(), DirectoryChooserActivity.class);
        DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(this.getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(intent, DIRECTORY_REQUEST_CODE);

    }


    /**
     * Saves a chosen folder to preferences and shows it on the directory button; any other result,
     * including a cancel, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DIRECTORY_REQUEST_CODE) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(this.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                editor.putString(this.getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                editor.apply();
                directoryButton.setText(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
            }
        }

    }



    /**
     * Drops the title bar and keeps the dialog open on outside touches; a failure to request the
     * feature is ignored.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        try{ dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); } catch(Exception ex) { }
       dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mp4video_info_dialog, container, false);
        try {
            // Keeps the soft keyboard hidden when the dialog opens; a failure is only logged.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){
            Log.i("keyboards",e.getMessage());
        }


        this.copyButton=view.findViewById(R.id.btncopy);
        this.pasteButton=view.findViewById(R.id.btnpast);
        this.directoryButton = view.findViewById(R.id.btndir);
        this.cancelButton = view.findViewById(R.id.btncancel);
        this.streamButton = view.findViewById(R.id.btnstream);
        downloadButton = view.findViewById(R.id.btndownload);
        this.urlField = view.findViewById(R.id.editwebadress);
        this.saveAsField = view.findViewById(R.id.editsaveas);
        this.formatView = view.findViewById(R.id.format);
        this.directoryDownloadView = view.findViewById(R.id.btndirdownload);
        this.headerView = view.findViewById(R.id.header);
       // Every value comes from the arguments Bundle, so the fragment must be created with one;
       // getLong gives 0 when "size" is missing.
       url = getArguments().getString("webadress");
        fromWeb=getArguments().getString("fromWeb");
        videoId=getArguments().getString("id");
        size=getArguments().getLong("size");
        extension=getArguments().getString("extension");
        title=getArguments().getString("title");
        title="";

       this.urlField.setText(url);
       // The save-as field is filled with a generated name, so startDownload uses it unless the
       // user clears the field.
       this.saveAsField.setText(FileUtils.generateFileName());
        if (urlField.getText()!=null && url.isEmpty() && !urlField.getText().toString().isEmpty())
            url=urlField.getText().toString();
       this.formatView.setText(UrlUtils.getExtension(url));
        // Webview mode shows the public Downloads path as a fixed target and hides the folder and
        // stream buttons.
        if(fromWeb.equals("webview")) {
            this.headerView.setText(this.getResources().getString(R.string.dialog_title));
            directoryButton.setVisibility(View.GONE);
            streamButton.setVisibility(View.GONE);
            try{
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                directoryDownloadView.setText(file.toString());
            }catch (Exception e){
                Log.e("path download",e.getMessage());
            }

            directoryDownloadView.setVisibility(View.VISIBLE);
            if (size>10){
           this.formatView.setText( FileUtils.formatSize(size));
            }
        }
        else {
            // Adding a new download offers paste instead of copy; other modes offer copy and
            // stream.
            if(fromWeb.equals("addnewdownload")){
                this.headerView.setText(this.getResources().getString(R.string.dialog_title3));
                copyButton.setVisibility(View.GONE);
                pasteButton.setVisibility(View.VISIBLE);
                streamButton.setVisibility(View.GONE);
            }else {
                this.headerView.setText(this.getResources().getString(R.string.dialog_title));
                copyButton.setVisibility(View.VISIBLE);
                pasteButton.setVisibility(View.GONE);
                streamButton.setVisibility(View.VISIBLE);
            }

            directoryButton.setVisibility(View.VISIBLE);
            // Outside webview mode the header text gets videoId appended.
            this.headerView.setText(headerView.getText().toString()+videoId);
        }

            // The interstitial shows only when it is loaded and the shared counter is exactly 5,
            // which then resets it to 0.
            if (MainActivity.interstitial.isLoaded() && MainActivity.adCounter==5){
                MainActivity.adCounter=0;
                MainActivity.interstitial.show();
            }

        // folderName and prefs must be set before the permission request below, because its
        // callback DirectoryTextUpdater calls getSaveDirectory.
        this.folderName = this.getResources().getString(R.string.foldername);
        this.prefs = getActivity().getSharedPreferences(this.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // This text stays until DirectoryTextUpdater writes the save folder.
        this.directoryButton.setText(this.getResources().getString(R.string.dialog_subtitle2));

        // Storage permission is asked for as soon as the dialog opens, with DirectoryTextUpdater
        // as the callback.
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Runnable callback=new DirectoryTextUpdater(this);
        this.permissionRequest= new PermissionRequest(permissions,callback,PERMISSION_REQUEST_CODE);
        this.permissionRequest.request(getActivity());
        copyButton.setOnClickListener(new CopyUrlClickListener(this));


        pasteButton.setOnClickListener(new PasteUrlClickListener(this));


        directoryButton.setOnClickListener(new DirectoryClickListener(this));

        cancelButton.setOnClickListener(new CancelClickListener(this));


        streamButton.setOnClickListener(new StreamClickListener(this));

       downloadButton.setOnClickListener(new DownloadClickListener(this));

        return view;
    }

    /**
     * Only PERMISSION_REQUEST_CODE is handled: a first result of granted runs the stored request's
     * onGranted, and an empty result or a denial runs onDenied; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.permissionRequest.onGranted(getActivity());
                }else {
                    this.permissionRequest.onDenied(getActivity());
                }
                return;

        }
    }

    /**
     * Stretches the window to full width with its height wrapping the content; errors from
     * setLayout are ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try{ dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); } catch(Exception ex) { }
        }
    }
}
