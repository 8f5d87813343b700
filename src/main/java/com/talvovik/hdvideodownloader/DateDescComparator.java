/*
 * Orders file items newest first. compare hands both items to compareByDateDesc, which compares
 * the right item's date with the left's, so the natural order is reversed.
 */
package com.talvovik.hdvideodownloader;

import java.util.Comparator;

class DateDescComparator implements Comparator<FileItem> {
    final recyclerview activity;

    DateDescComparator(recyclerview activity) {
        this.activity = activity;
    }

    public int compareByDateDesc(FileItem lhs, FileItem rhs) {
        return rhs.getDate().compareTo(lhs.getDate());
    }

    @Override
    public int compare(FileItem lhs, FileItem rhs) {
        return compareByDateDesc(lhs, rhs);
    }
}
