/*
 * Database create hook that uses ORMLite to create the BookInfo table when it does not exist yet.
 */
package reader.business;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;

import java.sql.SQLException;

import database.DatabaseCreateCallback;

class TableCreateCallback implements DatabaseCreateCallback {
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // An SQLException is swallowed, so the callback returns normally even when the table could
        // not be created.
        try {
            TableUtils.createTableIfNotExists(connectionSource, BookInfo.class);
        } catch (SQLException e) {
            // 建表失败时忽略
        }
    }
}
