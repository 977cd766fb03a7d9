/*
 * Builds and reads notification SMS text: the header RF2:IN! followed by type, code, message body
 * and timestamp as key-value fields separated by semicolons. Parsing fills a NotifikasiParcel from
 * whichever keyed segments appear.
 */
package com.galvarel.android.rf.data;

import com.galvarel.android.rf.model.data.NotifikasiParcel;

public class NotifikasiSMS implements Builder<NotifikasiParcel> {

	public static final String HEADER_SMS				= "RF2:IN!";
	
	public static final String DELIMITER				= ";";
	
	public static final String KEY_TIPE					= "t:";
	public static final String KEY_KODE		= "k:";
	public static final String KEY_ISI_PESAN		= "p:";
	public static final String KEY_TIMESTAMP	= "T:";

	@Override
	public String buatString(NotifikasiParcel km) {
		StringBuilder sb = new StringBuilder();

		// The delimiter goes before each field after the first, so the text ends without a
		// semicolon.
		sb.append(HEADER_SMS).append(KEY_TIPE).append(km.getTipe());
		sb.append(DELIMITER).append(KEY_KODE).append(km.getKode());
		sb.append(DELIMITER).append(KEY_ISI_PESAN).append(km.getIsiPesan());
		
		sb.append(DELIMITER).append(KEY_TIMESTAMP).append(km.getTimestamp());
		
		return sb.toString();
	}

	@Override
	public NotifikasiParcel buatData(String string) {
		try {
		if (string == null || !string.startsWith(HEADER_SMS)) return null;

		// remove header
		string = string.substring(HEADER_SMS.length());
		// split between DELIMITER
		String[] konten = string.split("\\;");
		
		if (konten == null ||konten.length <= 0) return null;
		
		NotifikasiParcel parcel = new NotifikasiParcel();
		// Only a t: segment makes the result non-null.
		boolean ok = false;
		
		for (String k : konten) {
			if (k.startsWith(KEY_TIPE)) {
				parcel.setTipe(k.substring(KEY_TIPE.length()));
				ok = true;
			} else if (k.startsWith(KEY_KODE)) {
				parcel.setKode(Integer.parseInt(k.substring(KEY_KODE.length())));
			} else if (k.startsWith(KEY_ISI_PESAN)) {
				// The body ends at its first semicolon, and any text after it is read as further
				// segments.
				parcel.setIsiPesan(k.substring(KEY_ISI_PESAN.length()));
			} else if (k.startsWith(KEY_TIMESTAMP)) {
				parcel.setTimestamp(Long.parseLong(k.substring(KEY_TIMESTAMP.length())));
			}
		}
		
		if (!ok) return null;
		
		return parcel;
		} catch (NumberFormatException e) {
			return null;
		}
	}
	

}
