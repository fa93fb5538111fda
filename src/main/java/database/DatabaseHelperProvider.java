package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.norveza.platform.database.core.DatabaseConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one ORM open helper of the reader database (book info, catalog tables). Tables are made by
 * the {@link DatabaseCreateCallback}s added before the file is first created.
 */
public class DatabaseHelperProvider extends OrmLiteSqliteOpenHelper implements DatabaseConnection {

    private static final String DATABASE_NAME = "reader_database.db";

    private static volatile DatabaseHelperProvider instance;

    private final List<DatabaseCreateCallback> createCallbacks = new CopyOnWriteArrayList<>();

    private DatabaseHelperProvider(Context context) {
        super(context, DATABASE_NAME, null, DatabaseConfig.getVersion());
    }

    public static DatabaseHelperProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelperProvider.class) {
                if (instance == null) {
                    instance = new DatabaseHelperProvider(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public static DatabaseHelperProvider forContext(Context context) {
        return getInstance(context);
    }

    public static DatabaseConnection getConnection(Context context) {
        return getInstance(context);
    }

    public void addCreateCallback(DatabaseCreateCallback callback) {
        if (callback != null && !createCallbacks.contains(callback)) {
            createCallbacks.add(callback);
        }
    }

    public ConnectionSource connectionSource() {
        return getConnectionSource();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (DatabaseCreateCallback callback : createCallbacks) {
            callback.onCreate(database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Tables are created with IfNotExists, so running the create callbacks again adds the
        // tables a newer version brings and keeps the existing data.
        onCreate(database, connectionSource);
    }
}
