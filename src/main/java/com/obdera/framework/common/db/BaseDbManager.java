/*
 * Base for database singletons: every operation goes through getDatabase, which opens the
 * subclass's database on demand and then calls SQLiteDatabase. A subclass overrides openDatabase
 * or initDatabase to assign either the database or db field, and database wins when both are set.
 */
package com.obdera.framework.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the database singletons. A subclass opens its database in openDatabase() or
 * initDatabase() into the field database or db; it is opened before each operation while it is
 * not open.
 */
public class BaseDbManager {

    protected SQLiteDatabase database;
    protected SQLiteDatabase db;

    protected BaseDbManager() {
    }

    public void openDatabase() {
    }

    public void initDatabase() {
    }

    /**
     * Both hooks run whenever neither field holds an open handle, so a closed handle is reopened
     * on next use. If neither hook assigns a field, this returns null and the operations below
     * throw NullPointerException.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (!isOpen()) {
            openDatabase();
            initDatabase();
        }
        return database != null ? database : db;
    }

    private boolean isOpen() {
        SQLiteDatabase current = database != null ? database : db;
        return current != null && current.isOpen();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getDatabase().rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        // A null bindArgs takes the one-argument form, because SQLiteDatabase.execSQL with an
        // argument array rejects null.
        if (bindArgs == null) {
            getDatabase().execSQL(sql);
        } else {
            getDatabase().execSQL(sql, bindArgs);
        }
    }

    public void execute(String sql) {
        getDatabase().execSQL(sql);
    }
}
