/*
 * Ignores the result count and posts a rescan of its stored list to the shared media scanner,
 * passing false as the flag.
 */
package com.alrivik.files.scan;

import java.util.List;

import com.alrivik.files.util.FileThreadManager;
import filestore.FileQueryHelper;

public final class ListCallback implements FileQueryHelper.ResultCallback {

    public final List items;

    public ListCallback(List list) {
        this.items = list;
    }

    @Override
    public final void onResult(int i) {
        MediaFileScanner mediaFileScanner = MediaFileScanner.Holder.getInstance();
        List list = this.items;
        // The lock covers only the posting; the scan itself runs later on the posted thread.
        synchronized (mediaFileScanner) {
            FileThreadManager.postTask(0, () -> MediaFileScanner.scanList(mediaFileScanner, false, list));
        }
    }
}
