/*
 * Shows one GIF in a GifImageView under a banner ad. The GIF comes from a "gif" extra holding a
 * path or URI string, or from an ACTION_VIEW intent with an image/ type. The action bar title is
 * the file name without ".gif", falling back to "playing ...", and the home button closes the
 * screen. Each step has its own try, so a failure in one still lets the later steps run.
 */
package com.talvovik.hdvideodownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import ads.AdLoader;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class gifanimate extends AppCompatActivity {

    GifImageView gifView;
    String title="playing ...";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.gifanimatedxml);

        AdLoader.showBanner(this, findViewById(R.id.admob_ads));

        try {
            if(getIntent().hasExtra("gif")){
                // The text after the last slash is split at ".gif" and the first piece is kept;
                // for example, "/storage/videos/cat.gif" gives "cat".
                title=getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/")+1).split("\\.gif")[0];
            }
        } catch (Exception e) {
            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }

        try{

            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // Only a view intent that declares an image type is handled; getData supplies the URI
            // shown.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {

                    try {
                        title=intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/")+1).split("\\.gif")[0];
                    } catch (Exception e) {

                    }
                    gifView=findViewById(R.id.gif);
                    gifView.setImageURI(intent.getData());

                }
            }

        }catch(Exception e){}

        // Set after both sources are read, so the title comes from whichever of them supplied a
        // name.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try{

            if(getIntent().hasExtra("gif")) {

                Uri uri=null;

                // From API 24 the file goes through a FileProvider whose authority is the package
                // name plus ".provider"; older versions use a plain file URI.
                if(Build.VERSION.SDK_INT>=24) {
                    uri =FileProvider.getUriForFile(
                            getApplicationContext(),
                            getApplicationContext()
                                    .getPackageName() + ".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }else{
                    uri= Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }

                gifView=findViewById(R.id.gif);
                gifView.setImageURI(uri);

            }
        } catch (Exception e) {
            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes this screen and returns to the one that opened it.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
