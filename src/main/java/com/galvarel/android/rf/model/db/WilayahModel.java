/*
 * Maps rows of the wilayah table, with columns id, kode, nama and tingkat, to a BasicModel.
 * Instances are built from a cursor or ContentValues through fromCursor and fromContentValues. The
 * parcel and view methods return null or do nothing.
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

public class WilayahModel extends BasicModel {
	private static final String NAMA_TABEL = "wilayah";
	private static final String[] KOLOM = {"id","kode","nama","tingkat"};
	
	public WilayahModel(DataAccess da) {
		super(da);
	}

	@Override
	public void setAttributes(Parcelable parcel) {
		
	}

	@Override
	public Parcelable getParcelable() {
		return null;
	}

	@Override
	public String[] getTags() {
		return null;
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
	public View getView(Context c) {
		return null;
	}

	@Override
	public View getView(Context c, String mode) {
		return null;
	}

	@Override
	public View getView(int accessLevel, Context c, String mode) {
		return null;
	}

	@Override
	public void fromView(View v) {
		
	}

	@Override
	public void fillFieldFromCursor(Cursor c) {
		for(int i=0; i<KOLOM.length; i++) {
			// Columns must come in KOLOM order; id and tingkat are read as integers, and kode and
			// nama as strings.
			if(i==0 || i==3)
				setAttribute(KOLOM[i], c.getInt(i));
			else
				setAttribute(KOLOM[i], c.getString(i));
		} // end for
	}

	@Override
	public void fillFieldFromContentValues(ContentValues c) {
		// All four values are stored as strings, including id and tingkat.
		for(int i=0; i<KOLOM.length; i++)
			setAttribute(KOLOM[i], c.getAsString(KOLOM[i]));
	}

	@Override
	public Model fromCursor(Cursor c) {
		// The new model shares this one's DataAccess, and this instance is left unchanged.
		WilayahModel km = new WilayahModel(getDataAccess());
		km.fillFieldFromCursor(c);
		return km;
	}

	@Override
	public Model fromContentValues(ContentValues c) {
		WilayahModel km = new WilayahModel(getDataAccess());
		km.fillFieldFromContentValues(c);
		return km;
	}
}
