/*
 * Media queries for the cleaner. queryMedia reads query parameters from a Flutter MethodCall and
 * hands them to a CleanMediaProvider$2 runnable on a worker thread; that runnable reads cells
 * through readColumn and, when asked, appends the results of queryM3u8Files. queryM3u8Files
 * queries the external MediaStore files table and builds cleaner items for the m3u8 files that
 * still exist on disk. readCursorValue turns each cell into a boxed Java value according to its
 * column type.
 */
package com.alrivik.feature.cleaner.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cleaner.MediaQueryCallback;

import app.cleanerui.CleanerItemGroup;
import cleanitem.ItemStat;
import cleanitem.ValueConverter;

import util.StringUtils2;

public class MediaQuery {

    static List queryM3u8Files(Context context) {
        List<Object> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE
            };
            // Keeps paths ending in .m3u8 with a size above 0 and drops any path containing "/.".
            // For example /sdcard/.cache/a.m3u8 is excluded, while /sdcard/Movies/a.m3u8 is kept.
            String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?" + " AND " + MediaStore.Files.FileColumns.SIZE + " > 0" + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?";
            String[] selectionArgs = {"%.m3u8", "%/.%"};
            // Newest files come first, and the result list keeps that order.
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, sortOrder);
            // One id, built from the current time, is shared by every item from this call, both on
            // the item and on its stat.
            String groupId = System.currentTimeMillis() + "_m3u8";
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    HashMap<String, Object> map = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String columnName = cursor.getColumnName(i);
                        Object value = readCursorValue(cursor, i);
                        if (!TextUtils.isEmpty(columnName) && value != null) {
                            map.put(columnName, value);
                        }
                    }
                    if (!map.isEmpty()) {
                        String filePath = ValueConverter.convert(map.get(MediaStore.Files.FileColumns.DATA), String.class);
                        if (!StringUtils2.isEmpty(filePath)) {
                            File file = new File(filePath);
                            // Rows whose file no longer exists on disk are skipped.
                            if (file.exists()) {
                                CleanerItemGroup item = CleanerItemGroup.fromFile(file);
                                item.groupId = groupId;
                                ItemStat stat = item.stat;
                                // Every item gets the same fixed type label.
                                stat.typeName = "m3u8\u89c6\u9891";
                                stat.groupId = groupId;
                                result.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Any throwable ends the scan early, but the items collected so far are still returned.
        // The result is never null.
        return result;
    }

    /**
     * A package-visible entry point, so CleanMediaProvider$2 can use the private reader.
     */
    static Object readColumn(Cursor cursor, int i) {
        return readCursorValue(cursor, i);
    }

    private static Object readCursorValue(Cursor cursor, int i) {
        Object result;
        // Integers come back as Long and floats as Float through getFloat, strings as String and
        // blobs as byte[]. Null or unknown types give null, and the callers drop those cells.
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                result = cursor.getLong(i);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                result = cursor.getFloat(i);
                break;
            case Cursor.FIELD_TYPE_STRING:
                result = cursor.getString(i);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                result = cursor.getBlob(i);
                break;
            case Cursor.FIELD_TYPE_NULL:
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * 查询媒体数据
     */
    public static void queryMedia(MethodCall call, Context context, MediaQueryCallback callback, boolean includeM3u8) {
        String uriStr = (String) call.argument("uri");
        // With a missing or empty uri the method returns without queuing anything, so the callback
        // never receives onResult.
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        Uri uri = Uri.parse(uriStr);
        // Raw, unchecked Lists that may be null; CleanMediaProvider$2 converts them to String
        // arrays.
        List projection = call.argument("projection");
        String selection = (String) call.argument("selection");
        List selectionArgs = call.argument("selectionArgs");
        String sortOrder = (String) call.argument("sortOrder");
        // The query runs off the caller's thread, and its result arrives later on the UI thread.
        ThreadManager.execute(new CleanMediaProvider$2(context, uri, projection, selection, selectionArgs, sortOrder, callback, includeM3u8));
    }
}
