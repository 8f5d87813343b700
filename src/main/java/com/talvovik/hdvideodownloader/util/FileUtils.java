/*
 * Gathers helpers the screens share: regex extraction, type checks by extension, size text,
 * clipboard access, file moves and copies, and intents that open or share files. Type checks rest
 * on UrlUtils.getExtension, which returns the extension with its dot and in its own case.
 * hasExtension therefore lower-cases it and compares it with the lists plus a dot. openFile,
 * shareFile and playVideo all build their URI with getUri and go through start, so a missing
 * handler app shows a toast instead of throwing.
 */
package com.talvovik.hdvideodownloader.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File, text and intent helpers shared by the screens. Type checks go by the file extension.
 */
public class FileUtils {

    /**
     * These are lower-case extensions without the dot. hasExtension adds the dot and lower-cases
     * the path's extension, so "X.MP4" matches "mp4".
     */
    static final String[] VIDEO = {"mp4", "3gp", "webm", "mkv", "avi", "flv", "mov", "m4v", "wmv", "mpg", "mpeg", "ts"};
    /**
     * gif is listed here as well, so isImageFile is true for a GIF; isGifFile checks for GIF
     * alone.
     */
    static final String[] IMAGE = {"gif", "jpg", "jpeg", "png", "bmp", "webp"};
    static final String[] AUDIO = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus"};

    /**
     * Group 1 of the first match, or "" when nothing matches.
     */
    public static String findFirstMatch(String text, String regex) {
        // The regex must have a capturing group, or group(1) throws IndexOutOfBoundsException. A
        // group 1 that takes no part in the match gives null, not "". The pattern is compiled on
        // every call.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Group 1 of every match, in page order.
     */
    public static ArrayList<String> findAll(String text, String regex) {
        ArrayList<String> matches = new ArrayList<String>();
        // Matches never overlap, because each find starts after the end of the previous match.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) matches.add(matcher.group(1));
        return matches;
    }

    /**
     * Undoes the escapes that hide links in page scripts and attributes (\u0026, \/, \", &quot;
     * and the like), so quoted links can be matched.
     */
    public static String decodeHtml(String text) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer decoded = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps a decoded $ or backslash from being read as a group reference
            // by appendReplacement.
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(decoded);
        // &amp; is replaced last, so "&amp;lt;" ends as "&lt;" rather than "<".
        return decoded.toString().replace("\\/", "/").replace("\\\"", "\"").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    static boolean hasExtension(String path, String[] extensions) {
        // getExtension gives "" when there is none, and "." plus an entry never equals "", so a
        // path without an extension matches no list.
        String extension = UrlUtils.getExtension(path).toLowerCase(Locale.US);
        for (String e : extensions) {
            if (extension.equals("." + e)) return true;
        }
        return false;
    }

    /**
     * A direct video or audio file, which DownloadManager can fetch as it is. A playlist such as
     * .m3u8 is not.
     */
    public static boolean isDownloadable(String url) {
        // A .m3u8 address, or one with no extension, gives false.
        return isVideoFile(url) || isAudio(url);
    }

    public static boolean isVideoFile(String path) {
        return hasExtension(path, VIDEO);
    }

    public static boolean isGifFile(String path) {
        // The comparison includes the dot, because getExtension keeps it.
        return UrlUtils.getExtension(path).equalsIgnoreCase(".gif");
    }

    public static boolean isImageFile(String path) {
        return hasExtension(path, IMAGE);
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, AUDIO);
    }

    public static boolean isPdf(String path) {
        return UrlUtils.getExtension(path).equalsIgnoreCase(".pdf");
    }

    /**
     * The other files the file list shows beside videos and images: audio and PDF.
     */
    public static boolean isMediaFile(String path) {
        return isAudio(path) || isPdf(path);
    }

