/*
 * Maps FileEntry objects to and from rows of the file_information table and hands out the shared
 * writable database. The Db*Task runnables call database() for every operation, toValues() to
 * write a row and query() to read rows back. The size and modification date are stored as decimal
 * text, so query parses them back to long, and the enum names back to constants, with fallbacks
 * for bad values.
 */
package com.alrivik.usbextend.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrivik.usbextend.model.DeviceProtocol;
import com.alrivik.usbextend.model.FileType;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import usb.storage.UsbStorageDbHelper;
import usbmodel.FileEntry;

/** The rows of the file_information table: the files found on USB devices, one per file id. */
final class UsbFileTable {

    static final String TABLE = "file_information";
    /**
     * The order here fixes the cursor indexes 0 to 7 that query reads, so reordering these names
     * shifts fields into the wrong FileEntry arguments.
     */
    private static final String[] COLUMNS = {"file_id", "file_name", "file_path", "file_size",
            "file_type", "file_date_modified", "device_id", "device_protocol"};

    /**
     * Created on the first database() call from the app context and reused afterwards; it is only
     * touched under the class lock.
     */
    private static UsbStorageDbHelper helper;

    private UsbFileTable() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create a helper.
     */
    static synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new UsbStorageDbHelper(AppContextHolder.getContext());
        }
        return helper.getWritableDatabase();
    }

    static ContentValues toValues(FileEntry entry) {
        ContentValues values = new ContentValues();
        values.put("file_id", entry.getFileId());
        values.put("file_name", entry.getFileName());
        values.put("file_path", entry.getFilePath());
        values.put("file_size", String.valueOf(entry.getFileSize()));
        // A null type is stored as UNKNOWN, so query always gets a valid name back for this
        // column.
        values.put("file_type", entry.getFileType() == null ? FileType.UNKNOWN.name() : entry.getFileType().name());
        values.put("file_date_modified", String.valueOf(entry.getUpdateAt()));
        values.put("device_id", entry.getDeviceId());
        // A null protocol is stored as an empty string; on read, Enum.valueOf rejects "" and
        // parseEnum turns that into null again.
        values.put("device_protocol", entry.getDeviceProtocol() == null ? "" : entry.getDeviceProtocol().name());
        return values;
    }

    /** Reads the rows that match the selection; the device file handle is not stored, so it is null. */
    static List<FileEntry> query(SQLiteDatabase db, String selection, String[] args) {
        List<FileEntry> result = new ArrayList<>();
        // Try-with-resources closes the cursor even when building a row throws.
        try (Cursor cursor = db.query(TABLE, COLUMNS, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(new FileEntry(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        parseLong(cursor.getString(3)),
                        parseEnum(FileType.class, cursor.getString(4), FileType.UNKNOWN),
                        parseLong(cursor.getString(5)),
                        cursor.getString(6),
                        parseEnum(DeviceProtocol.class, cursor.getString(7), null),
                        null));
            }
        }
        return result;
    }

    /**
     * Text that is not a number, including null or "", becomes 0, so a bad size or date gives 0
     * rather than an exception.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Enum.valueOf throws NullPointerException for a null name and IllegalArgumentException for an
     * unknown one; for example, "AUDIO" read as a FileType gives UNKNOWN.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return fallback;
        }
    }
}
