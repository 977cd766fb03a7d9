/*
 * Stores maternal death reports from the kematian_maternal table as a BasicModel keyed by the
 * KOLOM names. KematianMaternalParcel values are copied into the attributes, and back out into a
 * parcel that is built once and cached. Rows are loaded by position from a Cursor or by name from
 * ContentValues. buatResume queries the same table through the inherited database. It counts the
 * latest record per msgid and cause for one kab_kota, grouped into this year, this month and
 * today.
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
import com.galvarel.android.core.db.Query;
import com.galvarel.android.rf.KonteksAppKM;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class KematianMaternalModel extends BasicModel {
	private static final String NAMA_TABEL = "kematian_maternal";
	/**
	 * buatResume refers to columns by index (6 sebab_kematian, 9 kab_kota, 17 dibuat), and
	 * fillFieldFromCursor reads positions 0, 3 and 4 as ints. Inserting or reordering entries
	 * shifts both.
	 */
	private static final String[] KOLOM = new String[] {
			"id",
			"ktp",
			"nama",
			"umur",
			"hamil_ke",
			"alamat",
			"sebab_kematian",
			"primer",
			"cod",
			"kab_kota",
			"kab_kota_ktp",
			"tanggal_meninggal",
			"tempat_meninggal",
			"nama_tempat",
			"masa",
			"status",
			"nmrkasus_kodeunik",
			"dibuat",
			"msgid",
			"pelapor",
			"baru",
			"timestamp",
	};

	/**
	 * Cached result of getParcelable. It stays null until the first call and is not rebuilt
	 * afterwards.
	 */
	private KematianMaternalParcel parcel;
	public KematianMaternalModel(DataAccess da) {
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
		// The local name hides the cached field, so this copy leaves the cached parcel as it was.
		// id is not set here either.
		KematianMaternalParcel parcel = (KematianMaternalParcel) p;
		setAttribute("ktp", parcel.getNIK());
		setAttribute("nama", parcel.getNama());
		setAttribute("umur", parcel.getUmur());
		setAttribute("hamil_ke", parcel.getKehamilan());
		setAttribute("alamat", parcel.getAlamat());
		setAttribute("sebab_kematian", parcel.getSebabKematian());
		setAttribute("primer", parcel.getDxUtama());
		setAttribute("cod", parcel.getDxAkhir());
		setAttribute("kab_kota", parcel.getKabTempatMeninggal());
		setAttribute("kab_kota_ktp", parcel.getKabupatenAsal());
		setAttribute("tanggal_meninggal", parcel.getTanggalMeninggalString());
		setAttribute("tempat_meninggal", parcel.getTempatKejadian());
		setAttribute("nama_tempat", parcel.getNamaTempatKejadian());
		setAttribute("nmrkasus_kodeunik", parcel.getKode());
		setAttribute("msgid", parcel.getMessageID());
		setAttribute("pelapor", parcel.getPelapor());
		setAttribute("dibuat", parcel.getDibuatString());
		// The boolean flag is stored as 1 or 0, which getParcelable turns back into a boolean.
		setAttribute("baru", (parcel.isBaru())?1:0);
		setAttribute("timestamp", parcel.getTimestamp());
		setAttribute("masa", parcel.getMasaTerjadiKematian());
		setAttribute("status", parcel.getStatusDataCode());
	}

	@Override
	public Parcelable getParcelable() {
		// Built only on the first call. Attribute changes made after that, including through
		// setAttributes, do not show in the returned parcel.
		if(parcel == null) {
			parcel = new KematianMaternalParcel();
			parcel.setNIK(getAttributeString("ktp"));
			parcel.setNama(getAttributeString("nama"));
			parcel.setUmur(getAttributeInteger("umur"));
			parcel.setKehamilan(getAttributeInteger("hamil_ke"));
			parcel.setAlamat(getAttributeString("alamat"));
			parcel.setSebabKematian(getAttributeString("sebab_kematian"));
			parcel.setKabupatenAsal(getAttributeString("kab_kota_ktp"));
			parcel.setKabTempatMeninggal(getAttributeString("kab_kota"));
			parcel.setTanggalMeninggal(getAttributeString("tanggal_meninggal"));
			parcel.setTempatKejadian(getAttributeString("tempat_meninggal"));
			parcel.setNamaTempatKejadian(getAttributeString("nama_tempat"));
			parcel.setDxUtama(getAttributeString("primer"));
			parcel.setDxAkhir(getAttributeString("cod"));
			parcel.setKode(getAttributeString("nmrkasus_kodeunik"));
			parcel.setMessageID(getAttributeString("msgid"));
			parcel.setPelapor(getAttributeString("pelapor"));
			Integer baru = getAttributeInteger("baru");
			// A missing value counts as new
			parcel.setBaru(baru == null || baru == 1);
			parcel.setDibuat(getAttributeString("dibuat"));
			parcel.setTimestamp(getAttributeInteger("timestamp"));
			Integer masa = getAttributeInteger("masa");
			// A missing masa becomes -1 so the parcel always holds an int.
			parcel.setMasaTerjadiKematian((masa == null)?-1:masa);
			String stat = getAttributeString("status");
			// A missing status defaults to the code OV.
			parcel.setStatusData((stat == null)?"OV":stat);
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
			// Columns are read by position, so the cursor must follow KOLOM order. Positions 0, 3
			// and 4 are read with getInt; all others are read as strings.
			if (i == 0 || i == 3 || i == 4) {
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
			// Every column, numeric or not, is stored as a string, or null when absent.
			v = cv.getAsString(KOLOM[i]);
			setAttribute(KOLOM[i], v);
		}
	}

	@Override
	public Model fromCursor(Cursor c) {
		// The new instance has its own empty parcel cache and shares this model's DataAccess.
		Model result = new KematianMaternalModel(getDataAccess());
		result.fillFieldFromCursor(c);
		return result;
	}

	@Override
	public Model fromContentValues(ContentValues cv) {
		Model result = new KematianMaternalModel(getDataAccess());
		result.fillFieldFromContentValues(cv);
		return result;
	}

	/**
	 * Returns counts in a BarisLaporanKematian. Index 0 of each counter array is the total, and
	 * indices 1 to 4 are per-cause counts for cause codes 0 to 3. A record counts toward the year,
	 * month and day arrays when its latest dibuat falls in the current year, the same month and
	 * the same day.
	 */
	public BarisLaporanKematian buatResume(String kabkotaIDTerpilih) {
		Query q = new Query();
		// Grouping by msgid and cause, with MAX(dibuat) as waktu, counts each message and cause
		// pair once, dated by its newest row.
		q
			.addSelect("msgid")
			.addSelect(KOLOM[6])
			.addSelect("MAX(" + KOLOM[17] + ") AS waktu")
			.addWhere(KOLOM[9] + " = '" + String.valueOf(kabkotaIDTerpilih).replace("'", "''") + "'")
			.setGroupBy("msgid, " + KOLOM[6]);
		ArrayList<ContentValues> rows = database.findAll(getTableName(), q);
		BarisLaporanKematian newrow = new BarisLaporanKematian();
		Date dt;
		Calendar dtet;
		// Now, taken once so every row is compared with the same moment.
		Calendar skg = new GregorianCalendar();
		skg.setTime(new Date());
		for(ContentValues cv: rows) {
			dt = null;
			try {
				// A waktu that is missing or not in SDF_TIMESTAMP format makes the row be skipped,
				// not counted.
				dt = KonteksAppKM.SDF_TIMESTAMP.parse(cv.getAsString("waktu"));
			} catch (Exception e) {
				continue;
			}
			dtet = new GregorianCalendar();
			dtet.setTime(dt);
			// The month test runs only inside the year test and the day test only inside the month
			// test. Each smaller period is therefore also counted in the larger ones.
			if(skg.get(Calendar.YEAR) == dtet.get(Calendar.YEAR)) {
				String temp;
				int scd;
				try {
					temp = cv.getAsString(KOLOM[6]);
					// A cause that is not an integer, or that makes sebabKematianString throw,
					// skips the row. Its return value is not used.
					scd = Integer.parseInt(temp);
					KonteksAppKM.sebabKematianString(scd);
				} catch (Exception e) {
					continue;
				}
				// Cause codes other than 0 to 3 match no case and add nothing, not even to the
				// totals at index 0.
				switch(scd) {
                    // Example: a cause 0 record dated today adds 1 to index 0 and index 1 of the
                    // year, month and day arrays.
                    case 0:
                        newrow.setJumlahTahunIni(0, newrow.getJumlahTahunIni(0) + 1);
                        newrow.setJumlahTahunIni(1, newrow.getJumlahTahunIni(1) + 1);
                        if(skg.get(Calendar.MONTH) == dtet.get(Calendar.MONTH)) {
                            newrow.setJumlahBulanIni(0, newrow.getJumlahBulanIni(0) + 1);
                            newrow.setJumlahBulanIni(1, newrow.getJumlahBulanIni(1) + 1);
                            if(skg.get(Calendar.DATE) == dtet.get(Calendar.DATE)) {
                                newrow.setJumlahHariIni(0, newrow.getJumlahHariIni(0) + 1);
                                newrow.setJumlahHariIni(1, newrow.getJumlahHariIni(1) + 1);
                            }
                        }
                        break;
                    case 1:
                        newrow.setJumlahTahunIni(0, newrow.getJumlahTahunIni(0) + 1);
                        newrow.setJumlahTahunIni(2, newrow.getJumlahTahunIni(2) + 1);
                        if(skg.get(Calendar.MONTH) == dtet.get(Calendar.MONTH)) {
                            newrow.setJumlahBulanIni(0, newrow.getJumlahBulanIni(0) + 1);
                            newrow.setJumlahBulanIni(2, newrow.getJumlahBulanIni(2) + 1);
                            if(skg.get(Calendar.DATE) == dtet.get(Calendar.DATE)) {
                                newrow.setJumlahHariIni(0, newrow.getJumlahHariIni(0) + 1);
                                newrow.setJumlahHariIni(2, newrow.getJumlahHariIni(2) + 1);
                            }
                        }
                        break;
                    case 2:
                        newrow.setJumlahTahunIni(0, newrow.getJumlahTahunIni(0) + 1);
                        newrow.setJumlahTahunIni(3, newrow.getJumlahTahunIni(3) + 1);
                        if(skg.get(Calendar.MONTH) == dtet.get(Calendar.MONTH)) {
                            newrow.setJumlahBulanIni(0, newrow.getJumlahBulanIni(0) + 1);
                            newrow.setJumlahBulanIni(3, newrow.getJumlahBulanIni(3) + 1);
                            if(skg.get(Calendar.DATE) == dtet.get(Calendar.DATE)) {
                                newrow.setJumlahHariIni(0, newrow.getJumlahHariIni(0) + 1);
                                newrow.setJumlahHariIni(3, newrow.getJumlahHariIni(3) + 1);
                            }
                        }
                        break;
                    case 3:
                        newrow.setJumlahTahunIni(0, newrow.getJumlahTahunIni(0) + 1);
                        newrow.setJumlahTahunIni(4, newrow.getJumlahTahunIni(4) + 1);
                        if(skg.get(Calendar.MONTH) == dtet.get(Calendar.MONTH)) {
                            newrow.setJumlahBulanIni(0, newrow.getJumlahBulanIni(0) + 1);
                            newrow.setJumlahBulanIni(4, newrow.getJumlahBulanIni(4) + 1);
                            if(skg.get(Calendar.DATE) == dtet.get(Calendar.DATE)) {
                                newrow.setJumlahHariIni(0, newrow.getJumlahHariIni(0) + 1);
                                newrow.setJumlahHariIni(4, newrow.getJumlahHariIni(4) + 1);
                            }
                        }
                        break;
                }
			}
		}
		// When no row matches, the object is returned with whatever initial counts
		// BarisLaporanKematian holds.
		return newrow;
	}

	@Override
	public String[] getTags() {
		return null;
	}

}
