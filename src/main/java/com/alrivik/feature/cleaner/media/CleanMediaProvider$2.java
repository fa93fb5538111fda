/*
 * Queries a content provider on a worker thread (queued by MediaQuery.queryMedia) and turns each
 * row into a column-name map that the callback converts into an item. When asked, it appends the
 * m3u8 items from MediaQuery.queryM3u8Files to the list. It then posts the whole list to the UI
 * thread through callback.onResult. Every input is captured in a final field at construction.
 */
package com.alrivik.feature.cleaner.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cleaner.MediaQueryCallback;

import app.cleanerui.CleanerGroup;
import app.cleanerui.CleanerItemGroup;

class CleanMediaProvider$2 implements Runnable {

    /**
     * projection and selectionArgs come straight from a Flutter method call as raw Lists and may
     * be null.
     */
    CleanMediaProvider$2(Context context, Uri uri, List projection, String selection, List selectionArgs, String sortOrder, MediaQueryCallback callback, boolean includeM3u8) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.callback = callback;
        this.includeM3u8 = includeM3u8;
    }

    final Context context;
    final Uri uri;
    final List projection;
    final String selection;
    final List selectionArgs;
    final String sortOrder;
    final MediaQueryCallback callback;
    final boolean includeM3u8;

    @Override
    public void run() {
        final List<Object> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Null lists pass through as null arrays. A non-String element makes toArray throw
            // ArrayStoreException, which the catch below absorbs, so no provider rows are added.
            cursor = contentResolver.query(
                    uri,
                    projection == null ? null : (String[]) projection.toArray(new String[projection.size()]),
                    selection,
                    selectionArgs == null ? null : (String[]) selectionArgs.toArray(new String[selectionArgs.size()]),
                    sortOrder
            );
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Null cells and blank column names are left out of the map, and a row with no
                    // usable cell never reaches convert.
                    HashMap<String, Object> map = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String columnName = cursor.getColumnName(i);
                        Object value = MediaQuery.readColumn(cursor, i);
                        if (!TextUtils.isEmpty(columnName) && value != null) {
                            map.put(columnName, value);
                        }
                    }
                    if (!map.isEmpty()) {
                        // 转换结果
                        Object resultItem = null;
                        if (callback != null) {
                            resultItem = callback.convert(map);
                        }
                        // A null from convert drops the row. With no callback nothing is
                        // converted, and the list is never delivered either.
                        if (resultItem != null) {
                            result.add(resultItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // The cursor is closed on both the success and the exception path. Rows gathered
            // before an exception are kept, and the m3u8 step still runs.
            if (cursor != null) {
                cursor.close();
            }
        }
        // copy m3u8结果
        if (includeM3u8) {
            // m3u8 items go after the provider rows. The cast holds because queryM3u8Files adds
            // only CleanerItemGroup objects; items with no group or an empty path are skipped.
            List<Object> m3u8List = MediaQuery.queryM3u8Files(context);
            if (m3u8List.size() > 0) {
                for (Object object : m3u8List) {
                    CleanerItemGroup groupItem = (CleanerItemGroup) object;
                    CleanerGroup cleanerGroup = groupItem.group;
                    if (cleanerGroup == null || TextUtils.isEmpty(cleanerGroup.path)) {
                        continue;
                    }
                    result.add(object);
                }
            }
        }
        // 回调结果
        if (callback != null) {
            final List<Object> callbackResult = result;
            // onResult runs later on the UI thread, after this worker has finished building the
            // list, and it receives the same list instance.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onResult(callbackResult));
        }
    }
}
