package com.uc.framework.fileupdown.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where an upload task reads its file from: a local path, or a content URI when the record has no
 * path. Gives the file's name, its size and a fresh stream of its bytes.
 */
public class TaskConfig {
    private final Context mContext;
    private final String mFilePath;
    private final String mFileUri;
    private final String mFileName;

    public TaskConfig(Context context, FileUploadRecord record) {
        mContext = context == null ? null : context.getApplicationContext();
        mFilePath = record == null ? null : record.getFilePath();
        mFileUri = record == null ? null : record.getFileUri();
        String name = record == null ? null : record.getLocalFileName();
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(mFilePath)) {
            name = new File(mFilePath).getName();
        }
        mFileName = name;
    }

    private boolean usesPath() {
        return !TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists();
    }

    /** The file's display name. */
    public String getFileName() {
        if (!TextUtils.isEmpty(mFileName)) {
            return mFileName;
        }
        String fromUri = queryUri(OpenableColumns.DISPLAY_NAME);
        return fromUri != null ? fromUri : "file";
    }

    /** The file's size in bytes, or 0 when it cannot be told. */
    public long getFileSize() {
        if (usesPath()) {
            return new File(mFilePath).length();
        }
        String size = queryUri(OpenableColumns.SIZE);
        try {
            return size == null ? 0 : Long.parseLong(size);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number of bytes to upload: the whole file. */
    public long getLength() {
        return getFileSize();
    }

    /** A new stream of the file's bytes; the caller closes it. */
    public InputStream openInputStream() throws IOException {
        if (usesPath()) {
            return new FileInputStream(mFilePath);
        }
        if (mContext != null && !TextUtils.isEmpty(mFileUri)) {
            InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(mFileUri));
            if (in != null) {
                return in;
            }
        }
        throw new FileNotFoundException("no readable source: path=" + mFilePath + ", uri=" + mFileUri);
    }

    public InputStream getInputStream() throws IOException {
        return openInputStream();
    }

    private String queryUri(String column) {
        if (mContext == null || TextUtils.isEmpty(mFileUri)) {
            return null;
        }
        try (Cursor cursor = mContext.getContentResolver().query(Uri.parse(mFileUri), new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // A provider that refuses the query tells nothing.
        }
        return null;
    }
}
