/*
 * Maps rows of the GroupItemAssociate table in the Novel database to objects whose fields each
 * carry a mask flag recording whether they have been set or loaded. The primary key id is not
 * chosen freely: it is derived from uuid through hashId, computed lazily in getId and checked in
 * generatePrimaryKeyOrThrow. Rows are read in convertFrom, which first asks the DomainCache to
 * fill the object and otherwise parses the cursor columns itself. Only masked fields are written
 * out by convertTo and copied by cloneFrom, and update keeps the cache entry in step before
 * delegating to the base class.
 */
package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

import app.domaincache.DomainCache;

public class GroupItemAssociate extends Domain implements Cloneable {

    private static final String database="Novel";

    private static final String primaryKey="id";

    private static final int fieldCount = 7;

    /**
     * Column name to SQL definition; the insertion order set below is the column order passed to
     * createTable and upgradeTable.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<>();

    static {
        COLUMNS.put("id","integer primary key");
        COLUMNS.put("userId","varchar default ''");
        COLUMNS.put("groupName","varchar");
        COLUMNS.put("bookId","varchar");
        COLUMNS.put("readType","integer default 0");
        COLUMNS.put("syncStatus","integer default 0");
        COLUMNS.put("uuid","varchar default ''");

    }

    public static final String tableName="GroupItemAssociate";

    public static final String fieldNameId="GroupItemAssociate.id";

    public static final String fieldNameIdRaw="id";

    public static final String fieldNameUserId="GroupItemAssociate.userId";

    public static final String fieldNameUserIdRaw="userId";

    public static final String fieldNameGroupName="GroupItemAssociate.groupName";

    public static final String fieldNameGroupNameRaw="groupName";

    public static final String fieldNameBookId="GroupItemAssociate.bookId";

    public static final String fieldNameBookIdRaw="bookId";

    public static final String fieldNameReadType="GroupItemAssociate.readType";

    public static final String fieldNameReadTypeRaw="readType";

    public static final String fieldNameSyncStatus="GroupItemAssociate.syncStatus";

    public static final String fieldNameSyncStatusRaw="syncStatus";

    public static final String fieldNameUuid="GroupItemAssociate.uuid";

    public static final String fieldNameUuidRaw="uuid";

    /**
     * Mask indices 1 to 7 follow the column order; cloneFrom and convertTo use the same numbers as
     * literals, so they must change together.
     */
    private static final int fieldMaskId = 1;

    private static final int fieldMaskUserId = 2;

    private static final int fieldMaskGroupName = 3;

    private static final int fieldMaskBookId = 4;

    private static final int fieldMaskReadType = 5;

    private static final int fieldMaskSyncStatus = 6;

    private static final int fieldMaskUuid = 7;

    /**
     * A cursor column is assigned to a field when the column name's hashCode equals one of these
     * constants; a column matching none of them is ignored.
     */
    private static final int fieldHashCodeId = 247864590;

    private static final int fieldHashCodeUserId = -357430087;

    private static final int fieldHashCodeGroupName = 1517368919;

    private static final int fieldHashCodeBookId = -904786857;

    private static final int fieldHashReadType = -493637725;

    private static final int fieldHashCodeSyncStatus = 630170464;

    private static final int fieldHashCodeUuid = 1975046894;

    private int id;

    private String userId;

    private String groupName;

    private String bookId;

    private int readType;

    /**
     * These defaults match the column defaults but leave the masks unset, so convertTo omits them
     * and getId still throws until setUuid is called.
     */
    private int syncStatus = 0;

    private String uuid = "";

    public static void createIndex(SQLiteDatabase db){
    }

    public static void createTable(SQLiteDatabase db) {
        createTable(db, tableName, COLUMNS);
    }

    public static void delete(SQLiteDatabase db,String whereClause, String[] whereArgs){
        db.delete(tableName, whereClause, whereArgs);
    }

    public static void dropTable(SQLiteDatabase db) {
        dropTable(db, tableName);
    }

    /**
     * Same hash as the instance generateId, so a caller can compute a row's key from a uuid
     * without building an object.
     */
    @SuppressWarnings("unused")
    public static int generateId(String uuid){
        return Domain.hashId(uuid);
    }

    public static String getAllQueryFields(){
        return Domain.generatePrefixedFields("GroupItemAssociate", new String[]{"id","userId","groupName","bookId","readType","syncStatus","uuid"});
    }

    public static int getFieldCount(){
        return fieldCount;
    }

