/*
 * Browses the download folder: media files in it are listed newest first and filtered as the user
 * types in the search box. The folder is the pref_dir preference, or by default a folder named by
 * R.string.foldername on external storage. It can be changed with a directory chooser, and a
 * chooser result also serves as the target when moving the file at pendingMovePath. Loading goes
 * through requestPermissionAndLoad, which asks for write-storage permission with a FileListLoader
 * as the callback, and onComplete runs that whole reload again.
 */
package com.talvovik.hdvideodownloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.PermissionRequest;
import ads.AdLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class recyclerview extends AppCompatActivity implements SearchView.OnQueryTextListener,Callback {
    RecyclerView recyclerView;
    SharedPreferences prefs;
    /**
     * Set from R.string.foldername in onCreate; getDownloadDir builds its default path from it.
     */
    public String folderName="";
    /**
     * The full, unfiltered list; requestPermissionAndLoad clears it before each reload, and
     * onQueryTextChange filters from it without changing it.
     */
    public ArrayList<FileItem> fileList=new ArrayList<>();
    /**
     * Holds the last folder resolved by loadFiles or getDownloadDir.
     */
    String currentDir;
    Button dirButton;

    /**
     * Used by both permission requests and matched in onRequestPermissionsResult.
     */
    final int permissionRequestCode = 123;
    /**
     * Identifies the folder-change result in onActivityResult; move results come back under 34
     * instead.
     */
    final int dirRequestCode = 8729;
    PermissionRequest permissionRequest;
    /**
     * Static, so it is shared across instances; when it is empty, a chooser result under code 34
     * only shows the failure toast.
     */
    public static String pendingMovePath = "";

    @Override
    public void onComplete() {



        requestPermissionAndLoad();
    }


    /**
     * A saved pref_dir wins; "DEFAULT" marks it unset, and then the default path is built, created
     * if missing and saved. Matching files are added to the given list, sorted with
     * DateDescComparator and handed to a new VideoListAdapter. When listFiles returns null, as for
     * a missing or unreadable folder, the current adapter is left as it is.
     */
    void loadFiles(ArrayList<FileItem> fileList, RecyclerView recyclerView) {
        if(!prefs.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")){
            currentDir=prefs.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
        }else{
           currentDir =Environment.getExternalStorageDirectory()+ File.separator +getResources().getString(R.string.foldername)+ File.separator;
            if(!new File(currentDir).exists()) new File(currentDir).mkdir();
            try{
                SharedPreferences.Editor editor=prefs.edit();
                editor.putString(getResources().getString(R.string.pref_dir),currentDir);
                editor.apply();
            }catch (Exception e){ }
        }

        File folder = new File(currentDir);

        File[] files = folder.listFiles();

        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory() && FileUtils.isVideoFile(file.getAbsolutePath()) || FileUtils.isGifFile(file.getAbsolutePath()) || FileUtils.isImageFile(file.getAbsolutePath()) || FileUtils.isMediaFile(file.getAbsolutePath())) {
                    fileList.add(new FileItem(file.getAbsolutePath(), file.getName(), file.lastModified()));
                }
            }
            Collections.sort(fileList, new DateDescComparator(this));
            RecyclerView.Adapter adapter = new VideoListAdapter(this,fileList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Clearing first keeps a reload from appending duplicates to the old entries;
     * PermissionRequest decides when the FileListLoader callback runs.
     */
    public void requestPermissionAndLoad() {

        fileList.clear();

        Runnable callback = new FileListLoader(this);
        permissionRequest = new PermissionRequest(
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, callback, permissionRequestCode);

        permissionRequest.request(this);
    }

    /**
     * Same fallback as loadFiles; the default uses folderName, which onCreate sets before the
     * first request.
     */
    String getDownloadDir() {

        if(!prefs.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")){
            currentDir=prefs.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
        }else{
            currentDir =Environment.getExternalStorageDirectory()+ File.separator +folderName+ File.separator;
            if(!new File(currentDir).exists()) new File(currentDir).mkdir();
            try{
                SharedPreferences.Editor editor=prefs.edit();
                editor.putString(getResources().getString(R.string.pref_dir),currentDir);
                editor.apply();
            }catch (Exception e){ }
        }

        // currentDir is updated as a side effect of resolving the path.
        return currentDir;
    }

    /**
     * New folders default to R.string.foldername, read-only folders are allowed and the name is
     * editable; the answer returns to onActivityResult under dirRequestCode.
     */
    void openDirectoryChooser() {

        final Intent chooserIntent = new Intent(this, DirectoryChooserActivity.class);

        final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName(getResources().getString(R.string.foldername)).allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();

        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);


        startActivityForResult(chooserIntent, dirRequestCode);



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 34 is the move flow: the file goes to the chosen folder, the list reloads, the
        // media store drops the old file and the new folder is scanned.
        if (requestCode == 34) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {

                // An empty path gets the same failure toast as an IOException from the move.
                if (!pendingMovePath.isEmpty()) {
                    File file = new File(pendingMovePath);
                    File dir = new File(intent.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                    try {
                        FileUtils.moveFile(file, dir);
                        this.requestPermissionAndLoad();

                        Toast.makeText(this,"Moved Successful.",Toast.LENGTH_SHORT).show();

                        FileUtils.removeFromMediaStore(file, this);
                        FileUtils.scanFile(dir, this);
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!",Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!",Toast.LENGTH_LONG).show();
                }

            }
        } else if (requestCode == dirRequestCode) {

            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                // The same file onCreate opens; the folder is saved before
                // the reload so loadFiles reads it.
                SharedPreferences prefs=getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(getResources().getString(R.string.pref_dir), intent.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                editor.apply();

                // The button shows the chosen path before the list reloads from it.
                dirButton.setText(intent.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                this.requestPermissionAndLoad();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {  }

        setContentView(R.layout.recyclerview);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Banner Ad
        try {
            DisplayMetrics displayMetrics =new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Width minus 70 must reach 280 for the 280x150 native ad, otherwise a banner is
            // shown; any exception also falls back to a banner, whose own failure is ignored.
            float availableWidth = FileUtils.getAvailableWidthDp(displayMetrics.widthPixels,this) - 70.0F;

            if (availableWidth>=280.0F) {
                AdLoader.showNativeAd(this, findViewById(R.id.admob_ads),new AdSize(280,150));
            } else {
                AdLoader.showBanner(this, findViewById(R.id.admob_ads));
            }

        } catch (Exception e) {

            try {
                AdLoader.showBanner(this, findViewById(R.id.admob_ads));
            } catch (Exception es) {  }
        }

        dirButton=findViewById(R.id.btndir);
        dirButton.setOnClickListener(new StoragePermissionClickListener(this));

        // prefs and folderName must be set before requestPermissionAndLoad below, because
        // loadFiles and getDownloadDir read them.
        prefs=getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        folderName=getResources().getString(R.string.foldername);

        // This first request uses PathTextUpdater as the callback; requestPermissionAndLoad then
        // makes a second request with the same request code.
        Runnable callback = new PathTextUpdater(this);

        permissionRequest = new PermissionRequest(
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, callback, permissionRequestCode);

        permissionRequest.request(this);

        // Set up before the load starts, because loadFiles sets its adapter on this view.
        recyclerView=findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        requestPermissionAndLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recycler, menu);
        SearchView searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false so the SearchView handles the submit itself; filtering already happens on
        // each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match over the full list; for example, typing "CAT" keeps
        // "my_cat.mp4". Each change builds a new adapter, so removing letters brings files back.
        ArrayList<FileItem> newFiles=new ArrayList<>();
        for(int i=0;i<fileList.size();i++){

            if(fileList.get(i).getName().toLowerCase().contains(newText.toLowerCase())){
                newFiles.add(fileList.get(i));
            }
        }

        RecyclerView.Adapter adapter=new VideoListAdapter(this,newFiles);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {

            case permissionRequestCode: {

                // When granted, the activity restarts with the same intent so that onCreate
                // reloads the list with permission; when denied, PermissionRequest.onDenied takes
                // over.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // exit and then come back
                    finish();
                    startActivity(getIntent());

                } else {

                    permissionRequest.onDenied(this);
                }
            }
        }
    }
}
