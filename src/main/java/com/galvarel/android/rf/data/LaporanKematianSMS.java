/*
 * Encodes a periodic death-count report for a work area as keyed SMS text after the header RF2:LM!
 * and parses it back into a LaporanKematianParcel. Each field is a two-character key, a value and
 * a semicolon, with the timestamp last and no semicolon after it. Parsing accepts segments in any
 * order, ignores unknown ones, and turns any failure, including a bad count, into a null result.
 */
package com.galvarel.android.rf.data;

import com.galvarel.android.rf.model.data.LaporanKematianParcel;

import java.util.Date;

public class LaporanKematianSMS implements Builder<LaporanKematianParcel> {
	
	public final static String HEADER_SMS = "RF2:LM!";
	
	public final static String DELIMITER   = ";";
    public final static String KEY_MESSAGE_ID	= "#:";
    public final static String KEY_WILAYAH_KERJA= "k:";
    public final static String KEY_WAKTU		= "w:";
    public final static String KEY_KASUS_PERDARAHAN = "P:";
    public final static String KEY_KASUS_EKLAMSI	= "E:";
    public final static String KEY_KASUS_INFEKSI 	= "I:";
    public final static String KEY_KASUS_LAIN		= "L:";
    public final static String KEY_TIMESTAMP	= "T:";
	
	@Override
	public String buatString(LaporanKematianParcel km) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(HEADER_SMS);
		
		// Without a message ID, the text starts directly with the work area field.
		if (km.getMessageID() != null) {
            sb.append(KEY_MESSAGE_ID).append(km.getMessageID()).append(DELIMITER);
		}
		
		sb.append(KEY_WILAYAH_KERJA).append(km.getWilayahID()).append(DELIMITER);
		sb.append(KEY_WAKTU).append(km.getWaktuString()).append(DELIMITER);
		sb.append(KEY_KASUS_PERDARAHAN).append(km.getJumlahPerdarahan()).append(DELIMITER);
		sb.append(KEY_KASUS_EKLAMSI).append(km.getJumlahEklamsi()).append(DELIMITER);
		sb.append(KEY_KASUS_INFEKSI).append(km.getJumlahInfeksi()).append(DELIMITER);
		sb.append(KEY_KASUS_LAIN).append(km.getJumlahLain()).append(DELIMITER);				
		// The timestamp is written as the parcel holds it; unlike KematianMaternalSMS, no current
		// time is stamped here.
		sb.append(KEY_TIMESTAMP).append(km.getTimestamp());
		
		return sb.toString();
	}

	@Override
	public LaporanKematianParcel buatData(String string) {
		try {
		if (string == null || !string.startsWith(HEADER_SMS)) return null;

		// remove header
		string = string.substring(HEADER_SMS.length());
		// split between DELIMITER
		String[] konten = string.split("\\;");
		
		if (konten == null ||konten.length <= 0) return null;
		
		LaporanKematianParcel parcel = new LaporanKematianParcel();
		// ok is set by the message ID, the work area or any of the four counts; w: and T: alone do
		// not make the text valid.
		boolean ok = false;
		
		for (String k : konten) {
			if (k.startsWith(KEY_MESSAGE_ID)) {
				parcel.setMessageID(k.substring(KEY_MESSAGE_ID.length()));
				ok = true;
			} else if (k.startsWith(KEY_WILAYAH_KERJA)) {
				parcel.setWilayahID(k.substring(KEY_WILAYAH_KERJA.length()));
				ok = true;
			} else if (k.startsWith(KEY_WAKTU)) {
				parcel.setWaktu(k.substring(KEY_WAKTU.length()));
			} else if (k.startsWith(KEY_KASUS_PERDARAHAN)) {
				// A non-numeric count throws here, and the outer catch turns that into null for
				// the whole message.
				parcel.setJumlahPerdarahan(Integer.parseInt(k.substring(KEY_KASUS_PERDARAHAN.length())));
				ok = true;
			} else if (k.startsWith(KEY_KASUS_EKLAMSI)) {
				parcel.setJumlahEklamsi(Integer.parseInt(k.substring(KEY_KASUS_EKLAMSI.length())));
				ok = true;
			} else if (k.startsWith(KEY_KASUS_INFEKSI)) {
				parcel.setJumlahInfeksi(Integer.parseInt(k.substring(KEY_KASUS_INFEKSI.length())));
				ok = true;
			} else if (k.startsWith(KEY_KASUS_LAIN)) {
				parcel.setJumlahLain(Integer.parseInt(k.substring(KEY_KASUS_LAIN.length())));
				ok = true;
			} else if (k.startsWith(KEY_TIMESTAMP)) {
				try {
					parcel.setTimestamp(Long.parseLong(k.substring(KEY_TIMESTAMP.length())));
				} catch (Exception e) {
	                // Only the timestamp has its own fallback, the current time in seconds.
	                parcel.setTimestamp((new Date().getTime()) / 1000L);
				}
			}
		}
		
		if (!ok) return null;
		
		parcel.setBaru(true);
		// Replaces the time parsed from w: with one derived from T: (seconds × 1000 as
		// milliseconds), so w: does not decide the parcel's time.
		parcel.setWaktu(new Date(parcel.getTimestamp() * 1000L));
		
		return parcel;
		} catch (Exception e) {
			return null;
		}
	}

}
