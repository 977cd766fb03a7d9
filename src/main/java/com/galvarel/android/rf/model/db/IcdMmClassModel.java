/*
 * Maps rows of the icd_mm_class table, an id and a nama, to a BasicModel keyed by the KOLOM names.
 * Instances are filled from a Cursor row read by position or from ContentValues read by name.
 * fromCursor and fromContentValues build a new instance on the same DataAccess and fill it.
 * Parcel, view and tag hooks are empty or return null.
 */
package com.galvarel.android.rf.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.view.View;

import com.galvarel.android.core.db.BasicModel;
import com.galvarel.android.core.db.DataAccess;
import com.galvarel.android.core.db.Model;

public class IcdMmClassModel extends BasicModel {
	private static final String NAMA_TABEL = "icd_mm_class";
	/**
	 * fillFieldFromCursor maps cursor column i to KOLOM[i], so the query's column order must match
	 * this array.
	 */
	private static final String[] KOLOM = new String[] {
			"id",
			"nama"
	};

	public IcdMmClassModel(DataAccess dataAccess) {
		super(dataAccess);
	}

	@Override
	public String getTableName() {
		return NAMA_TABEL;
	}

	@Override
	public String[] getAttributes() {
		return KOLOM;
	}

	@Override
	public void setAttributes(Parcelable data) {

	}

	@Override
	public Parcelable getParcelable() {
		return null;
	}

	@Override
	public View getView(Context context) {
		return null;
	}

	@Override
	public View getView(Context context, String viewTag) {
		return null;
	}

	@Override
	public View getView(int id, Context context, String viewTag) {
		return null;
	}

	@Override
	public void fromView(View view) {

	}

	@Override
	public void fillFieldFromCursor(Cursor c) {
		for (int i = 0; i < KOLOM.length; i++) {
			// The loop stops at KOLOM.length, which is 2, so only id is read with getInt and nama
			// is read as a string.
			if(i == 0 || i == 3) {
				setAttribute(KOLOM[i], c.getInt(i));
			}
			else {
				setAttribute(KOLOM[i], c.getString(i));
			}
		}
	}

	@Override
	public void fillFieldFromContentValues(ContentValues data) {
		String v;
		for (int i = 0; i < KOLOM.length; i++) {
			// Absent keys yield null. Present values, id included, are stored as strings, not
			// ints.
			v = data.getAsString(KOLOM[i]);
			setAttribute(KOLOM[i], v);
		}
	}

	@Override
	public Model fromCursor(Cursor cursor) {
		// The cursor is read where it stands. The caller moves it between rows.
		Model nm = new IcdMmClassModel(getDataAccess());
		nm.fillFieldFromCursor(cursor);
		return nm;
	}

	@Override
	public Model fromContentValues(ContentValues data) {
		Model nm = new IcdMmClassModel(getDataAccess());
		nm.fillFieldFromContentValues(data);
		return nm;
	}

	@Override
	public String[] getTags() {
		return null;
	}
}
