/*
 * Maps rows of the fasyankes table to a BasicModel whose attributes are keyed by the names in
 * KOLOM. A row comes in from a Cursor positioned on it or from ContentValues. fromCursor and
 * fromContentValues each create a fresh instance on the same DataAccess before filling it. The
 * parcel, view and tag hooks do nothing or return null.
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

public class FasyankesModel extends BasicModel {
	private static final String NAMA_TABEL = "fasyankes";
	/**
	 * Order matters: fillFieldFromCursor copies cursor column i into KOLOM[i], so reordering this
	 * array mislabels every value read by position.
	 */
	private static final String[] KOLOM = new String [] {
			"id",
			"kode",
			"nama",
			"alamat",
			"jenis"
	};

	public FasyankesModel(DataAccess da) {
		super(da);
	}

	@Override
	public String getTableName() {
		return NAMA_TABEL;
	}

	@Override
	public String[] getAttributes() {
		return KOLOM;
	}

	/**
	 * Does nothing, so a parcel passed in leaves the attributes as they were.
	 */
	@Override
	public void setAttributes(Parcelable p) {
	}

	@Override
	public Parcelable getParcelable() {
		return null;
	}

	@Override
	public View getView(Context c) {
		return null;
	}

	@Override
	public View getView(Context c, String mode) {
		return null;
	}

	@Override
	public View getView(int id, Context c, String mode) {
		return null;
	}

	@Override
	public void fromView(View v) {
	}

	@Override
	public void fillFieldFromCursor(Cursor c) {
		// Columns are read by position, so the cursor must list them in KOLOM order. Position 0
		// is read with getInt and the rest as strings.
		for (int i = 0; i < KOLOM.length; i++) {
			if(i == 0) {
				setAttribute(KOLOM[i], c.getInt(i));
			}
			else {
				setAttribute(KOLOM[i], c.getString(i));
			}
		}
	}

	@Override
	public void fillFieldFromContentValues(ContentValues cv) {
		String v;
		for (int i = 0; i < KOLOM.length; i++) {
			// getAsString gives null for an absent key, so missing columns are stored as null and
			// not skipped. Every value, id included, is kept as a string here.
			v = cv.getAsString(KOLOM[i]);
			setAttribute(KOLOM[i], v);
		}
	}

	@Override
	public Model fromCursor(Cursor c) {
		// The copy shares this model's DataAccess. The cursor is read at its current row and is
		// never moved.
		Model result = new FasyankesModel(getDataAccess());
		result.fillFieldFromCursor(c);
		return result;
	}

	@Override
	public Model fromContentValues(ContentValues cv) {
		Model result = new FasyankesModel(getDataAccess());
		result.fillFieldFromContentValues(cv);
		return result;
	}

	@Override
	public String[] getTags() {
		return null;
	}

}
