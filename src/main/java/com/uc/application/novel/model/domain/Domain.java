package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the novel database's row objects, a small ORM.
 * <p>
 * Every persisted field of a subclass owns a mask index (1, 2, 3 ...). A setter or a loaded column
 * sets that index, so convertTo, cloneFrom and update touch only fields that were assigned or read.
 * A subclass may continue the index range of its parent (QuavaNex after Book), so the mask has no
 * fixed width.
 * <p>
 * Queries select columns through {@link #generatePrefixedFields}, which names each column
 * "Table_field"; convertFrom matches those names by their hash.
 * <p>
 * Writes: insert and replace generate and check the primary key first and write the whole row
 * (convertTo plus addAttrContentValues). update writes only the masked columns of the row picked by
 * the primary key, and then the masked flag bits through updateIntegratedAttr, so flags without a
 * mask keep their stored value. The "All" forms also write the member rows that convertTo queued
 * with addFlatDomainForUpdate.
 * <p>
 * Dirty guard: an object read from a database registers under its table and primary key. When an
 * object of the same class later writes that row, every other live object registered for it takes
 * over the written fields (cloneFrom), so copies already handed out do not keep stale values. The
 * registry holds its objects weakly.
 */
public abstract class Domain {

    /** Mask indices of the fields that were assigned or loaded. */
    private BitSet fieldMask = new BitSet();

    /** Member rows queued by the last convertTo, written by the *Member methods. */
    private List<Domain> flatDomains = new ArrayList<>();

    // ---------------------------------------------------------------- field masks

    protected void setMask(int index) {
        fieldMask.set(index);
    }

    public boolean hasMask(int index) {
        return fieldMask.get(index);
    }

    protected void clearMask(int index) {
        fieldMask.clear(index);
    }

    /**
     * The number of fields assigned or loaded. Compared with a class's field count to tell a fully
     * loaded row from a partial projection.
     */
    public int cardinality() {
        return fieldMask.cardinality();
    }

    // ---------------------------------------------------------------- what a subclass describes

    /** Reads the row at the cursor's current position, using the domain cache where it can. */
    public abstract void convertFrom(Cursor cursor);

    public abstract void convertFrom(Cursor cursor, boolean useCache);

    /** The masked fields as column values. */
    public abstract ContentValues convertTo();

    /** Copies the masked fields of another object of the same class. */
    public abstract <T extends Domain> void cloneFrom(T other);

    public abstract int getPrimaryKeyValue();

    public abstract String getPrimaryKeyName();

    protected abstract String getTableName();

    /** Derives the primary key from its key fields, or throws when they are missing or disagree. */
    protected abstract void generatePrimaryKeyOrThrow();

    protected abstract void onUpdate(SQLiteDatabase db);

    protected abstract void onReplace(SQLiteDatabase db);

    protected abstract void onDelete(SQLiteDatabase db);

    /**
     * Adds the packed flag column(s) to a whole-row write. Classes without such a column leave the
     * values as they are.
     */
    protected ContentValues addAttrContentValues(ContentValues cv) {
        return cv;
    }

    /** How many flag bits updateIntegratedAttr handles; 0 means the class has no flag column. */
    protected int getIntegratedAttrCount() {
        return 0;
    }

    /** Writes the masked flag bits in place; returns how many bits it wrote. */
    protected int updateIntegratedAttr(SQLiteDatabase db) {
        return 0;
    }

    // ---------------------------------------------------------------- members

    /**
     * Queues a member row (for example a book's reading progress) for the next *Member write. The
     * queue is emptied at the start of every write of this object and after the members are
     * written.
     */
    protected void addFlatDomainForUpdate(Domain member) {
        if (member == null || member == this) {
            return;
        }
        for (Domain queued : flatDomains) {
            if (queued == member) {
                return;
            }
        }
        flatDomains.add(member);
    }

    private List<Domain> takeFlatDomains() {
        List<Domain> members = flatDomains;
        flatDomains = new ArrayList<>();
        return members;
    }

    // ---------------------------------------------------------------- writes

    /** Inserts the whole row; returns the new row id, or -1. */
    public long insert(SQLiteDatabase db) {
        generatePrimaryKeyOrThrow();
        flatDomains.clear();
        ContentValues values = addAttrContentValues(convertTo());
        return db.insert(getTableName(), null, values);
    }

    /** Inserts or replaces the whole row; returns the row id, or -1. */
    public long replace(SQLiteDatabase db) {
        generatePrimaryKeyOrThrow();
        flatDomains.clear();
        ContentValues values = addAttrContentValues(convertTo());
        long rowId = db.replace(getTableName(), null, values);
        if (rowId != -1) {
            onReplace(db);
            propagateToGuarded(db);
        }
        return rowId;
    }

    /**
     * Writes the masked columns into the row with this object's primary key, then the masked flag
     * bits. Returns the number of rows changed, 0 when no such row exists.
     */
    public long update(SQLiteDatabase db) {
        // The key may be derived here from the key fields; without them this throws.
        int key = getPrimaryKeyValue();
        flatDomains.clear();
        ContentValues values = convertTo();
        String where = getPrimaryKeyName() + " = ?";
        String[] whereArgs = new String[]{String.valueOf(key)};
        long changed = 0;
        if (values.size() > 0) {
            changed = db.update(getTableName(), values, where, whereArgs);
        }
        if (getIntegratedAttrCount() > 0 && (changed > 0 || values.size() == 0)) {
            updateIntegratedAttr(db);
            if (values.size() == 0) {
                changed = DatabaseUtils.longForQuery(db, "SELECT changes()", null);
            }
        }
        if (changed > 0) {
            onUpdate(db);
            propagateToGuarded(db);
        }
        return changed;
    }

    /** Updates the row, or replaces it when no row was updated. */
    public long updateOrReplace(SQLiteDatabase db) {
        long result = update(db);
        if (result <= 0) {
            result = replace(db);
        }
        return result;
    }

    /** Deletes the row with this object's primary key; returns the number of rows deleted. */
    public int delete(SQLiteDatabase db) {
        int key = getPrimaryKeyValue();
        int deleted = db.delete(getTableName(), getPrimaryKeyName() + " = ?",
                new String[]{String.valueOf(key)});
        if (deleted > 0) {
            onDelete(db);
            releaseGuard(db, getTableName(), key);
        }
        return deleted;
    }

    public long insertAll(SQLiteDatabase db) {
        long result = insert(db);
        return result + insertMember(db);
    }

    public long replaceAll(SQLiteDatabase db) {
        long result = replace(db);
        return result + replaceMember(db);
    }

    public long updateAll(SQLiteDatabase db) {
        long result = update(db);
        return result + updateMember(db);
    }

    public long updateOrReplaceAll(SQLiteDatabase db) {
        long result = updateOrReplace(db);
        return result + updateOrReplaceMember(db);
    }

    protected long insertMember(SQLiteDatabase db) {
        long result = 0;
        for (Domain member : takeFlatDomains()) {
            result += member.insertAll(db);
        }
        return result;
    }

    protected long replaceMember(SQLiteDatabase db) {
        long result = 0;
        for (Domain member : takeFlatDomains()) {
            result += member.replaceAll(db);
        }
        return result;
    }

    protected long updateMember(SQLiteDatabase db) {
        long result = 0;
        for (Domain member : takeFlatDomains()) {
            result += member.updateAll(db);
        }
        return result;
    }

    protected long updateOrReplaceMember(SQLiteDatabase db) {
        long result = 0;
        for (Domain member : takeFlatDomains()) {
            result += member.updateOrReplaceAll(db);
        }
        return result;
    }

    /**
     * The copy gets its own mask and an empty member queue, so setting a field on it leaves this
     * object's masks alone.
     */
    @Override
    protected Domain clone() throws CloneNotSupportedException {
        Domain copy = (Domain) super.clone();
        copy.fieldMask = (BitSet) fieldMask.clone();
        copy.flatDomains = new ArrayList<>();
        return copy;
    }

    // ---------------------------------------------------------------- dirty guard

    /** Live objects read from one row. */
    public static final class Guard {
        private final List<WeakReference<Domain>> refs = new ArrayList<>();

        /** Registers an object read from this row; adding the same object twice keeps one entry. */
        public synchronized boolean add(Domain domain) {
            if (domain == null) {
                return false;
            }
            Iterator<WeakReference<Domain>> it = refs.iterator();
            while (it.hasNext()) {
                Domain live = it.next().get();
                if (live == null) {
                    it.remove();
                } else if (live == domain) {
                    return false;
                }
            }
            refs.add(new WeakReference<>(domain));
            return true;
        }

        synchronized List<Domain> live() {
            List<Domain> result = new ArrayList<>(refs.size());
            Iterator<WeakReference<Domain>> it = refs.iterator();
            while (it.hasNext()) {
                Domain live = it.next().get();
                if (live == null) {
                    it.remove();
                } else {
                    result.add(live);
                }
            }
            return result;
        }

        synchronized boolean isEmpty() {
            live();
            return refs.isEmpty();
        }
    }

    /** database -> table -> primary key -> guard */
    private static final Map<SQLiteDatabase, Map<String, Map<Integer, Guard>>> GUARDS = new WeakHashMap<>();

    /** Guard count at which a table's registry is next swept of guards whose objects are gone. */
    private static final Map<String, Integer> SWEEP_AT = new HashMap<>();

    private static final int SWEEP_MIN = 256;

    /** The guard of one row, created on first use. Objects read from that row add themselves. */
    public static Guard dirtyGuard(SQLiteDatabase db, String table, int key) {
        synchronized (GUARDS) {
            Map<String, Map<Integer, Guard>> tables = GUARDS.get(db);
            if (tables == null) {
                tables = new HashMap<>();
                GUARDS.put(db, tables);
            }
            Map<Integer, Guard> rows = tables.get(table);
            if (rows == null) {
                rows = new HashMap<>();
                tables.put(table, rows);
            }
            Guard guard = rows.get(key);
            if (guard == null) {
                sweep(table, rows);
                guard = new Guard();
                rows.put(key, guard);
            }
            return guard;
        }
    }

    private static void sweep(String table, Map<Integer, Guard> rows) {
        Integer sweepAt = SWEEP_AT.get(table);
        if (rows.size() < (sweepAt == null ? SWEEP_MIN : sweepAt)) {
            return;
        }
        Iterator<Guard> it = rows.values().iterator();
        while (it.hasNext()) {
            if (it.next().isEmpty()) {
                it.remove();
            }
        }
        SWEEP_AT.put(table, Math.max(SWEEP_MIN, rows.size() * 2));
    }

    private static Guard existingGuard(SQLiteDatabase db, String table, int key) {
        synchronized (GUARDS) {
            Map<String, Map<Integer, Guard>> tables = GUARDS.get(db);
            Map<Integer, Guard> rows = tables == null ? null : tables.get(table);
            return rows == null ? null : rows.get(key);
        }
    }

    private static void releaseGuard(SQLiteDatabase db, String table, int key) {
        synchronized (GUARDS) {
            Map<String, Map<Integer, Guard>> tables = GUARDS.get(db);
            Map<Integer, Guard> rows = tables == null ? null : tables.get(table);
            if (rows != null) {
                rows.remove(key);
            }
        }
    }

    /**
     * Hands the fields this object just wrote to the other live objects of the same class that
     * were read from the same row.
     */
    private void propagateToGuarded(SQLiteDatabase db) {
        Guard guard = existingGuard(db, getTableName(), getPrimaryKeyValue());
        if (guard == null) {
            return;
        }
        for (Domain live : guard.live()) {
            if (live != this && live.getClass() == getClass()) {
                live.cloneFrom(this);
            }
        }
    }

    // ---------------------------------------------------------------- static helpers

    /**
     * The primary key of a row derived from its key fields: the String hash of the parts joined
     * with a separator, so (a, bc) and (ab, c) differ. A null part counts as "".
     */
    public static int hashId(Object... parts) {
        StringBuilder key = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    key.append('\u0001');
                }
                if (parts[i] != null) {
                    key.append(parts[i]);
                }
            }
        }
        return key.toString().hashCode();
    }

    /** "Table.a AS Table_a, Table.b AS Table_b" for the given raw column names. */
    public static String generatePrefixedFields(String table, String... fields) {
        StringBuilder sb = new StringBuilder();
        if (fields != null) {
            for (String field : fields) {
                if (field == null || field.length() == 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(table).append('.').append(field)
                        .append(" AS ").append(table).append('_').append(field);
            }
        }
        return sb.toString();
    }

    /** Creates the table with the given columns (name -> SQL type), in their order. */
    public static void createTable(SQLiteDatabase db, String table, LinkedHashMap<String, String> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> column : columns.entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column.getKey()).append(' ').append(column.getValue());
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public static void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Adds the columns the table lacks, or creates the table when it does not exist. Returns the
     * columns that were added (all of them for a new table), in their order; empty when the table
     * was already up to date.
     */
    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db, String table,
                                                             LinkedHashMap<String, String> columns) {
        LinkedHashMap<String, String> added = new LinkedHashMap<>();
        List<String> existing = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (existing.isEmpty()) {
            createTable(db, table, columns);
            added.putAll(columns);
            return added;
        }
        for (Map.Entry<String, String> column : columns.entrySet()) {
            if (existing.contains(column.getKey().toLowerCase())) {
                continue;
            }
            // SQLite cannot add a primary key column to an existing table.
            if (column.getValue().toLowerCase().contains("primary key")) {
                continue;
            }
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.getKey() + " " + column.getValue());
            added.put(column.getKey(), column.getValue());
        }
        return added;
    }
}
