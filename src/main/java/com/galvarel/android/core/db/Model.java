/*
 * Contract for a row model. It covers named attributes with typed getters, conversion to and from
 * Parcelable, views, Cursor and ContentValues, and lookup and save. BasicModel implements the
 * attribute, lookup and save parts, and returns -1 from getId for a row without an id.
 */
package com.galvarel.android.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.view.View;

import java.util.Date;
import java.util.List;

/**
 * Satu baris tabel, dengan atribut per kolom.
 */
public interface Model {
	String getTableName();

	String[] getAttributes();

	String[] getTags();

	void setAttribute(String nama, Object nilai);

	String getAttributeString(String nama);

	Integer getAttributeInteger(String nama);

	Date getAttributeDate(String nama);

	long getId();

	void setAttributes(Parcelable parcel);

	Parcelable getParcelable();

	View getView(Context c);

	View getView(Context c, String mode);

	View getView(int accessLevel, Context c, String mode);

	void fromView(View v);

	void fillFieldFromCursor(Cursor c);

	void fillFieldFromContentValues(ContentValues c);

	Model fromCursor(Cursor c);

	Model fromContentValues(ContentValues c);

	Model find(Query q);

	List<Model> findAll(Query q);

	List<Model> findAll();

	long save();
}
