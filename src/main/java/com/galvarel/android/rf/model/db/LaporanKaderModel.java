/*
 * Holds the laporan_kader table's rows (kader, nomor, timestamp, msgid, baru, pesan) as a
 * BasicModel keyed by the KOLOM names. LaporanKaderParcel data is copied into the attributes by
 * setAttributes and read back by getParcelable, which builds and caches one parcel. Rows load by
 * position from a Cursor or by name from ContentValues, and fromCursor and fromContentValues wrap
 * each in a new instance on the same DataAccess. View and tag hooks do nothing or return null.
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
import com.galvarel.android.rf.model.data.LaporanKaderParcel;

public class LaporanKaderModel extends BasicModel {
	private static final String NAMA_TABEL = "laporan_kader";
	private static final String[] KOLOM = new String[] {
			"id",
			"kader",
			"nomor",
			"timestamp",
			"msgid",
			"baru", // 1:Baru, 0:Tidak
			"pesan"
	};

	/**
	 * Filled lazily by getParcelable and never cleared, so it reflects the attributes as they
	 * stood on the first call.
	 */
	private LaporanKaderParcel parcel;
	public LaporanKaderModel(DataAccess da) {
		super(da);
		parcel = null;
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
	public void setAttributes(Parcelable p) {
		// The local variable shadows the cached field, which is left untouched. id is not copied
		// from the parcel.
		LaporanKaderParcel parcel = (LaporanKaderParcel) p;
		setAttribute("kader", parcel.getKader());
		setAttribute("nomor", parcel.getNomor());
		setAttribute("msgid",parcel.getMessageID());
		setAttribute("pesan", parcel.getPesan());
		// Stored as 1 or 0, the encoding getParcelable reads back, where null is also treated as
		// new.
		setAttribute("baru", (parcel.isBaru())?1:0);
		setAttribute("timestamp", parcel.getTimestamp());
	}

	@Override
	public Parcelable getParcelable() {
		// Only the first call reads the attributes. Later calls return the same object even if
		// attributes have changed.
		if(parcel == null) {
			parcel = new LaporanKaderParcel();
			parcel.setKader(this.getAttributeString("kader"));
			parcel.setNomor(this.getAttributeString("nomor"));
			parcel.setMessageID(this.getAttributeString("msgid"));
			parcel.setPesan(this.getAttributeString("pesan"));
			// timestamp is read as an Integer, matching the getInt read in fillFieldFromCursor.
			parcel.setTimestamp(this.getAttributeInteger("timestamp"));
			Integer baru = this.getAttributeInteger("baru");
			// A missing value counts as new
			parcel.setBaru(baru == null || baru == 1);
		}
		return parcel;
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
		for (int i = 0; i < KOLOM.length; i++) {
			// Columns are read by position, so the cursor must follow KOLOM order. Positions 0
			// (id), 3 (timestamp) and 5 (baru) go through getInt.
			if (i == 0 || i == 3 || i == 5) {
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
			// Values come back as strings and absent keys as null, so baru and timestamp are held
			// as text on this path.
			v = cv.getAsString(KOLOM[i]);
			setAttribute(KOLOM[i], v);
		}
	}

	@Override
	public Model fromCursor(Cursor c) {
		// Reads the cursor's current row into a separate instance. The caller advances the cursor.
		Model result = new LaporanKaderModel(getDataAccess());
		result.fillFieldFromCursor(c);
		return result;
	}

	@Override
	public Model fromContentValues(ContentValues cv) {
		Model result = new LaporanKaderModel(getDataAccess());
		result.fillFieldFromContentValues(cv);
		return result;
	}

	@Override
	public String[] getTags() {
		return null;
	}

}
