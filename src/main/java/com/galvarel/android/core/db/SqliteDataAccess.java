/*
 * Wraps an SQLiteOpenHelper so callers can save, read, count and delete rows by table name, with
 * query clauses taken from a Query object. Each method that touches the database first calls open
 * with the mode it needs. open gets a handle from the helper lazily and can turn a read-only
 * handle into a writable one, but never the reverse. Read results are copied out of cursors into
 * ContentValues and those cursors are closed, except in rawQuery, which returns its open cursor.
 * The db and mode fields are shared by all calls, and close clears db so the next call reopens it.
 */
package com.galvarel.android.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SqliteDataAccess implements DataAccess {
	
	private SQLiteDatabase db;
	private SQLiteOpenHelper _helper;
	
	/**
	 * Holds the mode of the current db handle; -1 means no handle has been obtained yet.
	 */
	private int mode = -1;
	public static final int MODE_OPEN_READONLY = 1;
	public static final int MODE_OPEN_READWRITE = 2;
	
	/**
	 * If the handle is already open, only a read-write request made while in read-only mode
	 * changes anything: it swaps in a writable handle.
	 */
	protected void open(int mode) throws SQLException {
		if (db != null && db.isOpen()) {
			if (db.isOpen()) {
				if (mode == MODE_OPEN_READWRITE) {
					if (this.mode == MODE_OPEN_READONLY) {
						db = _helper.getWritableDatabase();
						this.mode = MODE_OPEN_READWRITE;
					}
				}
			}
		} else {
			// Reached when db is null or closed. A mode other than the two constants gets no
			// handle, so db stays as it was.
			if (mode == MODE_OPEN_READONLY) {
				db = _helper.getReadableDatabase();
				this.mode = MODE_OPEN_READONLY;
			} else if (mode == MODE_OPEN_READWRITE) {
				db = _helper.getWritableDatabase();
				this.mode = MODE_OPEN_READWRITE;
			}
		}
	}

	public SqliteDataAccess(SQLiteOpenHelper helper) {
		_helper = helper;
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#close()
	 */
	public void close() {
		// Clearing db after closing makes the next open fetch a fresh handle from the helper
		// instead of reusing a closed one.
		if (db != null) {
			if (db.isOpen()) {
				try {
					db.close();
					db = null;
				} catch (NullPointerException e) {
				}
			}
		}
	}
	
	/**
	 * Copies every row of the given cursor, from the first, into its own ContentValues. An empty
	 * cursor gives an empty list.
	 */
	public ArrayList<ContentValues> rows(Cursor cursor) {
		ArrayList<ContentValues> hasil = new ArrayList<ContentValues>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContentValues konten = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, konten);
			hasil.add(konten);
			cursor.moveToNext();
		}
		// The caller's cursor is closed here, so it must not be used after this call.
		cursor.close();
		return hasil;
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#save(java.lang.String, android.content.ContentValues, java.lang.String)
	 */
	public long save(String tableName, ContentValues values, String pkColumn) {
		open(MODE_OPEN_READWRITE);
		long rowId;
		// A key present in values means update: with id=7 this runs the update where id=? bound to
		// "7" and returns 7, whether or not any row matched. Otherwise it inserts and returns the
		// new row id, which the platform sets to -1 on failure.
		if (values.containsKey(pkColumn)) {
			db.update(tableName, values,
					pkColumn + "=?", new String[]{values.getAsString(pkColumn)});
			rowId = values.getAsInteger(pkColumn);
		} else {
			rowId = db.insert(tableName, null, values);
		}
		return rowId;
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#find(java.lang.String, com.galvarel.android.core.db.Query)
	 */
	public ContentValues find(String tableName, Query condition) {
		open(MODE_OPEN_READONLY);
		// The where text is passed with null selection args, so any values must already be written
		// into it.
		Cursor cursor = db.query(condition.getDistinct(),
				tableName, condition.getSelect(), condition.getWhere(), null,
				condition.getGroupBy(), condition.getHaving(),
				condition.getOrderBy(), condition.getLimit());
		ContentValues values;
		cursor.moveToFirst();
		// An empty result gives null rather than an empty ContentValues.
		if (!cursor.isAfterLast()) {
			values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, values);
		} else
			values = null;
		cursor.close();
		return values;
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#findAll(java.lang.String, com.galvarel.android.core.db.Query)
	 */
	public ArrayList<ContentValues> findAll(String tableName, Query condition) {
		open(MODE_OPEN_READONLY);
		Cursor cursor = db.query(condition.getDistinct(),
				tableName, condition.getSelect(), condition.getWhere(), null,
				condition.getGroupBy(), condition.getHaving(),
				condition.getOrderBy(), condition.getLimit());
		return rows(cursor);
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#count(java.lang.String, com.galvarel.android.core.db.Query, java.lang.String)
	 */
	public int count(String tableName, Query condition, String pkColumn) {
		// For pkColumn "id" the selected column is " count(id) as count", so the count comes from
		// the first result column.
		String[] countCol = {" count(" + pkColumn +") as count"};
		SQLiteDatabase db = _helper.getReadableDatabase();
		open(this.MODE_OPEN_READONLY);
		Cursor c = db.query(condition.getDistinct(),
				tableName, countCol, condition.getWhere(), null, 
				condition.getGroupBy(), condition.getHaving(), 
				condition.getOrderBy(), condition.getLimit());
		// Reads the first column of the first row only, so with a group-by clause this is the
		// first group's count; with no group at all the count is 0.
		int jumlah = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return jumlah;
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#countBySql(java.lang.String, java.lang.String, java.lang.String)
	 */
	public int countBySql(String tableName, String sql, String pkColumn) {
		Query condition = new Query();
		// The raw sql text becomes the whole where clause of the count.
		condition.addWhere(sql);
		return count(tableName, condition, pkColumn);
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#delete(java.lang.String, com.galvarel.android.core.db.Query)
	 */
	public int delete(String tableName, Query condition) {
		open(MODE_OPEN_READWRITE);
		// Returns the number of rows the platform reports as deleted for the where text.
		return db.delete(tableName, condition.getWhere(), null);
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#exist(java.lang.String, com.galvarel.android.core.db.Query)
	 */
	public boolean exist(String tableName, Query condition) {
		open(MODE_OPEN_READONLY);
		Cursor c = db.query(condition.getDistinct(),
				tableName, condition.getSelect(), condition.getWhere(), null, 
				condition.getGroupBy(), condition.getHaving(), 
				condition.getOrderBy(), condition.getLimit());
		// Existence is decided by the row count of the full query, so limit and group-by clauses
		// on the Query affect it.
		int jumlah =  c.getCount();  
		c.close();
		return (jumlah > 0);
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#tableExist(java.lang.String)
	 */
	public boolean tableExist(String tableName) {
		// sqlite_master lists tables, indexes, views and triggers by name, so any object with this
		// name makes the result true.
		String query = "select * from sqlite_master where name = ? ";
		Cursor cursor = rawQuery(query, new String[] { tableName });
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else 
			return false;	
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#columnExist(java.lang.String, java.lang.String)
	 */
	public boolean columnExist(String tableName, String column) {
		String query = "select * from sqlite_master where name = ? and sql like ?";
		// The column is matched as a substring of the stored CREATE text: column "age" also
		// matches text containing "page".
		Cursor cursor = rawQuery(query, new String[] { tableName, "%" + column + "%" });
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else 
			return false;
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#rawQuery(java.lang.String, java.lang.String[])
	 */
	public Cursor rawQuery(String query, String[] args) {
		// Opens read-write even for reads, and the returned cursor stays open for the caller to
		// close.
		open(MODE_OPEN_READWRITE);
		return db.rawQuery(query, args);
	}	
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#execSQL(java.lang.String, java.lang.String[])
	 */
	@Override
	public void execSQL(String query, String[] args) {
		open(MODE_OPEN_READWRITE);
		// Bound arguments are passed only when there is at least one; null or empty runs the plain
		// statement.
		if (args != null && args.length > 0 )
			db.execSQL(query, args);
		else
			db.execSQL(query);
		
	}
	
	/* (non-Javadoc)
	 * @see com.galvarel.android.core.db.DataAccess#update(java.lang.String, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		open(MODE_OPEN_READWRITE);
		// Returns the number of rows the platform reports as updated.
		return db.update(table, values, whereClause, whereArgs);
	}
}
