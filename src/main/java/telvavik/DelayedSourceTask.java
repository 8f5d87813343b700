/*
 * A Runnable that, after its delay, pulls the first http URL out of the text the page sent and
 * posts it as a one-item DownloadItem list to the interceptor's handler with what 1.
 */
package telvavik;

import android.os.Message;

import com.talvovik.hdvideodownloader.DownloadItem;
import com.talvovik.hdvideodownloader.util.FileUtils;

import java.util.ArrayList;
import java.util.Random;

class DelayedSourceTask implements Runnable
{
    final VideoInterceptor owner;
    final String html;
    final String pageTitle;
    final String pageUrl;

    DelayedSourceTask(VideoInterceptor owner,String html,String title,String url)
    {
        this.owner =owner;
        this.html =html;
        this.pageTitle=title;
        this.pageUrl=url;
    }

    @Override
    public void run()
    {
        try
        {
            // wait a random 0.5 to 3 seconds before reporting the found source
            Thread.sleep((long) (500L + (3000L - 500L) * new Random().nextDouble()));
            ArrayList<DownloadItem> dlList=new ArrayList<>();
            dlList.add(new DownloadItem(FileUtils.findFirstMatch(html,"(http[^\"]+)"),pageTitle,pageUrl));
            Message msg=owner.handler.obtainMessage(1,dlList);
            msg.sendToTarget();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
