/*
 * Rx mapping step that, given the storage permission flag, queries MediaStore for the newest
 * external image added within the last maxAge seconds. It returns the image's (date_added, file
 * path) pair. It throws RxCustomException -1 when permission is missing. It throws -3 when no row
 * matches, when the age re-check fails, or when the file is gone.
 */
package app.galvatia;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;

import com.alrivik.base.rxutils.RxCustomException;

import app.io.IoUtils;

import io.reactivex.functions.Function;
import app.files.FileUtils2;

public final class LatestPhotoQuery implements Function<Boolean, Pair<Long, String>> {

    public final Context context;
    public final long maxAge;

    public LatestPhotoQuery(Context context, long maxAge) {
        this.context = context;
        this.maxAge = maxAge;
    }


    @Override
    public Pair<Long, String> apply(Boolean permissioned) throws RxCustomException {
        final Context context = this.context;
        final long maxAge = this.maxAge;

        // Unboxing means a null flag throws NullPointerException, not the permission error.
        if (!permissioned) {
            throw new RxCustomException(-1, "No Permission");
        }

        String dataString = "_data";
        String dateAddedColumn = "date_added";

        String[] projection = new String[]{dataString, dateAddedColumn};
        // The window is half-open: now - maxAge <= date_added < now, with all values in seconds.
        // For example, now=1000 and maxAge=300 match rows added from 700 to 999.
        String selection = dateAddedColumn + "< ? and " + dateAddedColumn + " >= ?";
        // Descending order puts the newest match first, so only that row is read.
        String sortOrder = dateAddedColumn + " DESC";
        long nowSec = System.currentTimeMillis() / 1000;
        String[] sel = new String[]{String.valueOf(nowSec), String.valueOf(nowSec - maxAge)};
        Pair pair = null;
        Cursor cursor = null;
        try {

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, sel, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                long dateSec = cursor.getLong(cursor.getColumnIndex(dateAddedColumn));
                String data = cursor.getString(cursor.getColumnIndex(dataString));
                pair = new Pair<Long, String>(dateSec, data);
            }
        } finally {
            // The cursor is closed whether or not the query or the reads throw.
            IoUtils.closeQuietly(cursor);
        }

        if (pair == null) {
            throw new RxCustomException(-3, "Check MediaStore Error");
        }

        long dateSec = (long) pair.first;
        // The age is checked again against a fresh clock. With date 700, maxAge 300 and now 1001,
        // the gap of 301 fails.
        long diffSec = System.currentTimeMillis() / 1000 - dateSec;
        if (diffSec > maxAge) {
            throw new RxCustomException(-3, "Image modification date does not match  ");
        }

        String data = (String) pair.second;
        // The MediaStore row may point at a deleted file, so the path is checked on disk.
        if (!FileUtils2.isPathExists(data)) {
            throw new RxCustomException(-3, "Image file not exist");
        }

        return pair;
    }
}
