/*
 * Reads parts of addresses through android.net.Uri, so query strings and fragments stay out of
 * names and extensions. It also splits m3u8 playlist text into its entry lines. lastSegment is the
 * base for getExtension and getFileName, which split at the same last dot.
 */
package com.talvovik.hdvideodownloader.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

/**
 * Helpers that read parts of web addresses and playlists.
 */
public class UrlUtils {

    static final String MOBILE_AGENT = "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
    static final String DESKTOP_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36";

    /**
     * The first http(s) address in the text, or "".
     */
    public static String extractUrl(String text) {
        return FileUtils.findFirstMatch(text, "(https?://[^\\s\"'<>]+)");
    }

    /**
     * "mobile" gives a phone browser's user agent, anything else a desktop one.
     */
    public static String getUserAgent(String kind) {
        return kind.equalsIgnoreCase("mobile") ? MOBILE_AGENT : DESKTOP_AGENT;
    }

    /**
     * The last path segment, without query or fragment.
     */
    static String lastSegment(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        return segment != null ? segment : "";
    }

    /**
     * The extension with its dot, e.g. ".mp4" for "http://h/a.mp4?x=1", or "" when there is none.
     */
    public static String getExtension(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 skips a leading dot, so ".hidden" has no extension, while "a.tar.gz" gives
        // ".gz".
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * The extension with its dot for a MIME type, or null when it is unknown.
     */
    public static String getExtensionForMimeType(String mimeType) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // The dot is added so the result has the same form as getExtension, e.g. "video/mp4" gives
        // ".mp4".
        return extension != null ? "." + extension : null;
    }

    /**
     * The file name without extension, e.g. "clip" for "http://h/v/clip.mp4?x=1", or "".
     */
    public static String getFileName(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        // The dot rule is the same as in getExtension, so name plus extension rebuilds the
        // segment: "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }

    /**
     * The URI lines of an m3u8 playlist: every line that is neither empty nor a # tag.
     */
    public static ArrayList<String> parsePlaylist(String text) {
        ArrayList<String> links = new ArrayList<String>();
        // Splits on \n or \r\n, so either line ending works. URIs are kept as written, and
        // relative ones are not resolved.
        for (String line : text.split("\\r?\\n")) {
            // Lines are trimmed before both tests, so indented tags are still skipped and kept
            // URIs carry no surrounding spaces.
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) links.add(line.trim());
        }
        return links;
    }
}
