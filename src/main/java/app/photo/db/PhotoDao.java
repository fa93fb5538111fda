/*
 * Writes and reads photo rows in a table the caller names, through a DatabaseWrapper. insertAll
 * compiles one 32-column INSERT OR REPLACE, binds each PhotoData in column order inside a single
 * transaction, and returns how many inserts succeeded. query resolves column positions once per
 * cursor with PhotoColumnIndex, and readPhoto then turns each row into a PhotoData through
 * readString and readLong, which map absent or NULL columns to empty or zero. Once close shuts the
 * database, insertAll returns 0 and query returns an empty list.
 */
package app.photo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alrivik.feature.flutter.plugin.db.PhotoData;

import util.CollectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class PhotoDao implements PhotoStore {
    /**
     * Each PhotoDao owns one wrapper; once close shuts it, this instance stays closed, and
     * DbManager opens a new PhotoDao on the next first acquire.
     */
    private final DatabaseWrapper wrapper;

    PhotoDao(Context context, String dbName, int version) {
        this.wrapper = new DatabaseWrapper(context, dbName, version);
    }

    public void close() {
        this.wrapper.close();
    }

    public int insertAll(String tableName, List<PhotoData> updatePhotos) {
        // An empty list returns 0 without compiling a statement or opening a transaction.
        if (updatePhotos.size() == 0) return 0;
        int count = 0;
        int successCount = 0;
        // Set only after beginTransaction, so a failure while building or compiling the SQL skips
        // the commit in the finally block.
        boolean inTransaction = false;
        DatabaseWrapper wrapper = this.wrapper;
        SQLiteStatement statement = null;
        try {
            // Column names and placeholders are built in parallel lists, giving exactly 32
            // parameters; bind index n must match the nth column added here.
            List<String> insertColumns = new ArrayList<>();
            List<String> insertValues = new ArrayList<>();
            insertColumns.add("id");
            insertValues.add("?");
            insertColumns.add("uid");
            insertValues.add("?");
            insertColumns.add("fid");
            insertValues.add("?");
            insertColumns.add("file_name");
            insertValues.add("?");
            insertColumns.add("like_status");
            insertValues.add("?");
            insertColumns.add("country");
            insertValues.add("?");
            insertColumns.add("city");
            insertValues.add("?");
            insertColumns.add("size");
            insertValues.add("?");
            insertColumns.add("l_created_at");
            insertValues.add("?");
            insertColumns.add("updated_at");
            insertValues.add("?");
            insertColumns.add("l_created_at_day");
            insertValues.add("?");
            insertColumns.add("thumbnail");
            insertValues.add("?");
            insertColumns.add("preview_url");
            insertValues.add("?");
            insertColumns.add("little_url");
            insertValues.add("?");
            insertColumns.add("duration");
            insertValues.add("?");
            insertColumns.add("category");
            insertValues.add("?");
            insertColumns.add("file_source");
            insertValues.add("?");
            insertColumns.add("short_backup_id");
            insertValues.add("?");
            insertColumns.add("photo_offset");
            insertValues.add("?");
            insertColumns.add("sub_format_type");
            insertValues.add("?");
            insertColumns.add("source");
            insertValues.add("?");
            insertColumns.add("labels");
            insertValues.add("?");
            insertColumns.add("sha1");
            insertValues.add("?");
            insertColumns.add("gids");
            insertValues.add("?");
            insertColumns.add("created_at");
            insertValues.add("?");
            insertColumns.add("created_at_day");
            insertValues.add("?");
            insertColumns.add("img_uri");
            insertValues.add("?");
            insertColumns.add("img_info");
            insertValues.add("?");
            insertColumns.add("img_host");
            insertValues.add("?");
            insertColumns.add("search_source");
            insertValues.add("?");
            insertColumns.add("flag");
            insertValues.add("?");
            insertColumns.add("mfill_small_thumbnail");
            insertValues.add("?");
            // INSERT OR REPLACE makes a row that conflicts on a unique or primary key replace the
            // stored row instead of failing. tableName is concatenated into the SQL text, so it
            // must be a plain table name.
            String insertSql = "INSERT OR REPLACE INTO " + tableName + "(" + CollectionHelpers.join(insertColumns, ",") + ") VALUES (" + CollectionHelpers.join(insertValues, ",") + ");";
            // When the database is not open, the statement is null and beginTransaction does
            // nothing, so the loop is skipped, the commit in the finally block does nothing, and 0
            // is returned.
            statement = wrapper.compileStatement(insertSql);
            wrapper.beginTransaction();
            inTransaction = true;
            if (statement != null) {
                while (count < updatePhotos.size()) {
                    PhotoData photo = updatePhotos.get(count);
                    // bindString throws on a null value outside the per-row try. The outer catch
                    // then ends the loop, and rows written before it are still committed by the
                    // finally block.
                    statement.bindString(1, photo.getId());
                    statement.bindString(2, photo.getUid());
                    statement.bindString(3, photo.getFid());
                    statement.bindString(4, photo.getFileName());
                    statement.bindLong(5, photo.getLikeStatus());
                    statement.bindString(6, photo.getCountry());
                    statement.bindString(7, photo.getCity());
                    statement.bindLong(8, photo.getSize());
                    statement.bindLong(9, photo.getLCreatedAt());
                    statement.bindLong(10, photo.getUpdatedAt());
                    statement.bindLong(11, photo.getLCreatedAtDay());
                    statement.bindString(12, photo.getThumbnail());
                    statement.bindString(13, photo.getPreviewUrl());
                    statement.bindString(14, photo.getLittleUrl());
                    statement.bindLong(15, photo.getDuration());
                    statement.bindLong(16, photo.getCategory());
                    statement.bindString(17, photo.getFileSource());
                    statement.bindString(18, photo.getShortBackupId());
                    statement.bindLong(19, photo.getPhotoOffset());
                    statement.bindLong(20, photo.getSubFormatType());
                    statement.bindString(21, photo.getSource());
                    statement.bindString(22, photo.getLabels());
                    statement.bindString(23, photo.getSha1());
                    statement.bindString(24, photo.getGids());
                    statement.bindLong(25, photo.getCreatedAt());
                    statement.bindLong(26, photo.getCreatedAtDay());
                    statement.bindString(27, photo.getImgUri());
                    statement.bindString(28, photo.getImgInfo());
                    statement.bindString(29, photo.getImgHost());
                    statement.bindString(30, photo.getSearchSource());
                    statement.bindLong(31, photo.getFlag());
                    statement.bindString(32, photo.getMfillSmallThumbnail());
                    // A failing executeInsert is logged and skipped, so one bad row does not stop
                    // the batch; it returns the new row id, and -1 is not counted.
                    try {
                        if (statement.executeInsert() > -1) {
                            successCount++;
                        }
                    } catch (Exception e) {
                        DbLog.log("insertOrUpdate:" + e.getLocalizedMessage());
                    }
                    count++;
                }
            }
        } catch (Throwable e) {
            DbLog.log("insertOrUpdate error:" + e.getLocalizedMessage());
        } finally {
            if (statement != null) {
                statement.close();
            }
            // The transaction is committed whenever it was begun, even after an error, so partial
            // batches persist. For example, 5 photos where the fourth insert throws give 4 rows
            // written and a return of 4.
            if (inTransaction) {
                wrapper.commitTransaction();
            }
        }
        return successCount;
    }

    public List<PhotoData> query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        List<PhotoData> photos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // having is always passed as null. Errors from the query itself reach the caller, and
            // the finally block only makes sure the cursor is closed. A closed database gives a
            // null cursor and an empty list.
            cursor = wrapper.query(tableName, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
            if (cursor != null) {
                PhotoColumnIndex columnIndex = new PhotoColumnIndex(cursor);
                // Missing columns are logged only for a full-row query where columns is null; with
                // an explicit projection, absent columns are expected and just read as defaults.
                if (columns == null) {
                    columnIndex.logMissingColumns(tableName);
                }
                while (cursor.moveToNext()) {
                    photos.add(readPhoto(cursor, columnIndex));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    /**
     * Converts a column to long whatever its stored type. An absent column or NULL gives 0, and an
     * INTEGER is returned as is. A FLOAT is truncated toward zero, so 12.7 gives 12 and -2.5 gives
     * -2. Text is parsed, so "42" gives 42 and "abc" gives 0.
     */
    private static long readLong(Cursor cursor, int columnIndex) {
        if (columnIndex < 0 || cursor.isNull(columnIndex)) {
            return 0L;
        }
        int type = cursor.getType(columnIndex);
        if (type == Cursor.FIELD_TYPE_INTEGER) {
            return cursor.getLong(columnIndex);
        }
        if (type == Cursor.FIELD_TYPE_FLOAT) {
            return (long) cursor.getDouble(columnIndex);
        }
        try {
            return Long.parseLong(cursor.getString(columnIndex));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Absent columns and NULLs become empty strings, so NULL values reach the builder as "".
     */
    private static String readString(Cursor cursor, int columnIndex) {
        if (columnIndex < 0 || cursor.isNull(columnIndex)) {
            return "";
        }
        return cursor.getString(columnIndex);
    }

    /**
     * Each field is read by the index resolved once in PhotoColumnIndex instead of a name lookup
     * per row; string columns go through readString and numeric ones through readLong.
     */
    private static PhotoData readPhoto(Cursor res, PhotoColumnIndex columnIndex) {
        PhotoData.Builder builder = PhotoData.newBuilder();
        builder.setId(readString(res, columnIndex.idIndex));
        builder.setUid(readString(res, columnIndex.uidIndex));
        builder.setFid(readString(res, columnIndex.fidIndex));
        builder.setFileName(readString(res, columnIndex.fileNameIndex));
        builder.setLikeStatus(readLong(res, columnIndex.likeStatusIndex));
        builder.setCountry(readString(res, columnIndex.countryIndex));
        builder.setCity(readString(res, columnIndex.cityIndex));
        builder.setSize(readLong(res, columnIndex.sizeIndex));
        builder.setLCreatedAt(readLong(res, columnIndex.lCreatedAtIndex));
        builder.setUpdatedAt(readLong(res, columnIndex.updatedAtIndex));
        builder.setLCreatedAtDay(readLong(res, columnIndex.lCreatedAtDayIndex));
        builder.setThumbnail(readString(res, columnIndex.thumbnailIndex));
        builder.setPreviewUrl(readString(res, columnIndex.previewUrlIndex));
        builder.setLittleUrl(readString(res, columnIndex.littleUrlIndex));
        builder.setDuration(readLong(res, columnIndex.durationIndex));
        builder.setCategory(readLong(res, columnIndex.categoryIndex));
        builder.setFileSource(readString(res, columnIndex.fileSourceIndex));
        builder.setShortBackupId(readString(res, columnIndex.shortBackupIdIndex));
        builder.setPhotoOffset(readLong(res, columnIndex.photoOffsetIndex));
        builder.setSubFormatType(readLong(res, columnIndex.subFormatTypeIndex));
        builder.setSource(readString(res, columnIndex.sourceIndex));
        builder.setLabels(readString(res, columnIndex.labelsIndex));
        builder.setSha1(readString(res, columnIndex.sha1Index));
        builder.setGids(readString(res, columnIndex.gidsIndex));
        builder.setCreatedAt(readLong(res, columnIndex.createdAtIndex));
        builder.setCreatedAtDay(readLong(res, columnIndex.createdAtDayIndex));
        builder.setImgUri(readString(res, columnIndex.imgUriIndex));
        builder.setImgInfo(readString(res, columnIndex.imgInfoIndex));
        builder.setImgHost(readString(res, columnIndex.imgHostIndex));
        builder.setSearchSource(readString(res, columnIndex.searchSourceIndex));
        builder.setFlag(readLong(res, columnIndex.flagIndex));
        builder.setMfillSmallThumbnail(readString(res, columnIndex.mfillSmallThumbnailIndex));
        return builder.build();
    }

    /**
     * Holds each column's position in one cursor, -1 when the cursor lacks that column, and the
     * names of the missing columns.
     */
    private static final class PhotoColumnIndex {
        /**
         * Static, so the missing-column warning is logged at most once for the life of the class,
         * across all tables and queries.
         */
        private static boolean loggedMissing = false;
        final int idIndex;
        final int uidIndex;
        final int fidIndex;
        final int fileNameIndex;
        final int likeStatusIndex;
        final int countryIndex;
        final int cityIndex;
        final int sizeIndex;
        final int lCreatedAtIndex;
        final int updatedAtIndex;
        final int lCreatedAtDayIndex;
        final int thumbnailIndex;
        final int previewUrlIndex;
        final int littleUrlIndex;
        final int durationIndex;
        final int categoryIndex;
        final int fileSourceIndex;
        final int shortBackupIdIndex;
        final int photoOffsetIndex;
        final int subFormatTypeIndex;
        final int sourceIndex;
        final int labelsIndex;
        final int sha1Index;
        final int gidsIndex;
        final int createdAtIndex;
        final int createdAtDayIndex;
        final int imgUriIndex;
        final int imgInfoIndex;
        final int imgHostIndex;
        final int searchSourceIndex;
        final int flagIndex;
        final int mfillSmallThumbnailIndex;
        private final List<String> missingColumns = new ArrayList<>();

        /**
         * Looks up all 32 columns by name up front, so this order does not depend on the bind
         * order in insertAll.
         */
        PhotoColumnIndex(Cursor cursor) {
            idIndex = readColumnIndex(cursor, "id");
            uidIndex = readColumnIndex(cursor, "uid");
            fidIndex = readColumnIndex(cursor, "fid");
            fileNameIndex = readColumnIndex(cursor, "file_name");
            likeStatusIndex = readColumnIndex(cursor, "like_status");
            countryIndex = readColumnIndex(cursor, "country");
            cityIndex = readColumnIndex(cursor, "city");
            sizeIndex = readColumnIndex(cursor, "size");
            lCreatedAtIndex = readColumnIndex(cursor, "l_created_at");
            updatedAtIndex = readColumnIndex(cursor, "updated_at");
            lCreatedAtDayIndex = readColumnIndex(cursor, "l_created_at_day");
            thumbnailIndex = readColumnIndex(cursor, "thumbnail");
            previewUrlIndex = readColumnIndex(cursor, "preview_url");
            littleUrlIndex = readColumnIndex(cursor, "little_url");
            durationIndex = readColumnIndex(cursor, "duration");
            categoryIndex = readColumnIndex(cursor, "category");
            fileSourceIndex = readColumnIndex(cursor, "file_source");
            shortBackupIdIndex = readColumnIndex(cursor, "short_backup_id");
            photoOffsetIndex = readColumnIndex(cursor, "photo_offset");
            subFormatTypeIndex = readColumnIndex(cursor, "sub_format_type");
            sourceIndex = readColumnIndex(cursor, "source");
            labelsIndex = readColumnIndex(cursor, "labels");
            sha1Index = readColumnIndex(cursor, "sha1");
            gidsIndex = readColumnIndex(cursor, "gids");
            createdAtIndex = readColumnIndex(cursor, "created_at");
            createdAtDayIndex = readColumnIndex(cursor, "created_at_day");
            imgUriIndex = readColumnIndex(cursor, "img_uri");
            imgInfoIndex = readColumnIndex(cursor, "img_info");
            imgHostIndex = readColumnIndex(cursor, "img_host");
            searchSourceIndex = readColumnIndex(cursor, "search_source");
            flagIndex = readColumnIndex(cursor, "flag");
            mfillSmallThumbnailIndex = readColumnIndex(cursor, "mfill_small_thumbnail");
        }

        /**
         * getColumnIndex returns -1 for an absent column, which readString and readLong turn into
         * a default.
         */
        private int readColumnIndex(Cursor cursor, String columnName) {
            int idx = cursor.getColumnIndex(columnName);
            if (idx < 0) {
                missingColumns.add(columnName);
            }
            return idx;
        }

        /**
         * Nothing is logged when every column is present, and after the first warning later ones
         * are suppressed, even for another table.
         */
        void logMissingColumns(String tableName) {
            if (missingColumns.isEmpty() || loggedMissing) {
                return;
            }
            loggedMissing = true;
            DbLog.log("queryPhotoData missing columns, fallback to proto default: " + missingColumns + ", table=" + tableName);
        }
    }
}
