/*
 * Moves one widget record to and from the Quake Struct format. createStruct declares each field
 * under a numbered tag, serializeTo copies the current fields into a Struct, and parseFrom copies
 * them back out; createQuake supplies an empty instance for this class type. The two string maps
 * are carried as single JSON-text fields, written with JSONObject and rebuilt by readMap. Getters
 * and setters only hold values between a conversion and a save, and nothing here checks them.
 */
package com.alrivik.feature.navigation.model;

import com.uc.base.data.core.BaseData;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stored navigation widget, as the navigation data (ToolPanelNavigator) keeps it under
 * "navigation"/"data": the fields of a WidgetInfo, and its extend and bubble entries (stored as
 * JSON objects). CmsNavigationConverter fills it from a WidgetInfo; WidgetDataSource turns it
 * back into one.
 */
public class BubbleShowRunnable extends BaseData {

    /**
     * The type id shared by createQuake and createStruct; createQuake builds an instance only for
     * this id, so stored data must carry the same id to be read back as this class.
     */
    protected static final int CLASS_TYPE = BaseData.generateClassType(1, 0, BubbleShowRunnable.class);

    /**
     * Tags name the fields in stored data, so each must stay unique and keep its number; if one
     * changed, parseFrom would look under the new number and give rows saved earlier the default
     * for that field. Tags 1 to 28 are taken, in order, so a new field needs 29 or higher.
     */
    private static final int TAG_TITLE = 1;
    private static final int TAG_URL = 2;
    private static final int TAG_WIDGET_ID = 3;
    private static final int TAG_ICON_NAME = 4;
    private static final int TAG_BACKUP_ICON_NAME = 5;
    private static final int TAG_USER_CUSTOM_ICON_NAME = 6;
    private static final int TAG_TYPE = 7;
    private static final int TAG_SOURCE = 8;
    private static final int TAG_HARDCODE_ICON_NAME = 9;
    private static final int TAG_CMS_ID = 10;
    private static final int TAG_FOLDER = 11;
    private static final int TAG_PARENT_WIDGET_ID = 12;
    private static final int TAG_FID = 13;
    private static final int TAG_SYNC_ID = 14;
    private static final int TAG_POS = 15;
    private static final int TAG_NEED_UPLOAD_ICON = 16;
    private static final int TAG_MODIFIED = 17;
    private static final int TAG_BIZ_ID = 18;
    private static final int TAG_BIZ_MID = 19;
    private static final int TAG_HAS_CLICKED = 20;
    private static final int TAG_HAS_EDITED = 21;
    private static final int TAG_DISABLE_CLOUD = 22;
    private static final int TAG_LAST_SHOW_TIME = 23;
    private static final int TAG_SHOW_DAYS = 24;
    private static final int TAG_LAST_CLICKED_TIME = 25;
    private static final int TAG_ADD_TIME = 26;
    /**
     * Both maps are stored as JSON object text under these two string tags rather than as nested
     * structs.
     */
    private static final int TAG_EXTEND_INFO = 27;
    private static final int TAG_BUBBLE_INFO = 28;

