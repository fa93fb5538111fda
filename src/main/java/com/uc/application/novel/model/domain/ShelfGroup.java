/*
 * Maps one bookshelf group to a row of the ShelfGroup table and back, on top of the field-mask
 * machinery of Domain. Each setter and each column read in convertFrom marks a mask index, and
 * convertTo, cloneFrom and the inherited writes act only on marked fields, so a group loaded from
 * a partial projection writes back only what it loaded or was given. The primary key is not chosen
 * freely: it is the hash of uuid, derived lazily by getId and checked by generatePrimaryKeyOrThrow
 * before insert or replace. Reads from an SQLite cursor go through a per-database DomainCache and
 * register the object with Domain's dirty guard. The update and delete overrides keep that cache
 * in step with the table.
 */
package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.List;

import app.domaincache.DomainCache;

/**
 * A bookshelf group (a folder of shelf books) in the ShelfGroup table. The books are tied to the
 * group by name through GroupItemAssociate rows; the primary key is derived from uuid.
 * optStatus: 0 created, 2 changed, 1 waiting for deletion, -1 synced; syncStatus 2 marks a row
 * already synced with the cloud, and hasSynced 1 a group the cloud has seen at least once.
 */
public class ShelfGroup extends Domain implements Cloneable {

    private static final String database = "Novel";

    public static final String tableName = "ShelfGroup";

    private static final String primaryKey = "id";

    /**
     * Must equal the number of entries in COLUMNS; compared with cardinality() to tell a fully
     * loaded group from a partial projection.
     */
    private static final int fieldCount = 11;

    /**
     * Each field has two names: the qualified "ShelfGroup.x" form for SQL that joins tables, and
     * the raw form used as the column name in COLUMNS, ContentValues and getQueryFields.
     */
    public static final String fieldNameId = "ShelfGroup.id";
    public static final String fieldNameIdRaw = "id";
    public static final String fieldNameUserId = "ShelfGroup.userId";
    public static final String fieldNameUserIdRaw = "userId";
    public static final String fieldNameGroupId = "ShelfGroup.groupId";
    public static final String fieldNameGroupIdRaw = "groupId";
    public static final String fieldNameName = "ShelfGroup.name";
    public static final String fieldNameNameRaw = "name";
    public static final String fieldNameCreateTime = "ShelfGroup.createTime";
    public static final String fieldNameCreateTimeRaw = "createTime";
    public static final String fieldNameLastOptTime = "ShelfGroup.lastOptTime";
    public static final String fieldNameLastOptTimeRaw = "lastOptTime";
    public static final String fieldNameSyncStatus = "ShelfGroup.syncStatus";
    public static final String fieldNameSyncStatusRaw = "syncStatus";
    public static final String fieldNameOptStatus = "ShelfGroup.optStatus";
    public static final String fieldNameOptStatusRaw = "optStatus";
    public static final String fieldNameHasSynced = "ShelfGroup.hasSynced";
    public static final String fieldNameHasSyncedRaw = "hasSynced";
    public static final String fieldNameLuid = "ShelfGroup.luid";
    public static final String fieldNameLuidRaw = "luid";
    public static final String fieldNameUuid = "ShelfGroup.uuid";
    public static final String fieldNameUuidRaw = "uuid";

    /**
     * Mask indices start at 1 and run to fieldCount, one per entry of COLUMNS; a new column needs
     * a new index here, a branch in convertTo, convertFrom and cloneFrom, and a larger fieldCount.
     */
    private static final int fieldMaskId = 1;
    private static final int fieldMaskUserId = 2;
    private static final int fieldMaskGroupId = 3;
    private static final int fieldMaskName = 4;
    private static final int fieldMaskCreateTime = 5;
    private static final int fieldMaskLastOptTime = 6;
    private static final int fieldMaskSyncStatus = 7;
    private static final int fieldMaskOptStatus = 8;
    private static final int fieldMaskHasSynced = 9;
    private static final int fieldMaskLuid = 10;
    private static final int fieldMaskUuid = 11;

    /**
     * String.hashCode() of the column names that getAllQueryFields gives the cursor
     * ("ShelfGroup_id" ...). Renaming a column means recomputing its constant.
     */
    private static final int fieldHashCodeId = 1999216389;
    private static final int fieldHashCodeUserId = -1861895376;
    private static final int fieldHashCodeGroupId = -1443599280;
    private static final int fieldHashCodeName = 1396718069;
    private static final int fieldHashCodeCreateTime = -650997293;
    private static final int fieldHashCodeLastOptTime = -1862931968;
    private static final int fieldHashCodeSyncStatus = 82394711;
    private static final int fieldHashCodeOptStatus = -1616270501;
    private static final int fieldHashCodeHasSynced = 1191109258;
    private static final int fieldHashCodeLuid = 1396677582;
    private static final int fieldHashCodeUuid = 1396945701;

