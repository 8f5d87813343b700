/*
 * Hosts the in-app browser and the download entry points. The WebView gets a script bridge that
 * reports media URLs through messageHandler, and shared text, the toolbar URL field, the drawer
 * and the search menu all lead into openUrl or one of the dialog fragments. Static flags
 * (isStarted, pendingDownloader, pendingInfo) let dialogs that were asked for while the activity
 * was stopped be shown later in onResume. Each dialog show is tried, retried once after a
 * state-loss commit, then reported with a toast. The first launch creates the download folder and
 * default preferences, and onActivityResult finishes a file move named by pendingMovePath.
 */
package com.talvovik.hdvideodownloader;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.talvovik.hdvideodownloader.util.FileUtils;
import com.talvovik.hdvideodownloader.util.HttpRequest;
import com.talvovik.hdvideodownloader.util.UrlUtils;
import ads.AdLoader;
import telvavik.VideoInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

@SuppressLint("AddJavascriptInterface")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Static and shared by the whole process; onCreate builds it before the first loadInterstitial
     * call, so loading must not happen earlier.
     */
    static InterstitialAd interstitial;
    static int adCounter = 5;
    /**
     * Absolute path of the file waiting to be moved, read in onActivityResult once a directory is
     * picked; empty means there is nothing to move.
     */
    public static String pendingMovePath = "";

    
    public static ArrayList<Long> savedLinks = new ArrayList<>();

    /**
     * True only between onStart and onStop; onResume replays pending dialogs only while it is set.
     */
    static boolean isStarted = false;
	
    /**
     * When set, onResume clears the flag before showing the matching dialog, so each request is
     * shown once.
     */
    static boolean pendingDownloader = false;
    static boolean pendingInfo = false;

    String enteredAddress;

    /**
     * The page URL as handed to handleVideoUrl, kept before the request URL is rewritten.
     */
    String pageUrl;

    LinearLayout guideLayout;

    ImageButton backButton;
    ImageButton homeButton;
    ImageButton nextButton;

	// set by the first back press; a second press exits
    boolean backPressedOnce =false;

    String currentLink="";
    String lastQuery="";

    ArrayList<DownloadItem> searchResults=new ArrayList<>();

    /**
     * Passed to SearchDialogFragment under the "try" key only when non-empty, so an empty list
     * leaves the dialog without arguments.
     */
    ArrayList<String> foundLinks=new ArrayList<>();

    /**
     * Asks for a fresh interstitial each call; interstitial must already exist, which onCreate
     * ensures before its first call.
     */
    final void loadInterstitial() {
        AdRequest ad = new AdRequest.Builder().build();
        interstitial.loadAd(ad);
    }

    /**
     * Uses the same fragment_downloader tag as showDownloadDialog, so while this dialog is open
     * showDownloadDialog finds it and shows nothing.
     */
    void showDownloaderDialog(){
        FragmentManager fm = getSupportFragmentManager();
        SearchDialogFragment d = new SearchDialogFragment();
        if(foundLinks.size()>0)
        {
            Bundle args = new Bundle();
            args.putStringArrayList("try", foundLinks);
            d.setArguments(args);
        }
        try
        {
            d.show(fm, "fragment_downloader");
        }
        catch (Exception e)
        {
            try
            {
                // show() can throw once state has been saved; an empty transaction committed with
                // state loss is followed by one more try, and a second failure only ends in a
                // toast.
                fm.beginTransaction().commitAllowingStateLoss();
                d.show(fm, "fragment_downloader");
            }
            catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Hides the guide, shows the browser and its bar, reapplies all WebView settings including the
     * bridge, and installs new download, chrome and client listeners each call, the client
     * receiving the start URL.
     */
    public void openUrl(String url)
    {
        webView.setVisibility(View.VISIBLE);

        browserBar.setVisibility(View.VISIBLE);

        guideLayout.setVisibility(View.GONE);


        configureWebView();

        webView.setDownloadListener(new DownloadListener2(this));
        webView.setWebChromeClient(new ChromeClientListener(this));
        webView.setWebViewClient(new WebViewClientListener(this,url));

        webView.loadUrl(url);
    }

    
    /**
     * Opens DownloadDialog only if nothing is shown under fragment_downloader, and only for a
     * non-empty url unless where is "addnewdownload". Example: url "" with "addnewdownload" opens
     * the empty form, while url "" from any other source does nothing.
     */
    void showDownloadDialog(String url, String where, Long file_size, String extension, String title){
        
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_downloader");


        if( (!url.isEmpty() || where.equals( "addnewdownload" )) && prev == null)
        {
            FragmentManager fm = getSupportFragmentManager();
            DownloadDialog dialogFragment = new DownloadDialog();
            Bundle args = new Bundle();
            args.putString("webadress", url);
            // The id is always empty from this path.
            args.putString("id", "");
            args.putString("fromWeb", where);
            args.putLong("size", file_size);
            args.putString("extension", extension);
            args.putString("title", title);
            
            dialogFragment.setArguments(args);
            
            try
            {
                dialogFragment.show(fm, "fragment_downloader");
            }
            catch (Exception e)
            {
                try
                {
                    fm.beginTransaction().commitAllowingStateLoss();
                    dialogFragment.show(fm, "fragment_downloader");
                }
                catch (Exception ex)
                {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
                
            }
            
        }
    }
	
	protected void onPause() 
	{
		super.onPause();
	}
	
	/**
	 * Runs after both onCreate and returns from other screens, so shared text that arrives later
	 * is picked up here too.
	 */
	public void onResume() 
	{
		super.onResume();
        try
        {
            // Shared text is opened once and then cleared, so a later resume does not load it
            // again; any exception from extracting or opening is only logged.
            if(!sharedFile.sharedText.isEmpty())
            {
                openUrl(UrlUtils.extractUrl(sharedFile.sharedText));
                sharedFile.sharedText = "";
            }
        }
        catch (Exception e)
        {
            Log.e("sharedFile",e.getMessage());
            
        }
		
		// Dialogs put off while stopped are shown now, each flag being cleared before its dialog
		// opens.
		if(isStarted)
		{
            if( pendingDownloader )
            {
                pendingDownloader=false;
                showDownloaderDialog();
            }
            if( pendingInfo )
            {
                pendingInfo=false;
                showInfoDialog();
            }
		}
	}
    String lastMessage="";
    /**
     * Stream links collected for the info dialog; showInfoDialog reverses and filters this list in
     * place.
     */
    ArrayList<String> m3u8Links=new ArrayList<>();

	/**
	 * Closes the loading dialog, then offers the collected stream links in reverse of collection
	 * order, or shows a toast when none remain.
	 */
	void showInfoDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }

        if( m3u8Links.size()>0 )
        {
            // The reversal changes the shared list itself, so two calls without new links restore
            // the original order.
            Collections.reverse(m3u8Links);
        }

        // Removes every null and every empty entry, not just the first; for example [a, "", null,
        // b] becomes [a, b].
        m3u8Links.removeAll(Arrays.asList(null, ""));

        if( m3u8Links.size()>0 )
        {
            FragmentManager fm = getSupportFragmentManager();
            M3u8DownloadDialog d = new M3u8DownloadDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("m3u8list", m3u8Links);
            d.setArguments(args);
            try
            {
                d.show(fm, "fragment_info");
            }
            catch (Exception e)
            {
                try
                {
                    fm.beginTransaction().commitAllowingStateLoss();
                    d.show(fm, "fragment_info");
                }
                catch (Exception ex)
                {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }
        else
            {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Marks the activity visible so onResume may show dialogs.
	 */
	@Override
    public void onStart()
    {
        super.onStart();
		isStarted=true;
    }
	
	/**
	 * From here until onStart, dialog requests must wait in the pending flags.
	 */
	@Override
    public void onStop()
    {
        super.onStop();
		isStarted=false;
    }
	
	@Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialogs ask through this activity, so each answer is handed on to them.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 112 is handled here. An empty result array counts as a denial and shows the
        // toast, a grant needs nothing more, and other codes are left to the fragments above.
        switch (requestCode)
        {
            case 112:
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) 
				{
					
				} 
				else 
				{
					Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
				}
				break;
        }
    }
	
	ImageButton exitButton;
	
	EditText urlEdit;
	Button clearButton;
	ProgressBar progressBar;

    WebView webView;
	
	LinearLayout browserBar;

    DrawerLayout drawerLayout;

	
	/**
	 * Back first closes an open drawer. Otherwise the first press only sets backPressedOnce and
	 * shows a toast, a second press while the flag is still set leaves normally, and a
	 * BackPressedResetTask is posted to run after 2000 ms.
	 */
	@Override
    public void onBackPressed()
    {
        DrawerLayout di=findViewById(R.id.drawer_layout);
        if( di.isDrawerOpen(GravityCompat.START) )
        {
            di.closeDrawer(GravityCompat.START);
            return;
        }
		else if(backPressedOnce)
		{
            super.onBackPressed();
		}
        else
            try
            {
                this.backPressedOnce =true;
                Toast.makeText(this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new BackPressedResetTask(this),2000);
			}
			catch(Exception e){}
    
	}
    
    /**
     * Stores the page URL, turns vimeo.com links into the player embed form, then passes URL,
     * method and user agent to HttpRequest, which is built with messageHandler and the code 2.
     */
    public void handleVideoUrl(String url,String method,String userAgent)
    {
        pageUrl=url;
        if(url.contains("vimeo.com"))
        {
            // The pattern takes the trailing run of characters after the last slash, and any query
            // is then cut off; for example a/b/123?x=1 yields 123.
            String videoId=FileUtils.findFirstMatch(url,"(((?!/).)+)$");
            if(videoId.contains("?"))
            {
                videoId=videoId.split("\\?")[0];
            }
            url="https://player.vimeo.com/video/"+videoId+"?title=0&byline=0&portrait=0";
        }
		new HttpRequest(messageHandler, 2).execute(new String[]{url,method,userAgent});
    }
    /**
     * Order matters here: the layout is set before any lookups, interstitial is built before
     * loadInterstitial, and webView is found before the shared-text check that may call openUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		try
		{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		catch(Exception e){}
		// Not cancelable by the user; showInfoDialog is the place that dismisses it.
		loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
		
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        AdLoader.showBanner(this, findViewById(R.id.unitads));
		
		interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AdLoader.interstitialUnitId);
        interstitial.setAdListener(new InterstitialListener(this));
		loadInterstitial();

        browserBar=findViewById(R.id.bar);
        backButton = findViewById(R.id.browserback);
        homeButton = findViewById(R.id.browserhome);
        nextButton = findViewById(R.id.browsernext);
        exitButton = findViewById(R.id.barexit);


        backButton.setAlpha(.7f);
        nextButton.setAlpha(.7f);

        backButton.setOnClickListener(new BackButtonListener(this));
        homeButton.setOnClickListener(new HomeButtonListener(this));
        nextButton.setOnClickListener(new NextButtonListener(this));
        exitButton.setOnClickListener(new ExitButtonListener(this));

        guideLayout = findViewById(R.id.guide);
		try
		{
            getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		catch(Exception e){}

        FileUtils.checkPermissions(this);
		
        // Runs once per install: isFistTime defaults to true, the folder is created on external
        // storage, its path is saved with a trailing separator, and the notification defaults are
        // written.
        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        if(sharedPreferences.getBoolean("isFistTime",true))
		{
            String folderName=getResources().getString(R.string.foldername);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            try
            {
				String pathSD = Environment.getExternalStorageDirectory() + File.separator+folderName+File.separator;
				// If anything here throws, the path is not saved, but the first-run flag is still
				// cleared below, so this block never runs again.
				if(!(new File(pathSD).exists()))
				{
					(new File(pathSD)).mkdir();
				}
				edit.putString(getResources().getString(R.string.pref_dir), pathSD);
            }
            catch (Exception e)
            {
                e.getMessage();
			}
            edit.putBoolean("isFistTime", false);
            edit.putBoolean(getResources().getString(R.string.pref_notification), false);
            edit.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);

            edit.apply();
        }

		urlEdit = toolbar.findViewById(R.id.myEditText);
        urlEdit.setOnEditorActionListener(new UrlEditorActionListener2(this));
        
		drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        progressBar = findViewById(R.id.sprogress);
        clearButton = findViewById(R.id.cleartext);
		clearButton.setOnClickListener(new ClearButtonListener(this));
		
		
		progressBar.setProgress(0);
		progressBar.setMax(100);


        webView = findViewById(R.id.webView);

		
		// The first-run block sets this preference to false, so the notification appears only when
		// the user has turned it on later.
		if(sharedPreferences.getBoolean(getResources().getString(R.string.pref_notification),true))
		{
			try
			{
				FileUtils.showNotification(getResources().getString(R.string.app_name),"Click here to start download video!",R.mipmap.ic_launcher,this, MainActivity.class);
			}
			catch(Exception e)
            {
                Log.e("sharedPreference",e.getMessage());
            }
		}


        // Covers text shared on a cold start; the same check in onResume handles it when the
        // activity already exists.
        try
        {
            if (!sharedFile.sharedText.isEmpty())
            {
                openUrl(UrlUtils.extractUrl(sharedFile.sharedText));
                sharedFile.sharedText = "";
            }
        }
        catch (Exception e)
        {
            Log.e("sharedFile",e.getMessage());

        }
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.searchButton);
		searchMenuItem.setOnMenuItemClickListener(new SearchMenuListener(this));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Called from every openUrl, so each new page load reapplies these settings and re-registers
	 * the bridge.
	 */
	@SuppressLint("setJavaScriptEnabled")
    void configureWebView()
    {
		// WebViews at API 17 and below get a fixed mobile Chrome user agent, while newer ones keep
		// their default.
		if (Build.VERSION.SDK_INT <= 17) 
		{
				webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
		}
        webView.getSettings().setJavaScriptEnabled(true);
		// Before API 17 a page's script reaches every public method of the bridge, not only the
		// annotated ones.
		if (Build.VERSION.SDK_INT >= 17)
			webView.addJavascriptInterface(new VideoInterceptor(this,messageHandler), "set");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With file access off, pages in this WebView cannot read local files through file URLs.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // No HTTP cache and no app cache, so every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 11)
		{
            webView.getSettings().setDisplayZoomControls(false);
		}
        webView.getSettings().setDomStorageEnabled(true);
        // 8388608 bytes is 8 MiB; this limit only matters if app cache is on, which the line above
        // turns off.
        webView.getSettings().setAppCacheMaxSize(8388608L);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.requestFocus(View.FOCUS_DOWN);
        if(Build.VERSION.SDK_INT >= 19)
		{
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    /**
     * Request 34 returns from DirectoryChooserActivity. Only a chosen directory goes on, and
     * pendingMovePath must name the source file, or the user gets the failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==34)
            if( resultCode==DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED )
                {
                if (!MainActivity.pendingMovePath.isEmpty()) {
                    final File s = new File(MainActivity.pendingMovePath);
                    File f = new File(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                    try {
                        FileUtils.moveFile(s, f);
                        Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                        // The media store drops the old path and scans the destination, so its
                        // index follows the moved file.
                        FileUtils.removeFromMediaStore(s,this);
                        FileUtils.scanFile(f,this);
                    } catch (IOException ex) {
                        Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
                }
            }
    }

    int sourceCount = 0;
    ProgressDialog loadingDialog;
    String playlistUrl;

    /**
     * Built at field init so configureWebView can hand it to the bridge; it gets what 1 from the
     * bridge threads and is the target given to HttpRequest with code 2.
     */
    Handler messageHandler =new MainResponseHandler(this);


    /**
     * Every item ends by closing the drawer, except quit, which ends the process first.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int iid = item.getItemId();
        if( iid == R.id.browse)
        {
            // openUrl hides the guide, so it is shown again here over the blank page and the
            // address field is cleared.
            openUrl("about:blank");
            guideLayout.setVisibility(View.VISIBLE);
            urlEdit.setText("");
        }
        else if( iid == R.id.addnewdownload)
        {
            // Opens an empty download form; "addnewdownload" is the where value that lets
            // showDownloadDialog accept an empty url.
            showDownloadDialog("", "addnewdownload", 1L, "", "");
        }
        else if( iid == R.id.mp4searcher)
        {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Unlike showDownloaderDialog, this uses its own tag and never passes found links.
			SearchDialogFragment videoSearcherDialog = new SearchDialogFragment();
			
			try
			{
				videoSearcherDialog.show(fragmentManager, "fragment_videoSearcher");
			}
			catch (Exception e)
			{
				try
				{
					fragmentManager.beginTransaction().commitAllowingStateLoss();
					videoSearcherDialog.show(fragmentManager, "fragment_videoSearcher");
				}
				catch (Exception ex)
				{
					Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
				}
			}
		 }
		 else if( iid == R.id.queue)
		 {
			 startActivity(new Intent(this,queue.class));
		 }
		 else if( iid == R.id.myvideo)
		 {
			 startActivity(new Intent(this,recyclerview.class));
		 }
		 else if( iid == R.id.settings)
		 {
			 startActivity(new Intent(this,SettingsActivity.class));
		 }
		 else if( iid == R.id.rateus)
		 {
			try {
				// Tries the store app first and falls back to the web page when no activity
				// handles market links.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		 
		 }
		 else if( iid == R.id.sharethisapp)
		 {
            FileUtils.shareText("best downloader for #androidapps #videodownloader \n https://play.google.com/store/apps/details?id="+getPackageName()+" \n",this);
            
		 }
		 else if( iid == R.id.moreapp)
         {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.dev_acc))));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.dev_acc))));
            }
         }
		 else if( iid == R.id.privacy)
		 {
			try {
				 Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				 browserIntent.setData(Uri.parse("https://privacy.example/policy"));
				 startActivity(browserIntent);
			} catch (Exception e) {}
		 }
		 else if( iid == R.id.quit)
		 {
			 // System.exit ends the process right after finishing, so the drawer close below is
			 // not reached.
			 super.finish();
			 System.exit(0);
		 }
         else if( iid == R.id.feedback )
         {
             try
             {
                 Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                 // The package name, URI-encoded, becomes the mail subject.
                 emailIntent.setData(Uri.parse("mailto:" + getResources().getString(R.string.dev_email) + "?subject=" + Uri.encode(getPackageName())));
                 startActivity(emailIntent);
             }
             catch (Exception e)
             {
                 Log.e("feedback",e.getMessage());
             }
         }
        ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }
}
