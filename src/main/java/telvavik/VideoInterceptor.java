/*
 * Bridge object the page script calls as window.set. Each call starts a new background thread, so
 * the JavaScript thread returns at once and the result reaches handler later.
 */
package telvavik;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class VideoInterceptor
{
    private Activity activity;

    public static String pendingUrl="";

    Handler handler;

    public VideoInterceptor(Activity activity,Handler handler)
    {
        this.activity=activity;
        this.handler=handler;
    }

    public void reset()
    {

    }

    public void release()
    {

    }

    @JavascriptInterface
    public void onVideoSourcesItercept(String html,String title,String url)
    {

           new DelayedSourceThread(this,html,title,url).start();
    }

    @JavascriptInterface
    public void onVideoSrcItercept(String html ,String title,String url)
    {
        new Thread(new DelayedSourceTask(this,html ,title,url)).start();
    }
}