    /**
     * A name from the current time, with no dots, e.g. "VID_20240131_094501".
     */
    public static String generateFileName() {
        // The name has no dot, so the extension helpers see none in it. Two calls in the same
        // second give the same name.
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static String formatSize(long size) {
        // Below 1024 the exact count is shown, e.g. "512 B". Negative sizes also stop here, which
        // keeps unit at 1 or more for charAt(unit - 1).
        if (size < 1024) return size + " B";
        // unit is the whole power of 1024 below size. 1536 gives about 1.06, so unit 1 and "1.5
        // KB". Long.MAX_VALUE gives unit 6, the last letter E.
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * The bytes done at percent of totalBytes, then the total, e.g. "512.0 KB / 1.0 MB".
     */
    public static String formatProgress(int percent, long totalBytes) {
        // The bytes done use integer division, so 33 percent of 1000 bytes gives 330 bytes.
        return formatSize(totalBytes * percent / 100) + " / " + formatSize(totalBytes);
    }

    public static float getAvailableWidthDp(int widthPixels, Context context) {
        // density is pixels per dp, so 1080 px at density 3.0 gives 360 dp.
        return widthPixels / context.getResources().getDisplayMetrics().density;
    }

    public static void copyToClipboard(Context context, TextView field) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "url" is only the clip's label; the field's text is copied exactly as shown.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", field.getText().toString()));
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard, a clip with no items or a first item without text all give "", so
        // callers test isEmpty rather than null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * A content URI from the app's FileProvider ("<package>.provider") from API 24, a file URI
     * before.
     */
    static Uri getUri(String path, Context context) {
        File file = new File(path);
        // From API 24, passing a file URI to another app throws FileUriExposedException, so a
        // content URI is used. The provider authority must be configured, or getUriForFile throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 24)
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        return Uri.fromFile(file);
    }

    static String getMimeType(String path, String fallback) {
        String extension = UrlUtils.getExtension(path);
        // substring(1) drops the dot, because MimeTypeMap expects the bare extension. An unknown
        // or missing extension falls back to the given type.
        String type = extension.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase(Locale.US));
        return type != null ? type : fallback;
    }

    static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the no-handler case is caught, and it becomes a toast, so open, share and play
            // don't crash on a device with no matching app.
            Toast.makeText(context, "No app can open this file.", Toast.LENGTH_LONG).show();
        }
    }

    public static void openFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(path, activity), getMimeType(path, "*/*"));
        // The read grant lets the receiving app open the content URI built by getUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent);
    }

    public static void shareFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(path, "*/*"));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(path, activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser shows the app picker every time rather than using a default app.
        start(activity, Intent.createChooser(intent, "Share"));
    }

    /**
     * Plays a saved file, or a web address as it is.
     */
    public static void playVideo(String pathOrUrl, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // "http" also covers "https"; anything else is taken as a local path.
        Uri uri = pathOrUrl.startsWith("http") ? Uri.parse(pathOrUrl) : getUri(pathOrUrl, activity);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent);
    }

    public static void shareText(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, "Share"));
    }

    /**
     * Moves file into dir under its own name; a copy and delete where a rename can't.
     */
    public static void moveFile(File file, File dir) throws IOException {
        File target = new File(dir, file.getName());
        // Checked before anything moves, so a bad argument leaves the file where it was.
        if (!dir.isDirectory() || !file.isFile()) throw new IOException("can't move " + file + " to " + dir);
        // renameTo can fail, for example across storage volumes, and then the copy below handles
        // the move.
        if (file.renameTo(target)) return;
        // A file of the same name in dir is overwritten, because FileOutputStream is opened
        // without append.
        copy(new FileInputStream(file), new FileOutputStream(target));
        // When delete fails both copies remain and the caller gets an IOException.
        if (!file.delete()) throw new IOException("can't delete " + file);
    }

    /**
     * Copies in to out, then closes both.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            // Closing happens in finally, so it runs even when reading or writing throws.
            in.close();
            out.close();
        }
    }

    /**
     * Lets the media store learn of a new or changed file.
     */
    public static void scanFile(File file, Context context) {
        // The null MIME types let the scanner work them out, and the null callback means no notice
        // is given when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Lets the media store drop a file that is gone: the scanner removes the entries of paths that
     * no longer exist.
     */
    public static void removeFromMediaStore(File file, Context context) {
        scanFile(file, context);
    }

    /**
     * Asks for storage with request code 112, which MainActivity.onRequestPermissionsResult
     * handles.
     */
    public static void checkPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks only when the permission is missing. The answer reaches the activity later, not
            // this method.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }
    }

    /**
     * Tapping the notification opens activityClass.
     */
    public static void showNotification(String title, String text, int icon, Context context, Class activityClass) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Re-creating channel "main" on each call is allowed and only updates its name to this
            // title.
            manager.createNotificationChannel(new NotificationChannel("main", title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call.
        // FLAG_IMMUTABLE is added from API 23, where it exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        // Id 1 is used every time, so each notification replaces the previous one. Auto cancel
        // dismisses it when tapped.
        manager.notify(1, new NotificationCompat.Builder(context, "main").setSmallIcon(icon)
                .setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).setAutoCancel(true).build());
    }
}
