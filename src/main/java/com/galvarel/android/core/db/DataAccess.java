/*
 * Table-level operations on a data store, taking table names and Query conditions. BasicModel uses
 * save's result as the row's id and treats -1 as meaning no id.
 */
package com.galvarel.android.core.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Akses ke penyimpanan data, per tabel; {@link SqliteDataAccess} untuk SQLite.
 */
public interface DataAccess {
	void close();

	long save(String tableName, ContentValues values, String pkColumn);

	ContentValues find(String tableName, Query condition);

	ArrayList<ContentValues> findAll(String tableName, Query condition);

	int count(String tableName, Query condition, String pkColumn);

	int countBySql(String tableName, String sql, String pkColumn);

	int delete(String tableName, Query condition);

	boolean exist(String tableName, Query condition);

	boolean tableExist(String tableName);

	boolean columnExist(String tableName, String column);

	Cursor rawQuery(String query, String[] args);

	void execSQL(String query, String[] args);

	int update(String table, ContentValues values, String whereClause, String[] whereArgs);
}
