/*
 * Stores and reads one row per tool id recording when that tool was last used, in a database
 * opened once when InstanceHolder first loads. saveRecord checks for an existing row with
 * hasRecord and then updates or inserts it. getAllRecords reads the rows newest first and maps
 * each tool_id to a menu item, dropping ids that no longer resolve.
 */
package app.sniffer.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.mainmenu.DeviceNameInfo;
import com.alrivik.feature.mainmenu.MainMenuItem;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class RecentToolsRecordDao {
    private final SQLiteDatabase database;
    private static final String[] columns = new String[]{"id", "tool_id", "last_use_time"};
    private static final String TAG = "RecentToolsRecordDao";

    /**
     * Opens the database at construction; if opening fails, the error surfaces from
     * InstanceHolder's class initialization, which RecentToolsManager catches as a Throwable.
     */
    RecentToolsRecordDao(ConstructorGuard guard) {
        RecentToolsDbHelper dbHelper = new RecentToolsDbHelper(AppContextHolder.getContext(), "Sniffer_recent_tools.db", null, 1);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 保存功能使用记录
     *
     * @param aToolId 功能id
     */
    public static void saveRecord(RecentToolsRecordDao aDao, int aToolId) {
        // Tool id 0 is never stored.
        if (aToolId == 0) {
            return;
        }

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tool_id", aToolId);
            contentValues.put("last_use_time", System.currentTimeMillis());

            // 先查询是否已经有过这条功能记录
            boolean hasRecord = aDao.hasRecord(aToolId);
            SQLiteDatabase database = aDao.database;

            if (!hasRecord) {
                // 没有这条数据，直接插入
                database.insert("sniffer_recent_tools_use", null, contentValues);
            } else {
                // 原来有这条记录，那么更新
                database.update("sniffer_recent_tools_use", contentValues, "tool_id=?", new String[]{String.valueOf(aToolId)});
            }
        } catch (Exception e) {
            ULog.e(TAG, "saveRecordInner error", e);
        }
    }


    /**
     * 查询是否已有该工具的使用记录
     *
     * @param aToolId 工具id
     * @return true 有此记录，false 无此记录
     */
    private boolean hasRecord(int aToolId) {
        Cursor cursor = null;
        try {
            cursor = database.query("sniffer_recent_tools_use", columns, "tool_id=?", new String[]{String.valueOf(aToolId)}, null, null, null);
            if (cursor != null) {
                // Any matching row counts, and the cursor is closed in finally on every path.
                return cursor.getCount() != 0;
            } else {
                return false;
            }
        } catch (Throwable throwable) {
            ULog.e(TAG, "invoke hasRecord error", throwable);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取所有的历史功能数据记录
     *
     * @return 返回历史功能数据记录，没有记录或出错时为 null
     */
    public List<MainMenuItem> getAllRecords(boolean aHideVoice) {
        Cursor cursor = null;
        ArrayList<MainMenuItem> list = null;

        try {
            // Rows come with the most recent use first; an empty table or a null cursor gives null
            // rather than an empty list.
            cursor = database.query("sniffer_recent_tools_use", columns, null, null, null, null, "last_use_time DESC, last_use_time DESC", null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                int toolId = cursor.getInt(cursor.getColumnIndex("tool_id"));
                MainMenuItem menuItem = DeviceNameInfo.findTool(toolId);
                long lastUseTime = 0;
                if (menuItem != null) {
                    lastUseTime = cursor.getLong(cursor.getColumnIndex("last_use_time"));
                }

                // 数据无效，那么忽略此数据
                if (menuItem == null) {
                    continue;
                }

                // 是否显示语音识别功能
                if (aHideVoice) {
                    list.add(menuItem);
                } else {
                    if (menuItem.getId() != 57) {
                        list.add(menuItem);
                    }
                }
            }
        } catch (Throwable throwable) {
            // A failure partway through the read discards any partial results and returns null.
            list = null;
            ULog.e(TAG, "getAllRecordInner error", throwable);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Holder idiom: instance is built on the first getInstance call, and class initialization
     * makes that happen only once.
     */
    static class InstanceHolder {
        private static final RecentToolsRecordDao instance = new RecentToolsRecordDao(null);

        static RecentToolsRecordDao getInstance() {
            return InstanceHolder.instance;
        }
    }

}
