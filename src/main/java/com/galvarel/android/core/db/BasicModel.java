/*
 * Keeps a model's columns in a map from name to value and reads them back converted. Lookups and
 * save go through the DataAccess given at construction, using getTableName. save then stores the
 * id that the data store returns.
 */
package com.galvarel.android.core.db;

import android.content.ContentValues;

import com.galvarel.android.core.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Dasar model baris: atribut disimpan per nama kolom, find/findAll/save lewat {@link DataAccess}.
 * Model dengan id tersimpan di-update, tanpa id di-insert.
 */
public abstract class BasicModel implements Model {
	protected DataAccess database;
	protected String pk = "id";
	private HashMap<String, Object> atribut = new HashMap<String, Object>();

	public BasicModel(DataAccess da) {
		database = da;
	}

	public DataAccess getDataAccess() {
		return database;
	}

	@Override
	public void setAttribute(String nama, Object nilai) {
		atribut.put(nama, nilai);
	}

	@Override
	public String getAttributeString(String nama) {
		Object nilai = atribut.get(nama);
		return nilai == null ? null : String.valueOf(nilai);
	}

	@Override
	public Integer getAttributeInteger(String nama) {
		Object nilai = atribut.get(nama);
		if (nilai instanceof Number)
			return ((Number) nilai).intValue();
		try {
			return nilai == null ? null : Integer.valueOf(nilai.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public Date getAttributeDate(String nama) {
		String nilai = getAttributeString(nama);
		Date waktu = Utils.parcelStringToTimestamp(nilai);
		// The text is tried first as a timestamp, then as a plain date if that yields null.
		return waktu != null ? waktu : Utils.parcelStringToDate(nilai);
	}

	@Override
	public long getId() {
		String id = getAttributeString(pk);
		// Returns -1 when the key is unset; a non-numeric value throws NumberFormatException.
		return id == null ? -1 : Long.parseLong(id);
	}

	@Override
	public Model find(Query q) {
		ContentValues cv = database.find(getTableName(), q);
		return cv == null ? null : fromContentValues(cv);
	}

	@Override
	public List<Model> findAll(Query q) {
		List<Model> hasil = new ArrayList<Model>();
		for (ContentValues cv : database.findAll(getTableName(), q))
			hasil.add(fromContentValues(cv));
		return hasil;
	}

	@Override
	public List<Model> findAll() {
		return findAll(new Query());
	}

	@Override
	public long save() {
		ContentValues cv = new ContentValues();
		for (String kolom : getAttributes()) {
			Object nilai = atribut.get(kolom);
			// A null key is left out, so the data store gets no id column for the row.
			if (kolom.equals(pk) && nilai == null)
				continue;
			if (nilai == null)
				cv.putNull(kolom);
			else
				cv.put(kolom, String.valueOf(nilai));
		}
		long id = database.save(getTableName(), cv, pk);
		// Only a returned id other than -1 is kept as the key, so a later save carries it.
		if (id != -1)
			setAttribute(pk, id);
		return id;
	}
}
