/*
 * Downloads a text body over HttpURLConnection and reports it to a Handler as a Message with the
 * given what and the body string as obj. execute runs fetch on a background thread through
 * doInBackground. fetch can also be called directly, and then it blocks the caller. Callers tell
 * replies apart by what, and an empty string stands for any failure.
 */
package com.talvovik.hdvideodownloader.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a page and posts its body to the handler as message what; a failed fetch posts "".
 * Parameters are the URL, the method and the user agent (empty for none).
 */
public class HttpRequest extends AsyncTask<String, Void, Void> {
    final Handler handler;
    final int what;

    public HttpRequest(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    /**
     * Fetches on the calling thread.
     */
    public void fetch(String... params) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StringBuilder result = new StringBuilder();
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
            // The method is upper-cased, so "get" works. Missing params throw inside the try and
            // give "" like any other failure.
            urlConnection.setRequestMethod(params[1].toUpperCase());
            // Both limits are 15000 milliseconds. A connect or read timeout ends in an empty
            // result.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            if (!params[2].isEmpty()) urlConnection.setRequestProperty("User-Agent", params[2]);
            urlConnection.setUseCaches(false);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with \n, so \r\n becomes \n and a body without a final
                    // newline gains one.
                    result.append(line + "\n");
                }
                reader.close();
            } finally {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            // Text read before an error is dropped, so the handler gets either "" or the whole
            // body, never a part.
            result.setLength(0);
        }
        // The message is sent from the worker thread, and the Handler delivers it on its own
        // looper's thread.
        handler.obtainMessage(what, result.toString()).sendToTarget();
    }

    @Override
    protected Void doInBackground(String... params) {
        fetch(params);
        return null;
    }
}
