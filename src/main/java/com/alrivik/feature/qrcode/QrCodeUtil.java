/*
 * Static helpers for QR scanning. They start background decoding of an image file, map a content
 * or document Uri to a file path, and open a decoded result through a LOAD_URL message.
 * decodeImage wraps the caller's callback in a QrCodeCallback and runs a DecodeFileTask on a
 * worker thread. The result comes back through DecodeResultCallback and DeliverResultTask. Path
 * lookups read the MediaStore DATA column through queryDataColumn.
 */
package com.alrivik.feature.qrcode;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;
import messaging.MessageBus;

public class QrCodeUtil {

    /**
     * compress becomes the callback's deleteAfterUse flag. When it is true, the file at path is
     * deleted once a result or a failure is delivered. Without a usable path, the callback gets
     * null at once on the calling thread; without a callback, nothing happens.
     */
    public static void decodeImage(String path, ValueCallback<String> callback, boolean compress) {
        if (StringUtils2.isNotEmpty(path) && callback != null) {
            QrCodeCallback vc = new QrCodeCallback(callback, compress, path);
            // The task's own flag is always true, so BitmapUtil.decodeQrCode receives false as its
            // second argument.
            ThreadManager.execute(new DecodeFileTask(path, vc, true));
        } else if (callback != null) {
            callback.onReceiveValue((String) null);
        }
    }

    /**
     * Returns the first row's DATA column, or null when there is no row. Query exceptions
     * propagate to the caller, but the cursor is closed either way.
     */
    public static String queryDataColumn(Context context, Uri input_uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};

        try {
            cursor = context.getContentResolver().query(input_uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Returns null for a Uri it cannot map, such as a document on a non-primary external-storage
     * volume or an unrecognised authority or scheme.
     */
    public static String getPathFromUri(Context context, Uri input_uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, input_uri)) { //如果是document类型的Uri,则进行进一步处理
            if ("com.android.externalstorage.documents".equals(input_uri.getAuthority())) {//ExternalStorageProvider
                final String docId = DocumentsContract.getDocumentId(input_uri);
                // For example, document id "primary:DCIM/a.jpg" splits into type primary and
                // relative path DCIM/a.jpg. The result is the external storage directory plus
                // /DCIM/a.jpg.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if ("com.android.providers.downloads.documents".equals(input_uri.getAuthority())) {//DownloadsProvider
                final String id = DocumentsContract.getDocumentId(input_uri);
                Uri output_uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                path = queryDataColumn(context, output_uri, null, null);
            } else if ("com.android.providers.media.documents".equals(input_uri.getAuthority())) {//MediaProvider
                final String docId = DocumentsContract.getDocumentId(input_uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                // For example, id "image:42" queries the images table with _id=42. The video and
                // audio prefixes pick their tables the same way.
                String selection = "_id=?";

                Uri uri = null;
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String[] selectionArgs = new String[]{split[1]};
                path = queryDataColumn(context, uri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(input_uri.getScheme())) { //如果是 content 类型的 Uri
            path = queryDataColumn(context, input_uri, null, null);
        } else if ("file".equalsIgnoreCase(input_uri.getScheme())) {//如果是 file 类型的 Uri,直接获取图片对应的路径
            path = input_uri.getPath();
        }
        return path;
    }

    /**
     * Text that is not a URL goes out as the scene with a fixed load source, and a URL goes out as
     * tabId. For any other input type the message is sent with neither field set.
     */
    public static void openQrResult(String result) {
        WebWindowParams windowParams = new WebWindowParams();
        URLUtil.InputType inputType = UrlUtil.getInputType(result);
        if (inputType == URLUtil.InputType.NOT_URL) {
            windowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            windowParams.scene = result;
        } else if (inputType == URLUtil.InputType.URL) {
            windowParams.tabId = result;
        }
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
    }
}
