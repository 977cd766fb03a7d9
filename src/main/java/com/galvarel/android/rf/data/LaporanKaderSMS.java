/*
 * Encodes a cadre report as positional SMS fields after the header RF2:KD; and parses it back by
 * index into a LaporanKaderParcel. The fields are message ID, time, cadre name, number and
 * message.
 */
package com.galvarel.android.rf.data;

import com.galvarel.android.rf.model.data.LaporanKaderParcel;

import java.util.Date;

public class LaporanKaderSMS implements Builder<LaporanKaderParcel> {
	
	public final static String HEADER_SMS = "RF2:KD;";
	
	@Override
	public String buatString(LaporanKaderParcel km) {
		StringBuilder sb = new StringBuilder();
		
		// The header ends in the delimiter, so the message ID is field 0.
		sb.append(HEADER_SMS);
		if (km.getMessageID() != null) {
			sb.append(km.getMessageID());
		}
		// Field 1, the time, is always written empty, as in RF2:KD;ID;;nama;nomor;pesan; so a
		// message built here parses with the current time as its timestamp.
		sb.append(DELIMITER);
		sb.append(DELIMITER);
		sb.append(km.getKader()).append(DELIMITER);
		sb.append(km.getNomor()).append(DELIMITER);
		sb.append(km.getPesan()).append(DELIMITER);
		
		return sb.toString();
	}

	@Override
	public LaporanKaderParcel buatData(String string) {
		try {
		if (string == null || !string.startsWith(HEADER_SMS)) return null;
		
		// remove header
		string = string.substring(HEADER_SMS.length());
		// split between DELIMITER
		String[] konten = string.split("\\;");
		
		// split drops trailing empty fields, so the message field must be non-empty: an empty
		// pesan leaves four fields and null is returned. Any other exception also yields null.
		if (konten == null ||konten.length < 5) return null;
		
		LaporanKaderParcel parcel = new LaporanKaderParcel();

			parcel.setMessageID(konten[POSISI_MESSAGE_ID]);
			try {
				parcel.setTimestamp(Long.parseLong(konten[POSISI_WAKTU]));
			} catch (Exception e) {
                parcel.setTimestamp((new Date().getTime()) / 1000L);
			}
			parcel.setKader(konten[POSISI_NAMA_KADER]);
			parcel.setNomor(konten[POSISI_NOMOR_KADER]);
			parcel.setPesan(konten[POSISI_PESAN]);

		parcel.setBaru(true);
		return parcel;
		} catch (Exception e) {
			return null;
		}
	}
	
	/* Posisi konten SMS */
	public final static String DELIMITER			= ";";
	/**
	 * These are indexes into the array split after the header; a semicolon inside any value shifts
	 * every later field.
	 */
	public final static int POSISI_MESSAGE_ID 		= 0;
	public final static int POSISI_WAKTU			= 1;
	public final static int POSISI_NAMA_KADER		= 2;
	public final static int POSISI_NOMOR_KADER		= 3;
	public final static int POSISI_PESAN			= 4;

}
