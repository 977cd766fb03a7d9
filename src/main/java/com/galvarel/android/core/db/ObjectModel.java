/*
 * Table model that holds one AbstractData object. As an Observer it can be registered on that
 * object to hear about its changes, which the base update does not act on.
 */
package com.galvarel.android.core.db;

import android.content.ContentValues;

import java.util.Observable;
import java.util.Observer;

/**
 * Model tabel yang datanya satu objek {@link AbstractData}; model mengamati perubahan datanya.
 */
public abstract class ObjectModel<T extends AbstractData> implements Observer {
	protected DataAccess database;
	protected T data;

	public ObjectModel(DataAccess database) {
		this.database = database;
	}

	public DataAccess getDataAccess() {
		return database;
	}

	public abstract String getTableName();

	public abstract ObjectModel<T> fromContentValues(ContentValues c);

	@Override
	public void update(Observable o, Object nilai) {
	}
}