    /**
     * Initial values match the defaults parseFrom passes for a missing tag: null strings, 0
     * numbers and false flags, so a fresh record and one read from an empty struct look the same.
     */
    private String title;
    private String url;
    private long widgetId;
    private String iconName;
    private String backupIconName;
    private String userCustomIconName;
    private int type;
    private int source;
    private String hardcodeIconName;
    private String cmsId;
    private boolean folder;
    private long parentWidgetId;
    private String fid;
    private long syncId;
    private int pos;
    private boolean needUploadIcon;
    private boolean modified;
    private String bizId;
    private String bizMid;
    private boolean hasClicked;
    private boolean hasEdited;
    private boolean disableCloud;
    private long lastShowTime;
    private int showDays;
    private long lastClickedTime;
    private long addTime;
    /**
     * LinkedHashMap makes the iterators return entries in the order they were added; the maps are
     * final, so readMap and the iterators always work on the same instance.
     */
    private final Map<String, String> extendInfo = new LinkedHashMap<>();
    private final Map<String, String> bubbleInfo = new LinkedHashMap<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(long widgetId) {
        this.widgetId = widgetId;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getBackupIconName() {
        return backupIconName;
    }

    public void setBackupIconName(String backupIconName) {
        this.backupIconName = backupIconName;
    }

    public String getUserCustomIconName() {
        return userCustomIconName;
    }

    public void setUserCustomIconName(String userCustomIconName) {
        this.userCustomIconName = userCustomIconName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getHardcodeIconName() {
        return hardcodeIconName;
    }

    public void setHardcodeIconName(String hardcodeIconName) {
        this.hardcodeIconName = hardcodeIconName;
    }

    public String getCmsId() {
        return cmsId;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public long getParentWidgetId() {
        return parentWidgetId;
    }

    public void setParentWidgetId(long parentWidgetId) {
        this.parentWidgetId = parentWidgetId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isNeedUploadIcon() {
        return needUploadIcon;
    }

    public void setNeedUploadIcon(boolean needUploadIcon) {
        this.needUploadIcon = needUploadIcon;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizMid() {
        return bizMid;
    }

    public void setBizMid(String bizMid) {
        this.bizMid = bizMid;
    }

    public boolean getHasClicked() {
        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public boolean getHasEdited() {
        return hasEdited;
    }

    public void setHasEdited(boolean hasEdited) {
        this.hasEdited = hasEdited;
    }

    public boolean isDisableCloud() {
        return disableCloud;
    }

    public void setDisableCloud(boolean disableCloud) {
        this.disableCloud = disableCloud;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public int getShowDays() {
        return showDays;
    }

    public void setShowDays(int showDays) {
        this.showDays = showDays;
    }

    public long getLastClickedTime() {
        return lastClickedTime;
    }

    public void setLastClickedTime(long lastClickedTime) {
        this.lastClickedTime = lastClickedTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /** Null or empty keys are dropped. */
    public void addExtendInfo(String key, String value) {
        // A repeat key replaces the earlier value, and a null value is kept as that key's entry;
        // the key check means every key later written by serializeTo is a non-empty name.
        if (key != null && !key.isEmpty()) {
            extendInfo.put(key, value);
        }
    }

    /** Null or empty keys are dropped. */
    public void addBubbleInfo(String key, String value) {
        // Same rule as the extend map, on the separate bubble map; the two never share entries.
        if (key != null && !key.isEmpty()) {
            bubbleInfo.put(key, value);
        }
    }

    /**
     * The iterator runs over the live map, so its remove takes the entry out of this record, and
     * adding an entry while iterating is not supported by a LinkedHashMap iterator.
     */
    public Iterator<Map.Entry<String, String>> getExtendIterator() {
        return extendInfo.entrySet().iterator();
    }

    public Iterator<Map.Entry<String, String>> getBubbleIterator() {
        return bubbleInfo.entrySet().iterator();
    }

    @Override
    protected Quake createQuake(int classType) {
        // Returns a fresh empty record only when classType is CLASS_TYPE; any other type gets
        // null.
        return classType == CLASS_TYPE ? new BubbleShowRunnable() : null;
    }

    @Override
    protected Struct createStruct() {
        // Field names are filled only when Quake.USE_DESCRIPTOR is set and are empty otherwise, so
        // the tag and the type are what tie each field here to the matching setter in serializeTo
        // and getter in parseFrom; all three must agree for a field to round-trip. Every field is
        // optional, which is what lets serializeTo leave out null strings and empty maps.
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "BubbleShowRunnable" : "", CLASS_TYPE);
        struct.addField(TAG_TITLE, Quake.USE_DESCRIPTOR ? "title" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_URL, Quake.USE_DESCRIPTOR ? "url" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_WIDGET_ID, Quake.USE_DESCRIPTOR ? "widgetId" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_ICON_NAME, Quake.USE_DESCRIPTOR ? "iconName" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_BACKUP_ICON_NAME, Quake.USE_DESCRIPTOR ? "backupIconName" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_USER_CUSTOM_ICON_NAME, Quake.USE_DESCRIPTOR ? "userCustomIconName" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_TYPE, Quake.USE_DESCRIPTOR ? "type" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(TAG_SOURCE, Quake.USE_DESCRIPTOR ? "source" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(TAG_HARDCODE_ICON_NAME, Quake.USE_DESCRIPTOR ? "hardcodeIconName" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_CMS_ID, Quake.USE_DESCRIPTOR ? "cmsId" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_FOLDER, Quake.USE_DESCRIPTOR ? "folder" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
        struct.addField(TAG_PARENT_WIDGET_ID, Quake.USE_DESCRIPTOR ? "parentWidgetId" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_FID, Quake.USE_DESCRIPTOR ? "fid" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_SYNC_ID, Quake.USE_DESCRIPTOR ? "syncId" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_POS, Quake.USE_DESCRIPTOR ? "pos" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(TAG_NEED_UPLOAD_ICON, Quake.USE_DESCRIPTOR ? "needUploadIcon" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
        struct.addField(TAG_MODIFIED, Quake.USE_DESCRIPTOR ? "modified" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
        struct.addField(TAG_BIZ_ID, Quake.USE_DESCRIPTOR ? "bizId" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_BIZ_MID, Quake.USE_DESCRIPTOR ? "bizMid" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_HAS_CLICKED, Quake.USE_DESCRIPTOR ? "hasClicked" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
        struct.addField(TAG_HAS_EDITED, Quake.USE_DESCRIPTOR ? "hasEdited" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
        struct.addField(TAG_DISABLE_CLOUD, Quake.USE_DESCRIPTOR ? "disableCloud" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
        struct.addField(TAG_LAST_SHOW_TIME, Quake.USE_DESCRIPTOR ? "lastShowTime" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_SHOW_DAYS, Quake.USE_DESCRIPTOR ? "showDays" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(TAG_LAST_CLICKED_TIME, Quake.USE_DESCRIPTOR ? "lastClickedTime" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_ADD_TIME, Quake.USE_DESCRIPTOR ? "addTime" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        // The maps are declared as strings because they travel as JSON text, not as typed structs.
        struct.addField(TAG_EXTEND_INFO, Quake.USE_DESCRIPTOR ? "extendInfo" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_BUBBLE_INFO, Quake.USE_DESCRIPTOR ? "bubbleInfo" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        return struct;
    }

    /**
     * Copies every field out of the struct; it returns true for every input, so a bad or partial
     * struct gives defaults rather than a failure.
     */
    @Override
    protected boolean parseFrom(Struct struct) {
        // A null struct leaves every field as it was and still reports success.
        if (struct == null) {
            return true;
        }
        // Each missing tag resets its field to the default given here, so parsing into a record
        // that was already used overwrites every field rather than merging with it.
        title = struct.getString(TAG_TITLE, null);
        url = struct.getString(TAG_URL, null);
        widgetId = struct.getLong(TAG_WIDGET_ID, 0L);
        iconName = struct.getString(TAG_ICON_NAME, null);
        backupIconName = struct.getString(TAG_BACKUP_ICON_NAME, null);
        userCustomIconName = struct.getString(TAG_USER_CUSTOM_ICON_NAME, null);
        type = struct.getInt(TAG_TYPE, 0);
        source = struct.getInt(TAG_SOURCE, 0);
        hardcodeIconName = struct.getString(TAG_HARDCODE_ICON_NAME, null);
        cmsId = struct.getString(TAG_CMS_ID, null);
        folder = struct.getBoolean(TAG_FOLDER, false);
        parentWidgetId = struct.getLong(TAG_PARENT_WIDGET_ID, 0L);
        fid = struct.getString(TAG_FID, null);
        syncId = struct.getLong(TAG_SYNC_ID, 0L);
        pos = struct.getInt(TAG_POS, 0);
        needUploadIcon = struct.getBoolean(TAG_NEED_UPLOAD_ICON, false);
        modified = struct.getBoolean(TAG_MODIFIED, false);
        bizId = struct.getString(TAG_BIZ_ID, null);
        bizMid = struct.getString(TAG_BIZ_MID, null);
        hasClicked = struct.getBoolean(TAG_HAS_CLICKED, false);
        hasEdited = struct.getBoolean(TAG_HAS_EDITED, false);
        disableCloud = struct.getBoolean(TAG_DISABLE_CLOUD, false);
        lastShowTime = struct.getLong(TAG_LAST_SHOW_TIME, 0L);
        showDays = struct.getInt(TAG_SHOW_DAYS, 0);
        lastClickedTime = struct.getLong(TAG_LAST_CLICKED_TIME, 0L);
        addTime = struct.getLong(TAG_ADD_TIME, 0L);
        // readMap clears each map first, so a missing or empty tag leaves it empty; for example
        // stored text {"a":"1"} gives one entry a -> 1.
        readMap(struct.getString(TAG_EXTEND_INFO, null), extendInfo);
        readMap(struct.getString(TAG_BUBBLE_INFO, null), bubbleInfo);
        return true;
    }

    /**
     * Writes the record into the given struct and always reports success; only non-null strings
     * and non-empty maps are written, numbers and flags always are.
     */
    @Override
    protected boolean serializeTo(Struct struct) {
        // A null string writes no tag, and parseFrom reads a missing string tag back as null, so
        // null round-trips.
        if (title != null) {
            struct.setString(TAG_TITLE, Quake.USE_DESCRIPTOR ? "title" : "", title);
        }
        if (url != null) {
            struct.setString(TAG_URL, Quake.USE_DESCRIPTOR ? "url" : "", url);
        }
        // widgetId is always written, so a record with no id is stored as 0, the same value
        // parseFrom gives a missing tag; parentWidgetId and syncId below behave the same way.
        struct.setLong(TAG_WIDGET_ID, widgetId);
        if (iconName != null) {
            struct.setString(TAG_ICON_NAME, Quake.USE_DESCRIPTOR ? "iconName" : "", iconName);
        }
        if (backupIconName != null) {
            struct.setString(TAG_BACKUP_ICON_NAME, Quake.USE_DESCRIPTOR ? "backupIconName" : "", backupIconName);
        }
        if (userCustomIconName != null) {
            struct.setString(TAG_USER_CUSTOM_ICON_NAME, Quake.USE_DESCRIPTOR ? "userCustomIconName" : "", userCustomIconName);
        }
        struct.setInt(TAG_TYPE, type);
        struct.setInt(TAG_SOURCE, source);
        if (hardcodeIconName != null) {
            struct.setString(TAG_HARDCODE_ICON_NAME, Quake.USE_DESCRIPTOR ? "hardcodeIconName" : "", hardcodeIconName);
        }
        if (cmsId != null) {
            struct.setString(TAG_CMS_ID, Quake.USE_DESCRIPTOR ? "cmsId" : "", cmsId);
        }
        struct.setBoolean(TAG_FOLDER, folder);
        struct.setLong(TAG_PARENT_WIDGET_ID, parentWidgetId);
        if (fid != null) {
            struct.setString(TAG_FID, Quake.USE_DESCRIPTOR ? "fid" : "", fid);
        }
        struct.setLong(TAG_SYNC_ID, syncId);
        struct.setInt(TAG_POS, pos);
        struct.setBoolean(TAG_NEED_UPLOAD_ICON, needUploadIcon);
        struct.setBoolean(TAG_MODIFIED, modified);
        if (bizId != null) {
            struct.setString(TAG_BIZ_ID, Quake.USE_DESCRIPTOR ? "bizId" : "", bizId);
        }
        if (bizMid != null) {
            struct.setString(TAG_BIZ_MID, Quake.USE_DESCRIPTOR ? "bizMid" : "", bizMid);
        }
        struct.setBoolean(TAG_HAS_CLICKED, hasClicked);
        struct.setBoolean(TAG_HAS_EDITED, hasEdited);
        struct.setBoolean(TAG_DISABLE_CLOUD, disableCloud);
        struct.setLong(TAG_LAST_SHOW_TIME, lastShowTime);
        struct.setInt(TAG_SHOW_DAYS, showDays);
        struct.setLong(TAG_LAST_CLICKED_TIME, lastClickedTime);
        struct.setLong(TAG_ADD_TIME, addTime);
        // An empty map writes no tag, which parseFrom reads back as an empty map, so empty and
        // absent round-trip the same.
        if (!extendInfo.isEmpty()) {
            struct.setString(TAG_EXTEND_INFO, Quake.USE_DESCRIPTOR ? "extendInfo" : "", new JSONObject(extendInfo).toString());
        }
        if (!bubbleInfo.isEmpty()) {
            struct.setString(TAG_BUBBLE_INFO, Quake.USE_DESCRIPTOR ? "bubbleInfo" : "", new JSONObject(bubbleInfo).toString());
        }
        return true;
    }

    /**
     * Replaces the map's contents with the pairs of a JSON object text: null or empty text gives
     * an empty map, a JSON null value becomes a null entry, and any other value becomes its string
     * form, so a stored number 3 comes back as "3".
     */
    private static void readMap(String json, Map<String, String> into) {
        // Clearing first means a record parsed twice holds only the pairs of the latest stored
        // text, never leftovers from an earlier parse.
        into.clear();
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            // The whole text is parsed before any entry is added, so text that fails to parse
            // leaves the map empty rather than half filled.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // isNull is checked first so a JSON null stays a Java null instead of whatever
                // text optString would give for it.
                into.put(key, object.isNull(key) ? null : object.optString(key));
            }
        } catch (JSONException ignored) {
            // a damaged map is read as empty
        }
    }
}
