/*
 * Holds one file list entry as final fields set once by the constructor. The long date is boxed
 * into a Long, so getDate never returns null for an item built here.
 */
package com.talvovik.hdvideodownloader;

/**
 * One file of the file list; the date is its last-modified time in milliseconds.
 */
public class FileItem {
    final String path;
    final String name;
    final Long lastModified;

    public FileItem(String path, String name, long lastModified) {
        this.path = path;
        this.name = name;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Long getDate() {
        return lastModified;
    }
}
