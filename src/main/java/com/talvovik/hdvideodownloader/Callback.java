/*
 * A single completion hook; RenameClickListener calls onComplete after a file is renamed.
 */
package com.talvovik.hdvideodownloader;

public interface Callback {
    void onComplete();
}
