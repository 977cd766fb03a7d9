/*
 * Maps rows of the laporan_kematian table to a BasicModel and builds a per-region summary of death
 * counts. Rows come in through a cursor or ContentValues whose columns follow the KOLOM order.
 * They go out to the rest of the app as a LaporanKematianParcel. buatResume turns a list of these
 * models into one BarisLaporanKematian per region, holding counts and percentage shares for the
 * current year, month and day. setStatusBaruWilayah writes the new-report flag straight to the
 * table rather than through model attributes.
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
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class LaporanKematianModel extends BasicModel {
	private static final String NAMA_TABEL = "laporan_kematian";
	/**
	 * Column order matters: fillFieldFromCursor reads values by position, so index 0 and indexes 4
	 * to 8 are read as integers and the rest as strings.
	 */
	private static final String[] KOLOM = {"id","wilayah","waktu","msgid","perdarahan","eklamsi","infeksi","lain","baru","timestamp"};
	
	/**
	 * Built lazily by getParcelable and then reused, so attributes changed after the first call do
	 * not show up in it.
	 */
	private LaporanKematianParcel parcel;
	
	public LaporanKematianModel(DataAccess da) {
		super(da);
	}

	@Override
	public void setAttributes(Parcelable parcelable) {
		LaporanKematianParcel parcel = (LaporanKematianParcel) parcelable;
		setAttribute("wilayah", parcel.getWilayahID());
		setAttribute("waktu", parcel.getWaktuString());
		setAttribute("msgid", parcel.getMessageID());
		setAttribute("perdarahan", parcel.getJumlahPerdarahan());
		setAttribute("eklamsi", parcel.getJumlahEklamsi());
		setAttribute("infeksi", parcel.getJumlahInfeksi());
		setAttribute("lain", parcel.getJumlahLain());
		// The boolean flag is stored as 1 or 0 so it fits an integer column.
		setAttribute("baru", parcel.isBaru() ? 1 : 0);
		setAttribute("timestamp",parcel.getTimestamp());
	}

	@Override
	public Parcelable getParcelable() {
		if(parcel == null) {
			parcel = new LaporanKematianParcel();
			parcel.setWilayahID(this.getAttributeString("wilayah"));
			parcel.setWaktu(this.getAttributeString("waktu"));
			parcel.setMessageID(this.getAttributeString("msgid"));
			parcel.setJumlahPerdarahan(getAttributeInteger("perdarahan"));
			parcel.setJumlahEklamsi(getAttributeInteger("eklamsi"));
			parcel.setJumlahInfeksi(getAttributeInteger("infeksi"));
			parcel.setJumlahLain(getAttributeInteger("lain"));
			parcel.setTimestamp(getAttributeInteger("timestamp"));
		}
		
		return parcel;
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
		// Cursor columns must be in KOLOM order; for example index 5 is read as the eklamsi count
		// with getInt, while index 9, timestamp, is read with getString.
		for(int i=0; i<KOLOM.length; i++) {
			if(i==0 || (i>=4 && i<=8))
				setAttribute(KOLOM[i], c.getInt(i));
			else
				setAttribute(KOLOM[i], c.getString(i));
		} // end for
	}

	@Override
	public void fillFieldFromContentValues(ContentValues c) {
		for(int i=0; i<KOLOM.length; i++) {
			// Every value is taken as a string, so here the integer columns hold their text form,
			// unlike on the cursor path.
			String nilai = c.getAsString(KOLOM[i]);
			setAttribute(KOLOM[i], nilai);
		} // end for
	}

	@Override
	public Model fromCursor(Cursor c) {
		// A fresh model sharing this one's DataAccess is filled, and this instance is left
		// untouched.
		LaporanKematianModel km = new LaporanKematianModel(getDataAccess());
		km.fillFieldFromCursor(c);
		return km;
	}

	@Override
	public Model fromContentValues(ContentValues c) {
		LaporanKematianModel km = new LaporanKematianModel(getDataAccess());
		km.fillFieldFromContentValues(c);
		return km;
	}
	
	/**
	 * Method ini untuk set flag sebagai journal kematian baru (atau bukan) dari suatu
	 * wilayah.
	 */
	public void setStatusBaruWilayah(String id, boolean baru) {
		ContentValues cv = new ContentValues();
		cv.put("baru", baru ? 1 : 0);
		// Updates every row of the region in one statement; models already loaded keep their old
		// "baru" value.
		database.update(NAMA_TABEL, cv, "wilayah = ?", new String[] {id});
	}
	
	public ArrayList<BarisLaporanKematian> buatResume(KonteksAppMaternal app, Query query) {
		// Loads the matching rows with findAll and summarises them with the list overload.
		List<Model> hasil = findAll(query);
		return buatResume(app, hasil);
	}
	
	public ArrayList<BarisLaporanKematian> buatResume(KonteksAppMaternal app, List<Model> hasil) {
		// One row per region ID; regions come out of the result in HashMap order.
		HashMap<String,BarisLaporanKematian> data = new HashMap<String,BarisLaporanKematian>();
		Calendar skg = new GregorianCalendar();
		skg.setTime(new Date());
		
		// Index 0 holds the sum of all four causes, and indexes 1 to 4 hold perdarahan, eklamsi,
		// infeksi and lain.
		int[] jumlah = new int[5];
		// The plain total arrays are running sums for the region row being filled and are zeroed
		// when a new row starts. The Semua arrays add up all regions and are the denominators for
		// the percentages.
		int[] totalTahun = new int[5];
		int[] totalTahunSemua = new int[5];
		int[] totalBulan = new int[5];
		int[] totalBulanSemua = new int[5];
		int[] totalHari = new int[5];
		int[] totalHariSemua = new int[5];
		
		for(Model model : hasil) {
			LaporanKematianModel m = (LaporanKematianModel) model;
			String wilayah = m.getAttributeString("wilayah");
			Date waktu = m.getAttributeDate("waktu");
			Calendar cal = new GregorianCalendar();
			cal.setTime(waktu);
			
			jumlah[0] = m.getAttributeInteger("perdarahan") +
						m.getAttributeInteger("eklamsi") +
						m.getAttributeInteger("infeksi") +
						m.getAttributeInteger("lain");
			jumlah[1] = m.getAttributeInteger("perdarahan");
			jumlah[2] = m.getAttributeInteger("eklamsi");
			jumlah[3] = m.getAttributeInteger("infeksi");
			jumlah[4] = m.getAttributeInteger("lain");
			
			BarisLaporanKematian baris;
			if(data.containsKey(wilayah)) {
				baris = data.get(wilayah);
			}
			else {
				// A region gets a row only if the first record met for it is in the current year.
				// Once the row exists, records from other years still pass through and update the
				// time and flag.
				if(skg.get(Calendar.YEAR) != cal.get(Calendar.YEAR))
					continue;
				baris = new BarisLaporanKematian();
				data.put(wilayah, baris);
				
				// Falls back to the raw region ID as the label when the app cannot resolve the
				// region.
				WilayahModel w = app.cariWilayah(wilayah);
				if(w != null)
					baris.setWilayah(w.getAttributeString("nama"));
				else
					baris.setWilayah(wilayah);
				
				for(int i=0; i<=4; i++) {
					totalTahun[i] = 0;
					totalBulan[i] = 0;
					totalHari[i] = 0;
				} // end for
			}
			
			// The checks nest: a record counts toward the month only if it is in the current year,
			// and toward the day only if it is also in the current month. A record dated today
			// adds to all three periods.
			if(skg.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
				for(int i=0; i<=4; i++) {
					totalTahun[i] += jumlah[i];
					totalTahunSemua[i] += jumlah[i];
					// The row receives the running total, so after the last record it holds the
					// full sum for that period.
					baris.setJumlahTahunIni(i, totalTahun[i]);
				} // end for
				
				if(skg.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
					for(int i=0; i<=4; i++) {
						totalBulan[i] += jumlah[i];
						totalBulanSemua[i] += jumlah[i];
						baris.setJumlahBulanIni(i, totalBulan[i]);
					} // end for
					
					if(skg.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
						for(int i=0; i<=4; i++) {
							totalHari[i] += jumlah[i];
							totalHariSemua[i] += jumlah[i];
							baris.setJumlahHariIni(i, totalHari[i]);
						} // end for
					}
				}
			}
			
			// The row keeps the time of the last record processed for it. Once any record sets the
			// new flag, it is never cleared.
			baris.setWaktu(waktu);
			if(m.getAttributeInteger("baru") == 1)
				baris.setBaru(true);
		} // end for (looping model awal)
		
		for(String key : data.keySet()) {
			BarisLaporanKematian baris = data.get(key);
			for(int i=0; i<=4; i++) {
				// Each share is the region's count divided by the all-region total for that period
				// and cause, or 0 when the total is 0. For example, a region with 3 of this year's
				// 12 deaths gets 25.0.
				baris.setPersenTahunIni(i, totalTahunSemua[i] > 0 ? baris.getJumlahTahunIni(i) * 100.0 / totalTahunSemua[i] : 0);
				baris.setPersenBulanIni(i, totalBulanSemua[i] > 0 ? baris.getJumlahBulanIni(i) * 100.0 / totalBulanSemua[i] : 0);
				baris.setPersenHariIni(i, totalHariSemua[i] > 0 ? baris.getJumlahHariIni(i) * 100.0 / totalHariSemua[i] : 0);
			} // end for
		}
		
		return new ArrayList<BarisLaporanKematian>(data.values());
	}
}