    /**
     * Column order here is the order of CREATE TABLE and of the ALTER TABLE statements
     * upgradeTable issues; upgradeTable skips the id column on an existing table because its type
     * contains "primary key".
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<>();

    static {
        COLUMNS.put(fieldNameIdRaw, "integer primary key");
        COLUMNS.put(fieldNameUserIdRaw, "varchar default ''");
        COLUMNS.put(fieldNameGroupIdRaw, "varchar");
        COLUMNS.put(fieldNameNameRaw, "varchar");
        COLUMNS.put(fieldNameCreateTimeRaw, "integer");
        COLUMNS.put(fieldNameLastOptTimeRaw, "integer");
        COLUMNS.put(fieldNameSyncStatusRaw, "integer default 0");
        COLUMNS.put(fieldNameOptStatusRaw, "integer default 0");
        COLUMNS.put(fieldNameHasSyncedRaw, "integer default 0");
        COLUMNS.put(fieldNameLuidRaw, "integer default 0");
        COLUMNS.put(fieldNameUuidRaw, "varchar default ''");
    }

    /**
     * The initial values of syncStatus, optStatus, hasSynced and uuid are not masked, so a fresh
     * object writes none of them until a setter is called; the table defaults then apply on
     * insert.
     */
    private int id;
    private String userId;
    private String groupId;
    private String name;
    private long createTime;
    private long lastOptTime;
    private int syncStatus = 0;
    private int optStatus = 0;
    private int hasSynced = 0;
    private long luid;
    private String uuid = "";

    /**
     * The group's book links and books. Neither is persisted with the row nor copied by cloneFrom;
     * the DAOs fill them after a query.
     */
    private List<GroupItemAssociate> associates;
    private List<ShelfItem> booksInGroup;

    public static void createTable(SQLiteDatabase db) {
        Domain.createTable(db, tableName, COLUMNS);
    }

    /**
     * Groups are looked up by user and name, or user and group id.
     */
    public static void createIndex(SQLiteDatabase db) {
        // The index covers userId and name together, so it serves lookups that filter on userId
        // alone or on both.
        db.execSQL("create index if not exists ShelfGroup_UserIdAndNameIndex on ShelfGroup(userId,name)");
    }

    public static void dropTable(SQLiteDatabase db) {
        Domain.dropTable(db, tableName);
    }

