/*
 * Fetches a page's text on a background thread and posts the body to the search fragment's
 * response handler as message 0. The URL, the HTTP method and the User-Agent arrive as the three
 * execute arguments, in that order. When the connection or the read fails, an empty body is posted
 * instead. The task's own return value is an empty string, and the result does not travel through
 * it.
 */
package com.talvovik.hdvideodownloader;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class FetchPageTask extends AsyncTask<String, Void, String> {
    final SearchDialogFragment fragment;

    FetchPageTask(SearchDialogFragment fragment) {
        this.fragment = fragment;
    }

    protected String fetchPage(String... params) {

        // Relaxes StrictMode for the thread that runs this call, so the network access below is
        // not reported as a policy violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder("");
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The method name is upper-cased, so "get" becomes "GET", the form HttpURLConnection
            // accepts.
            urlConnection.setRequestMethod(params[1].toUpperCase());
            // The connect and read steps each time out after 15 seconds. A timeout surfaces as an
            // IOException and is caught below.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            String ua = params[2];
            urlConnection.setRequestProperty("User-Agent", ua);
            urlConnection.setUseCaches(false);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips the line terminators, so the lines are rejoined with "\n"
                    // and any "\r\n" endings become "\n".
                    result.append(line + "\n");
                }
                reader.close();
            } catch (Exception ex) {
                // A read failure leaves an empty body, which the handler treats as no links found.
                result.setLength(0);

            } finally {
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The body reaches the UI through the handler's looper, bound when the fragment created
        // the handler, and not through onPostExecute.
        fragment.responseHandler.obtainMessage(0, result.toString()).sendToTarget();
        return "";
    }

    protected void finishFetch(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchPage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        finishFetch(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