    public static String getQueryFields(String... fields){
        return Domain.generatePrefixedFields("GroupItemAssociate", fields);
    }

    public static void migrateData(SQLiteDatabase db, LinkedHashMap<String, String> oldColumns ){

    }

    /**
     * Returns the column map that upgradeTable reports as the table's previous layout, after
     * passing it to migrateData.
     */
    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db) {
        LinkedHashMap<String, String> oldColumns = upgradeTable(db, tableName, COLUMNS);
        migrateData(db, oldColumns);
        return oldColumns;
    }

    /**
     * The key is derived only from uuid, so uuid must have been set or loaded before any key is
     * produced.
     */
    private void validPrimaryKeyOrThrow() {

        if(!hasMask(fieldMaskUuid)){
            throw new RuntimeException("uuid is/are required to generate primaryKey before saving");
        }

    }

    @Override
    public <T extends Domain> void cloneFrom(T domain){

        if(!(domain instanceof GroupItemAssociate)){
            throw new RuntimeException("cloneFrom different type " + domain.getClass());
        }

        GroupItemAssociate another = (GroupItemAssociate) domain;

        // Fields are copied through the setters in mask order. Because uuid comes last and setUuid
        // clears the id mask, a copied id is dropped whenever uuid is also copied, and the next
        // getId recomputes it from the uuid.
        if(another.hasMask(1)){
                setId(another.getId());
        }
        if(another.hasMask(2)){
                setUserId(another.getUserId());
        }
        if(another.hasMask(3)){
                setGroupName(another.getGroupName());
        }
        if(another.hasMask(4)){
                setBookId(another.getBookId());
        }
        if(another.hasMask(5)){
                setReadType(another.getReadType());
        }
        if(another.hasMask(6)){
                setSyncStatus(another.getSyncStatus());
        }
        if(another.hasMask(7)){
                setUuid(another.getUuid());
        }

    }

    @Override
    public void convertFrom(Cursor cursor) {
        convertFrom(cursor, true);
    }

    @Override
    public ContentValues convertTo() {
        // Only masked fields become values, so an object with nothing set yields empty
        // ContentValues and unset columns keep their stored or default values.
        ContentValues values = new ContentValues();
        // hasMask is checked instead of calling getId, which would generate the id and throw when
        // uuid is unset.
        if(hasMask(1)){
                values.put("id",getId());
        }
        if(hasMask(2)){
                values.put("userId",getUserId());
        }
        if(hasMask(3)){
                values.put("groupName",getGroupName());
        }
        if(hasMask(4)){
                values.put("bookId",getBookId());
        }
        if(hasMask(5)){
                values.put("readType",getReadType());
        }
        if(hasMask(6)){
                values.put("syncStatus",getSyncStatus());
        }
        if(hasMask(7)){
                values.put("uuid",getUuid());
        }
        return values;
    }

    @Override
    protected void generatePrimaryKeyOrThrow(){
        validPrimaryKeyOrThrow();
        // An id set explicitly is accepted only when it equals the uuid hash. For example, setUuid
        // then setId(5) throws here unless hashId of that uuid is 5. With no id mask, getId
        // computes the hash itself, so the two values match.
        int pkValue = generateId();
        int fieldValue = getId();
        if(hasMask(1) && pkValue != fieldValue){
            throw new RuntimeException(String.format("id=%d is not match to generateId(uuid)=%d", getId(), pkValue));
        }
        setId(pkValue);
    }

    public String getBookId() {
        return bookId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getId() {
        // Lazily derives the id from uuid on first use and masks it, so later calls return the
        // stored value until setUuid clears the mask again.
        if(!hasMask(fieldMaskId)){
            validPrimaryKeyOrThrow();
            setId(generateId());
        }
        return id;
    }

    @Override
    public String getPrimaryKeyName() {
        return primaryKey;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getPrimaryKeyValue() {
        return getId();
    }

    public int getReadType() {
        return readType;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    @Override
    protected String getTableName(){
        return tableName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    protected void onDelete(SQLiteDatabase db){
    }

    @Override
    protected void onReplace(SQLiteDatabase db) {
        updateRelation(db);
    }

    @Override
    protected void onUpdate(SQLiteDatabase db){
        updateRelation(db);
    }

    @Override
    public GroupItemAssociate clone() throws CloneNotSupportedException {
        return (GroupItemAssociate) super.clone();
    }

    @Override
    public void convertFrom(Cursor cursor, boolean newInfo) {
        String[] cols = cursor.getColumnNames();
        if(cols == null){return;}
        // Skip parsing the columns when the cache already filled this object.
        boolean loadedFromCache=false;
        // The cache is consulted only for SQLite cursors whose database has a DomainCache; if
        // fillFromCursor reports success, the column loop below is skipped entirely.
        if(cursor instanceof SQLiteCursor && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null){
            loadedFromCache=DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(GroupItemAssociate.class).fillFromCursor(cursor, this, null);
        }
        if(!loadedFromCache){
            for(int i = 0; i < cols.length; i++){
                int colHash = cols[i].hashCode();
                if(colHash == fieldHashCodeId){
                    // Fields are assigned directly rather than through setters, so loading uuid
                    // here does not clear an id loaded from the same row.
                    this.id = cursor.getInt(i);
                    setMask(fieldMaskId);
                }
                else if(colHash == fieldHashCodeUserId){
                    this.userId = cursor.getString(i);
                    setMask(fieldMaskUserId);
                }
                else if(colHash == fieldHashCodeGroupName){
                    this.groupName = cursor.getString(i);
                    setMask(fieldMaskGroupName);
                }
                else if(colHash == fieldHashCodeBookId){
                    this.bookId = cursor.getString(i);
                    setMask(fieldMaskBookId);
                }
                else if(colHash == fieldHashReadType){
                    this.readType = cursor.getInt(i);
                    setMask(fieldMaskReadType);
                }
                else if(colHash == fieldHashCodeSyncStatus){
                    this.syncStatus = cursor.getInt(i);
                    setMask(fieldMaskSyncStatus);
                }
                else if(colHash == fieldHashCodeUuid){
                    this.uuid = cursor.getString(i);
                    setMask(fieldMaskUuid);
                }
            }

            // A loaded id registers this object with the dirty guard for its table and key;
            // getPrimaryKeyValue cannot throw here because the id mask is set.
            if(hasMask(fieldMaskId) && cursor instanceof SQLiteCursor){
                Domain.dirtyGuard(((SQLiteCursor) cursor).getDatabase(), tableName, getPrimaryKeyValue()).add(this);
            }
            // Only an object whose cardinality reaches the full seven fields is cached, so a
            // partial projection never replaces a complete cached row.
            if(getFieldCount() == cardinality() && cursor instanceof SQLiteCursor){
                if(DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null){
                    DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(GroupItemAssociate.class).put(getPrimaryKeyValue(), this);
                }
            }
        }

    }

    /**
     * Each setter marks its field before assigning, so convertTo and cloneFrom include the value
     * even when it is null.
     */
    public void setBookId(String bookId) {
        setMask(fieldMaskBookId);
        this.bookId = bookId;
    }

    public void setGroupName(String groupName) {
        setMask(fieldMaskGroupName);
        this.groupName = groupName;
    }

    public void setId(int id) {
        setMask(fieldMaskId);
        this.id = id;
    }

    public void setReadType(int readType) {
        setMask(fieldMaskReadType);
        this.readType = readType;
    }

    public void setSyncStatus(int syncStatus) {
        setMask(fieldMaskSyncStatus);
        this.syncStatus = syncStatus;
    }

    public void setUserId(String userId) {
        setMask(fieldMaskUserId);
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        setMask(fieldMaskUuid);
        // Changing uuid invalidates the derived key: the old id stays in the field but its mask is
        // cleared, so getId recomputes it from the new uuid.
        clearMask(fieldMaskId);
        this.uuid = uuid;
    }

    private int generateId() {
        return hashId(uuid);
    }

    private void updateRelation(SQLiteDatabase db){
    }

    @Override
    public String toString() {
        // Reads the fields directly, so printing never triggers id generation and shows 0 for an
        // id not yet derived.
        return "GroupItemAssociate{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", groupName=" + groupName +
                ", bookId='" + bookId + '\'' +
                ", readType=" + readType +
                ", syncStatus=" + syncStatus +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    @Override
    public long update(SQLiteDatabase db){
        // getId runs first and throws when neither id nor uuid has been set. An existing cache
        // entry is replaced only by a complete object; otherwise it is invalidated, so later reads
        // reload the row from the database.
        boolean exists = DomainCache.getInstance(db).getCache(GroupItemAssociate.class).contains(getId());
        if(exists){
            if(getFieldCount() == cardinality()){
                DomainCache.getInstance(db).getCache(GroupItemAssociate.class).put(getId(), this);
            }else{
                DomainCache.getInstance(db).getCache(GroupItemAssociate.class).invalidate(getId());
            }
        }
        return super.update(db);
    }

}
