/*
 * Holds one user's rows, split into one list per table, and turns them into a JSON summary for
 * logging and reporting. addItem fills the lists while BookShelfTracer reads tables. Afterwards
 * logAll and toJson read the lists, and each call rebuilds the shelf summary from the ShelfItem
 * rows. The summary buckets each shelf row by kind and by sync state.
 */
package bookshelf;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import quark.novel.util.NovelLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShelfSnapshot {
    private String userId;
    /**
     * Each list holds one JSONObject per row, with column values as read by getString.
     */
    List<JSONObject> shelfItems = new ArrayList<>();
    List<JSONObject> bookItems = new ArrayList<>();
    List<JSONObject> quavaNexItems = new ArrayList<>();
    List<JSONObject> progressItems = new ArrayList<>();
    List<JSONObject> groupItems = new ArrayList<>();
    List<JSONObject> groupAssociateItems = new ArrayList<>();

    ShelfSnapshot(@NonNull String userId) {
        this.userId = userId;
    }

    /**
     * Counts shelf rows into four arrays indexed by kind, then emits the total count plus one
     * detail entry for each kind with any nonzero counter. Example: rows of type 2 with syncStatus
     * 2, type 3 with optStatus 1 and type 99 give count 3 and two detail entries, web synced 1 and
     * local unSyncedDeleted 1; the type 99 row counts only in the total.
     */
    private JSONObject buildShelfSummary() {
        // TODO: 下面的数字的常量化
        // 分别表示不同type下的item数量
        int[] syncedArray = new int[5];

        int[] unSyncedDeletedArray = new int[5];

        int[] unSyncedAddArray = new int[5];

        int[] unSyncedUpdateArray = new int[5];

        // 与上面的数组下标相对应
        String[] typeArray = new String[]{"web", "normal", "listen", "local", "recommend"};

        int shelfSize = shelfItems.size();
        for (int i = 0; i < shelfSize; ++i) {
            JSONObject data = shelfItems.get(i);
            // optInt parses the string column values; a missing or unparsable value reads as 0.
            int dataType = data.optInt("type");
            int readType = data.optInt("readType");
            int syncStatus = data.optInt("syncStatus");
            int optStatus = data.optInt("optStatus");
            int sourceType = data.optInt("sourceType");
            String source = data.optString("source");
            String readProgress = data.optString("readProgress");
            int typeIndex = -1;
            // The tests run in order, so a type 2 row stays web even when its source is local.
            if (dataType == 2) {
                typeIndex = 0;
            } else if (dataType == 3 || dataType == 6 || TextUtils.equals(source, "local")) {
                typeIndex = 3;
            } else if (dataType == 4 || dataType == 23 || dataType == 39 || dataType == 7) {
                typeIndex = 4;
                // 过滤缓存条目但是服务器有关联信息的条目
                if ((sourceType == 0 || !TextUtils.isEmpty(readProgress)) && !readProgress.equals("0%")) {
                    typeIndex = readType == 1 ? 2 : 1;
                }
            }
            if (typeIndex != -1) {
                // syncStatus 2 wins over optStatus; otherwise optStatus 1 is a delete, 0 (also
                // when absent) is an add, and any other value is an update.
                if (2 == syncStatus) {
                    syncedArray[typeIndex] += 1;
                } else if (1 == optStatus) {
                    unSyncedDeletedArray[typeIndex] += 1;
                } else if (optStatus == 0) {
                    unSyncedAddArray[typeIndex] += 1;
                } else {
                    unSyncedUpdateArray[typeIndex] += 1;
                }
            }
        }
        JSONObject shelfSummary = new JSONObject();
        JSONArray shelfArray = new JSONArray();
        try {
            // count covers all rows, including those whose kind matched nothing.
            shelfSummary.put("count", shelfSize);
            if (shelfSize > 0) {
                // j walks the five kinds in typeArray order, so detail entries keep that order.
                for (int j = 0; j < 5; ++j) {
                    if (syncedArray[j] != 0
                            || unSyncedDeletedArray[j] != 0
                            || unSyncedAddArray[j] != 0
                            || unSyncedUpdateArray[j] != 0) {
                        JSONObject shelfType = new JSONObject();
                        shelfType.put("type", typeArray[j]);
                        shelfType.put("synced", syncedArray[j]);
                        shelfType.put("unSyncedDeleted", unSyncedDeletedArray[j]);// 删除未同步
                        shelfType.put("unSyncedAdd", unSyncedAddArray[j]);// 新增未同步
                        shelfType.put("unSyncedUpdate", unSyncedUpdateArray[j]);// 更新未同步
                        shelfArray.put(shelfType);
                    }
                }
            }
            shelfSummary.put("detail", shelfArray);
        } catch (JSONException ignored) {

        }
        return shelfSummary;
    }

    /**
     * Table names outside the six known ones are dropped.
     */
    void addItem(String tableName, JSONObject data) {
        if (TextUtils.equals("ShelfItem", tableName)) {
            shelfItems.add(data);
        } else if (TextUtils.equals("Book", tableName)) {
            bookItems.add(data);
        } else if (TextUtils.equals("QuavaNex", tableName)) {
            quavaNexItems.add(data);
        } else if (TextUtils.equals("NovelReadingProgress", tableName)) {
            progressItems.add(data);
        } else if (TextUtils.equals("ShelfGroup", tableName)) {
            groupItems.add(data);
        } else if (TextUtils.equals("GroupItemAssociate", tableName)) {
            groupAssociateItems.add(data);
        }
    }

    /**
     * Logs the summary with per-table counts first, then every row of each table in the order
     * readTable added them.
     */
    void logAll() {
        NovelLogger.log("BookShelfTracer", "userId: " + userId + ", summary: " + toJson(false));
        for (int i = 0; i < shelfItems.size(); ++i) {
            NovelLogger.log("BookShelfTracer", "table: " + "ShelfItem" + ", index: " + i + ", item: " + shelfItems.get(i).toString());
        }
        for (int i = 0; i < bookItems.size(); ++i) {
            NovelLogger.log("BookShelfTracer", "table: " + "Book" + ", index: " + i + ", item: " + bookItems.get(i).toString());
        }
        for (int i = 0; i < quavaNexItems.size(); ++i) {
            NovelLogger.log("BookShelfTracer", "table: " + "QuavaNex" + ", index: " + i + ", item: " + quavaNexItems.get(i).toString());
        }
        for (int i = 0; i < progressItems.size(); ++i) {
            NovelLogger.log("BookShelfTracer", "table: " + "NovelReadingProgress" + ", index: " + i + ", item: " + progressItems.get(i).toString());
        }
        for (int i = 0; i < groupItems.size(); ++i) {
            NovelLogger.log("BookShelfTracer", "table: " + "ShelfGroup" + ", index: " + i + ", item: " + groupItems.get(i).toString());
        }
        for (int i = 0; i < groupAssociateItems.size(); ++i) {
            NovelLogger.log("BookShelfTracer", "table: " + "GroupItemAssociate" + ", index: " + i + ", item: " + groupAssociateItems.get(i).toString());
        }
    }

    /**
     * @param payload 为true时只包含书架汇总数据，false时还包含各表的条目数量
     * @return 返回json
     */
    @NonNull
    JSONObject toJson(boolean payload) {
        // The summary is rebuilt on every call, so logAll and the report each recount the rows.
        JSONObject snapshot = new JSONObject();
        try {
            snapshot.put("userId", userId);
            JSONObject shelfSummary = buildShelfSummary();
            snapshot.put("shelfData", shelfSummary);
            if (!payload) {
                snapshot.put("bookData", bookItems.size());
                snapshot.put("quavaNexData", quavaNexItems.size());
                snapshot.put("progressData", progressItems.size());
                snapshot.put("groupData", groupItems.size());
                snapshot.put("groupAssociateData", groupAssociateItems.size());
            }
        } catch (JSONException ignored) {
        }
        return snapshot;
    }
}