    public static void delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        db.delete(tableName, whereClause, whereArgs);
    }

    public static void migrateData(SQLiteDatabase db, LinkedHashMap<String, String> addedColumns) {
    }

    /**
     * Adds the missing columns and returns them; a non-empty result tells the caller the table
     * changed.
     */
    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db) {
        // The result is empty when the table already had every column, and holds all eleven
        // columns when the table was just created.
        LinkedHashMap<String, String> addedColumns = Domain.upgradeTable(db, tableName, COLUMNS);
        migrateData(db, addedColumns);
        return addedColumns;
    }

    /**
     * Same hash as the instance key, so a key (or a new group id) can be made from a uuid without
     * building an object.
     */
    public static int generateId(String uuid) {
        // With a single part hashId adds no separator, so for a non-null uuid the key is
        // uuid.hashCode(); a null uuid counts as the empty string.
        return Domain.hashId(uuid);
    }

    public static int getFieldCount() {
        return fieldCount;
    }

    public static String getAllQueryFields() {
        // Selects all eleven columns under the "ShelfGroup_x" aliases that convertFrom recognises,
        // so a group read through this projection gets cardinality() == fieldCount and may enter
        // the cache.
        return Domain.generatePrefixedFields(tableName, new String[]{
                fieldNameIdRaw, fieldNameUserIdRaw, fieldNameGroupIdRaw, fieldNameNameRaw,
                fieldNameCreateTimeRaw, fieldNameLastOptTimeRaw, fieldNameSyncStatusRaw,
                fieldNameOptStatusRaw, fieldNameHasSyncedRaw, fieldNameLuidRaw, fieldNameUuidRaw});
    }

    /**
     * A projection of only some raw columns; a group read from it stays partial, is never cached,
     * and evicts the cached copy when updated.
     */
    public static String getQueryFields(String... fields) {
        return Domain.generatePrefixedFields(tableName, fields);
    }

    private int generateId() {
        return Domain.hashId(uuid);
    }

    private void validPrimaryKeyOrThrow() {
        // The uuid mask is what counts, not the value: a fresh object already holds uuid "" but
        // still throws here until setUuid is called or a uuid column is loaded.
        if (!hasMask(fieldMaskUuid)) {
            throw new RuntimeException("uuid is/are required to generate primaryKey before saving");
        }
    }

    @Override
    protected void generatePrimaryKeyOrThrow() {
        // Called by insert and replace before any values are built, so a group without a uuid
        // fails before touching the database.
        validPrimaryKeyOrThrow();
        int generated = generateId();
        int current = getId();
        // An explicitly set id must agree with the uuid hash; setting a uuid after the id drops
        // the id mask, so in that order the derived key simply wins.
        if (hasMask(fieldMaskId) && generated != current) {
            throw new RuntimeException(String.format("id=%d is not match to generateId(uuid)=%d", current, generated));
        }
        setId(generated);
    }

    /**
     * Derived from uuid on first use; throws when neither id nor uuid was set.
     */
    public int getId() {
        // A row loaded with its id column returns the stored id without consulting uuid; only an
        // object that never had an id computes it here, and that computation throws when uuid is
        // unmasked.
        if (!hasMask(fieldMaskId)) {
            validPrimaryKeyOrThrow();
            setId(generateId());
        }
        return id;
    }

    public void setId(int id) {
        // Setters mark the mask even when the value is unchanged, so assigning a field is what
        // makes it part of the next write.
        setMask(fieldMaskId);
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        setMask(fieldMaskUserId);
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        setMask(fieldMaskGroupId);
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        setMask(fieldMaskName);
        this.name = name;
    }

    /**
     * The group's name under the name its associates use for it.
     */
    public void setGroupName(String groupName) {
        setName(groupName);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        setMask(fieldMaskCreateTime);
        this.createTime = createTime;
    }

    public long getLastOptTime() {
        return lastOptTime;
    }

    public void setLastOptTime(long lastOptTime) {
        setMask(fieldMaskLastOptTime);
        this.lastOptTime = lastOptTime;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        setMask(fieldMaskSyncStatus);
        this.syncStatus = syncStatus;
    }

    public int getOptStatus() {
        return optStatus;
    }

    public void setOptStatus(int optStatus) {
        setMask(fieldMaskOptStatus);
        this.optStatus = optStatus;
    }

    public int getHasSynced() {
        return hasSynced;
    }

    public void setHasSynced(int hasSynced) {
        setMask(fieldMaskHasSynced);
        this.hasSynced = hasSynced;
    }

    public long getLuid() {
        return luid;
    }

    public void setLuid(long luid) {
        setMask(fieldMaskLuid);
        this.luid = luid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * A new uuid means a new key: the id is derived again on the next getId().
     */
    public void setUuid(String uuid) {
        setMask(fieldMaskUuid);
        // Clearing the id mask keeps getId and the key consistent with the new uuid; a caller that
        // wants a fixed id must call setId after setUuid, and generatePrimaryKeyOrThrow then
        // checks that the two match.
        clearMask(fieldMaskId);
        this.uuid = uuid;
    }

    /**
     * The associates and books are plain references: Domain never persists them, and a clone
     * shares the same list objects.
     */
    public List<GroupItemAssociate> getAssociates() {
        return associates;
    }

    public void setAssociates(List<GroupItemAssociate> associates) {
        this.associates = associates;
    }

    public List<ShelfItem> getBooksInGroup() {
        return booksInGroup;
    }

    public void setBooksInGroup(List<ShelfItem> booksInGroup) {
        this.booksInGroup = booksInGroup;
    }

    public int getBooksCount() {
        // A group whose books were never filled reports zero books, the same as an empty group.
        return booksInGroup == null ? 0 : booksInGroup.size();
    }

    /**
     * True when any book in the group carries the update mark.
     */
    public boolean hasUpdate() {
        if (booksInGroup == null) {
            return false;
        }
        for (ShelfItem item : booksInGroup) {
            // Null entries in the list are skipped rather than failing the scan.
            if (item != null && item.getIsUpdate()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPrimaryKeyName() {
        return primaryKey;
    }

    @Override
    public int getPrimaryKeyValue() {
        // update and delete read the key through here, so an object with neither id nor uuid
        // throws before any SQL runs.
        return getId();
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * The write hooks do nothing for groups, so a write touches only this row; book links are
     * written separately.
     */
    @Override
    protected void onUpdate(SQLiteDatabase db) {
    }

    @Override
    protected void onReplace(SQLiteDatabase db) {
    }

    @Override
    protected void onDelete(SQLiteDatabase db) {
    }

    /**
     * Copies only the fields set on the other group; the associates and books stay as they are.
     */
    @Override
    public <T extends Domain> void cloneFrom(T domain) {
        if (!(domain instanceof ShelfGroup)) {
            // A group only copies from another group; Domain's guard propagation already restricts
            // itself to objects of the same class.
            throw new RuntimeException("cloneFrom different type " + domain.getClass());
        }
        ShelfGroup another = (ShelfGroup) domain;
        if (another.hasMask(fieldMaskId)) {
            setId(another.getId());
        }
        if (another.hasMask(fieldMaskUserId)) {
            setUserId(another.getUserId());
        }
        if (another.hasMask(fieldMaskGroupId)) {
            setGroupId(another.getGroupId());
        }
        if (another.hasMask(fieldMaskName)) {
            setName(another.getName());
        }
        if (another.hasMask(fieldMaskCreateTime)) {
            setCreateTime(another.getCreateTime());
        }
        if (another.hasMask(fieldMaskLastOptTime)) {
            setLastOptTime(another.getLastOptTime());
        }
        if (another.hasMask(fieldMaskSyncStatus)) {
            setSyncStatus(another.getSyncStatus());
        }
        if (another.hasMask(fieldMaskOptStatus)) {
            setOptStatus(another.getOptStatus());
        }
        if (another.hasMask(fieldMaskHasSynced)) {
            setHasSynced(another.getHasSynced());
        }
        if (another.hasMask(fieldMaskLuid)) {
            setLuid(another.getLuid());
        }
        if (another.hasMask(fieldMaskUuid)) {
            // setUuid drops the id mask; the id copied above is derived again from the same uuid.
            setUuid(another.getUuid());
        }
    }

    @Override
    public ContentValues convertTo() {
        // Only masked fields become values; a group on which nothing was set or loaded yields an
        // empty set, so the inherited update runs no SQL, finds no flag column, and returns 0,
        // which makes updateOrReplace fall through to replace.
        ContentValues values = new ContentValues();
        if (hasMask(fieldMaskId)) {
            values.put(fieldNameIdRaw, id);
        }
        if (hasMask(fieldMaskUserId)) {
            values.put(fieldNameUserIdRaw, userId);
        }
        if (hasMask(fieldMaskGroupId)) {
            values.put(fieldNameGroupIdRaw, groupId);
        }
        if (hasMask(fieldMaskName)) {
            values.put(fieldNameNameRaw, name);
        }
        if (hasMask(fieldMaskCreateTime)) {
            values.put(fieldNameCreateTimeRaw, createTime);
        }
        if (hasMask(fieldMaskLastOptTime)) {
            values.put(fieldNameLastOptTimeRaw, lastOptTime);
        }
        if (hasMask(fieldMaskSyncStatus)) {
            values.put(fieldNameSyncStatusRaw, syncStatus);
        }
        if (hasMask(fieldMaskOptStatus)) {
            values.put(fieldNameOptStatusRaw, optStatus);
        }
        if (hasMask(fieldMaskHasSynced)) {
            values.put(fieldNameHasSyncedRaw, hasSynced);
        }
        if (hasMask(fieldMaskLuid)) {
            values.put(fieldNameLuidRaw, luid);
        }
        if (hasMask(fieldMaskUuid)) {
            values.put(fieldNameUuidRaw, uuid);
        }
        return values;
    }

    @Override
    public void convertFrom(Cursor cursor) {
        convertFrom(cursor, true);
    }

    @Override
    public void convertFrom(Cursor cursor, boolean useCache) {
        // A cursor that reports no column names leaves the object untouched with no masks set.
        String[] columns = cursor.getColumnNames();
        if (columns == null) {
            return;
        }
        // Only an SQLiteCursor exposes its database; any other cursor is read column by column
        // with no cache lookup, no cache store and no guard registration.
        boolean sqliteCursor = cursor instanceof SQLiteCursor;
        SQLiteDatabase db = sqliteCursor ? ((SQLiteCursor) cursor).getDatabase() : null;
        DomainCache cache = db != null ? DomainCache.getInstance(db) : null;
        // A cached full row fills the object and the column loop is skipped.
        if (useCache && cache != null && cache.getCache(ShelfGroup.class).fillFromCursor(cursor, this, null)) {
            return;
        }
        // Columns are matched by the hash of their name, so names outside getAllQueryFields'
        // aliases, including raw names from a plain SELECT, are ignored and their fields stay
        // unmasked.
        for (int i = 0; i < columns.length; i++) {
            int hashCode = columns[i].hashCode();
            if (hashCode == fieldHashCodeId) {
                // Fields are assigned directly rather than through the setters, so loading uuid
                // after id does not clear the id mask as setUuid would; the stored id is kept as
                // read.
                id = cursor.getInt(i);
                setMask(fieldMaskId);
            } else if (hashCode == fieldHashCodeUserId) {
                userId = cursor.getString(i);
                setMask(fieldMaskUserId);
            } else if (hashCode == fieldHashCodeGroupId) {
                groupId = cursor.getString(i);
                setMask(fieldMaskGroupId);
            } else if (hashCode == fieldHashCodeName) {
                name = cursor.getString(i);
                setMask(fieldMaskName);
            } else if (hashCode == fieldHashCodeCreateTime) {
                createTime = cursor.getLong(i);
                setMask(fieldMaskCreateTime);
            } else if (hashCode == fieldHashCodeLastOptTime) {
                lastOptTime = cursor.getLong(i);
                setMask(fieldMaskLastOptTime);
            } else if (hashCode == fieldHashCodeSyncStatus) {
                syncStatus = cursor.getInt(i);
                setMask(fieldMaskSyncStatus);
            } else if (hashCode == fieldHashCodeOptStatus) {
                optStatus = cursor.getInt(i);
                setMask(fieldMaskOptStatus);
            } else if (hashCode == fieldHashCodeHasSynced) {
                hasSynced = cursor.getInt(i);
                setMask(fieldMaskHasSynced);
            } else if (hashCode == fieldHashCodeLuid) {
                luid = cursor.getLong(i);
                setMask(fieldMaskLuid);
            } else if (hashCode == fieldHashCodeUuid) {
                uuid = cursor.getString(i);
                setMask(fieldMaskUuid);
            }
        }
        // Registered with the dirty guard once the key is known.
        if (hasMask(fieldMaskId) && db != null) {
            // Registration needs the id column in the projection; without it getPrimaryKeyValue
            // would try to derive the key from uuid and could throw.
            Domain.dirtyGuard(db, tableName, getPrimaryKeyValue()).add(this);
        }
        // Only a fully loaded row goes into the cache.
        if (useCache && getFieldCount() == cardinality() && cache != null) {
            // With useCache false the row is neither looked up nor stored, but it is still
            // registered with the dirty guard above.
            cache.getCache(ShelfGroup.class).put(getPrimaryKeyValue(), this);
        }
    }

    /**
     * A cached group is replaced only by a fully populated one; a partial update evicts it.
     */
    @Override
    public long update(SQLiteDatabase db) {
        DomainCache cache = DomainCache.getInstance(db);
        // getId runs before the write, so an object with neither id nor uuid throws here rather
        // than in super.update.
        if (cache != null && cache.getCache(ShelfGroup.class).contains(getId())) {
            // Example: a group read through getQueryFields("name") and renamed has two masks, not
            // eleven, so the cached entry is invalidated instead of being replaced by an object
            // missing nine fields.
            if (getFieldCount() == cardinality()) {
                cache.getCache(ShelfGroup.class).put(getId(), this);
            } else {
                cache.getCache(ShelfGroup.class).invalidate(getId());
            }
        }
        // The cache is adjusted before the row is written, and is not restored if super.update
        // changes no row.
        return super.update(db);
    }

    /**
     * A deleted row leaves the cache too.
     */
    @Override
    public int delete(SQLiteDatabase db) {
        // super.delete also drops the dirty guard of this key, so no live object is refreshed from
        // a later write to a reused key.
        int deleted = super.delete(db);
        DomainCache cache = DomainCache.getInstance(db);
        if (deleted > 0 && cache != null) {
            cache.getCache(ShelfGroup.class).invalidate(getId());
        }
        return deleted;
    }

    @Override
    public ShelfGroup clone() throws CloneNotSupportedException {
        // Domain.clone gives the copy its own mask and an empty member queue, so marking fields on
        // the copy does not change what this group writes.
        return (ShelfGroup) super.clone();
    }

    @Override
    public String toString() {
        return "ShelfGroup{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", createTime=" + createTime +
                ", lastOptTime=" + lastOptTime +
                ", syncStatus=" + syncStatus +
                ", optStatus=" + optStatus +
                ", hasSynced=" + hasSynced +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
