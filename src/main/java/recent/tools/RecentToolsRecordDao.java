/*
 * Process-wide store for recent-tool usage. A single lazily built instance opens recent_tools.db
 * once and keeps the writable handle. saveRecord upserts by calling findByToolId first, getAll
 * returns every row with pinned rows first, and deleteAll empties the table. Each method catches
 * and logs its own errors, and the reads return null both for no data and for failure.
 */
package recent.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.ulog.ULog;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近用过的工具本地数据库执行类
 */
public class RecentToolsRecordDao {

    /**
     * Column set requested by both queries; rows are read back by name through getColumnIndex, so
     * this order is not relied on.
     */
    private static final String[] columns = new String[]{"id", "tool_id", "use_count", "first_use_time", "last_use_time", "pin_state", "pin_time"};

    private final SQLiteDatabase database;

    /**
     * 获取该类的实例对象
     */
    public static RecentToolsRecordDao getInstance() {
        // DaoHolder's INSTANCE is built on the first call, and JVM class initialisation guarantees
        // it is created once even under concurrent callers.
        return DaoHolder.get();
    }

    private RecentToolsRecordDao() {
        RecentToolsDbHelper recentToolsDbHelper = new RecentToolsDbHelper(AppContextHolder.get(), "recent_tools.db", null, 1);
        // Opening may create the file and run onCreate, so the first getInstance call does disk
        // work on the calling thread.
        database = recentToolsDbHelper.getWritableDatabase();
    }

    /**
     * 删除所有内容
     */
    public void deleteAll() {
        try {
            //删除表中所有记录
            database.execSQL("delete from tools_use");
        } catch (Exception e) {
            // Failures are logged and dropped, so the table may still hold rows afterward.
            ULog.e("RecentToolsRecordDao", "deleteRecordSync error", e);
        }
    }

    /**
     * 保存或者更新记录
     *
     * @param info 使用记录信息
     */
    public void saveRecord(RecentToolRecord info) {
        if (info != null) {
            try {
                //查询是否存在
                RecentToolRecord record = findByToolId(info.getToolId());
                ContentValues cv = new ContentValues();
                cv.put("tool_id", info.getToolId());
                cv.put("use_count", info.getUseCount());
                cv.put("first_use_time", info.getFirstUseTime());
                cv.put("last_use_time", info.getLastUseTime());
                // ContentValues stores the boolean as integer 1 or 0, matching the == 1 test used
                // when pin_state is read.
                cv.put("pin_state", info.isPinned());
                cv.put("pin_time", info.getPinTime());
                if (record == null) {
                    database.insert("tools_use", null, cv);
                } else {
                    // Updates every row with this tool_id; an existing row keeps its id because cv
                    // carries none.
                    database.update("tools_use", cv, "tool_id=?", new String[]{info.getToolId()});
                }
            } catch (Exception e) {
                ULog.e("RecentToolsRecordDao", "saveRecordInner error", e);
            }
        }
    }

    /**
     * 获取使用记录列表
     *
     * @return 列表
     */
    public List<RecentToolRecord> getAll() {
        Cursor cursor = null;
        try {
            // Pinned rows (1) sort before unpinned rows (0), and within each group the most
            // recently used comes first; pin_time plays no part in the order.
            cursor = database.query("tools_use", columns, null, null, null, null, "pin_state DESC, last_use_time DESC", null);
            if (cursor == null || cursor.getCount() == 0) {
                // An empty table yields null rather than an empty list, the same result as a
                // failed query.
                return null;
            }
            List<RecentToolRecord> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                RecentToolRecord record = new RecentToolRecord();
                record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                record.setToolId(cursor.getString(cursor.getColumnIndex("tool_id")));
                record.setFirstUseTime(cursor.getLong(cursor.getColumnIndex("first_use_time")));
                record.setLastUseTime(cursor.getLong(cursor.getColumnIndex("last_use_time")));
                record.setUseCount(cursor.getInt(cursor.getColumnIndex("use_count")));
                record.setPinned(cursor.getShort(cursor.getColumnIndex("pin_state")) == 1);
                record.setPinTime(cursor.getLong(cursor.getColumnIndex("pin_time")));
                list.add(record);
            }
            return list;
        } catch (Throwable e) {
            ULog.e("RecentToolsRecordDao", "getAllRecordInner error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据工具id，查找对应的使用记录
     *
     * @param toolId 工具id
     * @return 使用记录，没有则为null
     */
    public RecentToolRecord findByToolId(String toolId) {
        Cursor cursor = null;
        try {
            cursor = database.query("tools_use", columns, "tool_id=?", new String[]{toolId}, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                // Only the first row is read; if duplicate tool_id rows exist, which one comes
                // back is not fixed because the query gives no order.
                while (cursor.moveToNext()) {
                    RecentToolRecord record = new RecentToolRecord();
                    record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    record.setToolId(cursor.getString(cursor.getColumnIndex("tool_id")));
                    record.setFirstUseTime(cursor.getLong(cursor.getColumnIndex("first_use_time")));
                    record.setLastUseTime(cursor.getLong(cursor.getColumnIndex("last_use_time")));
                    record.setUseCount(cursor.getInt(cursor.getColumnIndex("use_count")));
                    record.setPinned(cursor.getShort(cursor.getColumnIndex("pin_state")) == 1);
                    record.setPinTime(cursor.getLong(cursor.getColumnIndex("pin_time")));
                    return record;
                }
                return null;
            }
            return null;
        } catch (Throwable e) {
            ULog.e("RecentToolsRecordDao", "findRecordSync error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static class DaoHolder {
        private static final RecentToolsRecordDao INSTANCE = new RecentToolsRecordDao();

        static RecentToolsRecordDao get() {
            return DaoHolder.INSTANCE;
        }
    }
}
