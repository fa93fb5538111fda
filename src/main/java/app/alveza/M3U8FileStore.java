/*
 * Keeps a local DAO table of .m3u8 playlist files and refills it from the shared file index.
 * getInstance hands out the single instance that Holder creates, and the constructor opens the
 * writable "m3u8_file_store_db" database. listFiles clears the table and reloads it when asked to
 * force, or when the static synced flag is false. It then always returns the rows with the newest
 * creation date first. resetSync clears the flag so that the next listFiles call rebuilds the
 * table, and delete removes one row by its file id.
 */
package app.alveza;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileData;
import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileDaoMaster;
import com.alrivik.feature.m3u8tomp4.filestore.dao.M3U8FileDataDao;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.files.db.FileEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import filetask.FileTaskDatabase;
import filetask.FileTaskQuery;
import filetask.M3U8FileItem;

import util.StringUtils2;

import appcontext.AppContextHolder;

public class M3U8FileStore {
    private M3U8FileDataDao dao;
    /**
     * Static, so every instance shares it. It is false until a listFiles rebuild finishes, and
     * resetSync sets it back to false.
     */
    private static boolean synced;

    public static M3U8FileStore getInstance() {
        return Holder.get();
    }

    /**
     * The argument is never read, and Holder passes null.
     */
    M3U8FileStore(Sentinel sentinel) {
        // Opens the database when the instance is built, so the first getInstance call does disk
        // work.
        this.dao = new M3U8FileDaoMaster(new M3U8FileDaoMaster.DevOpenHelper(AppContextHolder.getContext(), "m3u8_file_store_db", null, 1).getWritableDatabase()).newSession().getM3U8FileDataDao();
    }

    public static void resetSync() {
        synced = false;
    }

    public void delete(long fileId) {
        try {
            // Failures are logged and not thrown, so a missing key does not reach the caller.
            this.dao.deleteByKey(fileId);
        } catch (Exception e) {
            Log.e("M3U8FileStore", e.getMessage());
        }
    }

    // Rebuilds the table from the file index on first use or when forced
    public List<M3U8FileData> listFiles(boolean force) {
        M3U8FileDataDao d = this.dao;
        if (force || !synced) {
            // The table is emptied before the query, so files that left the index drop out. If the
            // query throws, the table stays empty and synced stays false, so the next call tries
            // again.
            d.deleteAll();
            String[] cols = new String[]{"FILE_ID", "FILE_PATH", "FILE_NAME", "FILE_TYPE", "SIZE", "PARENT_PATH", "MODIFIED_TIME", "ACCESS_TIME", "I_SDCARD", "SOURCE", "SUB_FILE_TYPE", "I_NEW"};
            // The two values fill "FILE_TYPE = ?" and "FILE_PATH LIKE ?" in order, and "%.m3u8"
            // matches any path ending in .m3u8.
            String[] args = new String[]{String.valueOf(FileEnum.FileType.video.value), "%.m3u8"};
            List<Map<String, Object>> rows = ((FileTaskQuery) FileTaskDatabase.getInstance().getDatabase()).query(cols, "SIZE > 0 AND FILE_TYPE = ? AND FILE_PATH LIKE ?", args, null, "MODIFIED_TIME", null);
            // The release runs only after query returns normally.
            FileTaskDatabase.getInstance().release();
            ArrayList<Map<String, Object>> raw = (ArrayList) rows;
            if (!raw.isEmpty()) {
                raw.size();
                ArrayList<M3U8FileData> list = new ArrayList<>();
                for (Map<String, Object> row : raw) {
                    M3U8FileItem item = new M3U8FileItem();
                    // String.valueOf turns a missing column into the text "null", which is then
                    // handed to the parser with 0 as the fallback argument.
                    item.setFileId(StringUtils2.parseInt(String.valueOf(row.get("FILE_ID")), 0));
                    item.setFilePath(String.valueOf(row.get("FILE_PATH")));
                    item.setFileName(String.valueOf(row.get("FILE_NAME")));
                    item.setFileType(StringUtils2.parseInt(String.valueOf(row.get("FILE_TYPE")), 0));
                    item.setFileSize(StringUtils2.parseLong(String.valueOf(row.get("SIZE")), 0L));
                    item.setParentPath(String.valueOf(row.get("PARENT_PATH")));
                    item.setModifiedTime(StringUtils2.parseLong(String.valueOf(row.get("MODIFIED_TIME")), 0L));
                    item.setAccessTime(StringUtils2.parseLong(String.valueOf(row.get("ACCESS_TIME")), 0L));
                    item.setSdCard(StringUtils2.parseInt(String.valueOf(row.get("I_SDCARD")), 0));
                    item.setSource(StringUtils2.parseInt(String.valueOf(row.get("SOURCE")), 0));
                    item.setSubFileType(StringUtils2.parseInt(String.valueOf(row.get("SUB_FILE_TYPE")), 0));
                    item.setNew(StringUtils2.parseInt(String.valueOf(row.get("I_NEW")), 0));
                    ReleaseConfig.isDevRelease();
                    // Only items whose size passes isFileValid are stored. The rest are dropped
                    // from the table.
                    if (M3U8Util.isFileValid(item.getFileSize(), true)) {
                        M3U8FileData data = new M3U8FileData();
                        // The id is the fileId, matching the key that delete uses.
                        data.setId((long) item.getFileId());
                        data.setFileId((long) item.getFileId());
                        data.setFileSize(item.getFileSize());
                        data.setFilePath(item.getFilePath());
                        data.setFileType(item.getFileType());
                        // Every stored row gets source id 0.
                        data.setSourceId(0L);
                        // No column above sets the create time. When the value is zero or
                        // negative, the row gets the current time, which makes creation order
                        // follow insert order.
                        long ct = item.getCreateTime();
                        if (ct <= 0) {
                            ct = System.currentTimeMillis();
                        }
                        data.setCreationDate(new Date(ct));
                        list.add(data);
                    }
                }
                // Inserts all rows in one transaction. When the index returns no rows, nothing is
                // inserted and the table stays empty.
                d.insertInTx(list);
            }
            // Set even when no files matched, so an empty result is not queried again until forced
            // or reset.
            synced = true;
        }
        // Runs on every call, rebuilt or not, so results always come from the local table, newest
        // creation date first.
        List<M3U8FileData> list2 = d.queryBuilder().orderDesc(M3U8FileDataDao.Properties.CreationDate).build().list();
        if (ReleaseConfig.isDevRelease()) {
            list2.size();
        }
        return list2;
    }

    /**
     * The nested class creates INSTANCE when get is first called. Class initialization runs only
     * once, so there is one instance.
     */
    private static class Holder {
        private static final M3U8FileStore INSTANCE = new M3U8FileStore(null);

        static M3U8FileStore get() {
            return INSTANCE;
        }
    }
}
