/*
 * Lists the links in MainActivity.savedLinks through a QueueAdapter in a full-screen RecyclerView,
 * with an up button that closes the screen. An ad goes above the list. It is a 280x150 native ad
 * when the measured width allows, otherwise a banner. The banner is also the fallback whenever
 * measuring or the native ad throws.
 */
package com.talvovik.hdvideodownloader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.google.android.gms.ads.AdSize;
import com.talvovik.hdvideodownloader.util.FileUtils;
import ads.AdLoader;

public class queue extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Set before setContentView; a failure here is only logged, and the screen still
            // opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            Log.e("fullscreen", e.getMessage());
        }

        setContentView(R.layout.recycler_queue);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_queue));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try {

            DisplayMetrics displayMetrics =new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Whatever getAvailableWidthDp returns, less 70, must reach 280 for the native ad; for
            // example, 360 gives 290 and a native ad, while 320 gives 250 and a banner.
            float availableWidth = FileUtils.getAvailableWidthDp(displayMetrics.widthPixels,this) - 70.0F;

            if (availableWidth>=280.0F) {
                AdLoader.showNativeAd(this, findViewById(R.id.admob_ads),new AdSize(280,150));
            } else {
                AdLoader.showBanner(this, findViewById(R.id.admob_ads));
            }

        } catch (Exception e) {

            Log.e("admob_crash_or_metrics", e.getMessage());

            // The banner has its own try, so a second ad failure is logged and the list below
            // still gets built.
            try {
                AdLoader.showBanner(this, findViewById(R.id.admob_ads));
            } catch (Exception es) {
                Log.e("admob_crash", es.getMessage());
            }

        }


        recyclerView=findViewById(R.id.my_recycler_queue);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets a copy of the static list, so later changes to savedLinks do not show
        // here until onCreate runs again.
        adapter=new QueueAdapter(this, new ArrayList<>(MainActivity.savedLinks));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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


}
