/*
 * Row data object that tells its observers about each change, passing the changed value.
 */
package com.galvarel.android.core.db;

import android.content.ContentValues;

import java.util.Observable;

/**
 * Data satu baris sebagai objek; perubahan nilai diberitahukan ke observer (lihat {@link ObjectModel}).
 */
public abstract class AbstractData extends Observable {
	/** -1: belum punya id. */
	protected long id = -1;
	protected String pk = "id";

	public void setId(long id) {
		this.id = id;
		changed(id);
	}

	protected void changed(Object nilai) {
		// Observable.notifyObservers does nothing unless setChanged is called first.
		setChanged();
		notifyObservers(nilai);
	}

	public abstract ContentValues toContentValues();

	public abstract void fromContentValues(ContentValues konten);
}
