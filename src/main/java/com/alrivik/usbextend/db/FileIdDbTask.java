package com.alrivik.usbextend.db;

import com.alrivik.usbextend.UsbLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;
import usbmodel.FileEntry;

/**
 * Looks up the cached files of a batch of file ids (at most 500, under SQLite's limit on
 * parameters) and hands those still known to the callback on this thread; ids no longer cached
 * are left out, and a read error hands an empty list.
 */
public class FileIdDbTask implements Runnable {

    private final List<?> fileIds;
    private final Function1 callback;

    public FileIdDbTask(List<?> fileIds, Function1 callback) {
        this.fileIds = fileIds;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        List<FileEntry> found;
        try {
            List<String> args = new ArrayList<>();
            StringBuilder placeholders = new StringBuilder();
            for (Object id : fileIds) {
                if (id == null) {
                    continue;
                }
                if (placeholders.length() > 0) {
                    placeholders.append(',');
                }
                placeholders.append('?');
                args.add(id.toString());
            }
            found = args.isEmpty() ? Collections.<FileEntry>emptyList()
                    : UsbFileTable.query(UsbFileTable.database(), "file_id IN (" + placeholders + ")",
                    args.toArray(new String[0]));
        } catch (Exception e) {
            UsbLog.log("FileIdDbTask: " + e.getLocalizedMessage());
            found = Collections.emptyList();
        }
        if (callback != null) {
            callback.invoke(found);
        }
    }
}
