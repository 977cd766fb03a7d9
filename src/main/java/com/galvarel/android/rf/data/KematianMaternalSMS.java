/*
 * Encodes a maternal death record as compact SMS text and parses such text back into a
 * KematianMaternalParcel. The text is the header RF2:KM! followed by fields, each a two-character
 * key, its value and a semicolon; the last field has no semicolon. Encoding leaves out the message
 * ID and reporter when the ID is null, and leaves out optional fields that are null or empty.
 * Parsing matches each segment by key prefix, in any order, and ignores unknown segments.
 */
package com.galvarel.android.rf.data;

import android.util.Log;

import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;

import java.util.Date;

public class KematianMaternalSMS implements Builder<KematianMaternalParcel> {
	
	public final static String HEADER_SMS = "RF2:KM!";
	
	/**
	 * Several keys differ only by case (N:/n:, A:/a:, S:/s:, T:/t:, M:/m:, C:/c:, P:/p:), so
	 * matching must stay case-sensitive. Values must not contain the delimiter, because parsing
	 * splits on every semicolon.
	 */
	public final static String DELIMITER   = ";";
    public final static String KEY_MESSAGE_ID  = "#:";
    public final static String KEY_PELAPOR      = "P:";
    public final static String KEY_NIK  			= "N:";
    public final static String KEY_NAMA 		= "n:";
    public final static String KEY_UMUR			= "U:";
    public final static String KEY_ALAMAT  		= "a:";
    public final static String KEY_KEHAMILAN	= "H:";
    public final static String KEY_SEBAB_KEMATIAN ="S:";
    public final static String KEY_KAB_ASAL		= "A:";				// Kab. Asal
    public final static String KEY_KAB_TEMPAT_MENIGGAL 	= "K:";		// Kab. Tempat Meninggal
    public final static String KEY_TEMPAT_KEJADIAN		= "t:";
    public final static String KEY_NAMA_TEMPAT_KEJADIAN = "v:";
    public final static String KEY_TANGGAL_MENIGGAL		= "M:";
    public final static String KEY_KODE 		= "c:";
    public final static String KEY_DX_UTAMA    = "p:";
    public final static String KEY_DX_AKHIR 	= "C:";
    public final static String KEY_INSTITUSI 	= "I:";
	public final static String KEY_TIMESTAMP	= "T:";
	public final static String KEY_MASA_KEMATIAN	= "m:";
	public final static String KEY_STATUS_DATA		= "s:";
    
    
	@Override
	public String buatString(KematianMaternalParcel km) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(HEADER_SMS);			
		
		// Message ID and reporter travel together: a record without an ID carries neither, and the
		// text starts with N:.
		if (km.getMessageID() != null) {
            sb.append(KEY_MESSAGE_ID).append(km.getMessageID()).append(DELIMITER);
            sb.append(KEY_PELAPOR).append(km.getPelapor()).append(DELIMITER);
		}
		
		sb.append(KEY_NIK).append(km.getNIK()).append(DELIMITER);
		sb.append(KEY_NAMA).append(km.getNama()).append(DELIMITER);
		sb.append(KEY_UMUR).append(km.getUmur()).append(DELIMITER);
		sb.append(KEY_ALAMAT).append(km.getAlamat()).append(DELIMITER);
		sb.append(KEY_KEHAMILAN).append(km.getKehamilan()).append(DELIMITER);
		sb.append(KEY_SEBAB_KEMATIAN).append(km.getSebabKematian()).append(DELIMITER);
		
		sb.append(KEY_KAB_ASAL).append(km.getKabupatenAsal()).append(DELIMITER);
		// The district of the place of death, like the diagnoses, only when it is set.
		if (!Utils.isNullAtauKosong(km.getKabTempatMeninggal()))
			sb.append(KEY_KAB_TEMPAT_MENIGGAL).append(km.getKabTempatMeninggal()).append(DELIMITER);
		sb.append(KEY_TEMPAT_KEJADIAN).append(km.getTempatKejadian()).append(DELIMITER);
		sb.append(KEY_NAMA_TEMPAT_KEJADIAN).append(km.getNamaTempatKejadian()).append(DELIMITER);
		sb.append(KEY_TANGGAL_MENIGGAL).append(km.getTanggalMeninggalString()).append(DELIMITER);

		sb.append(KEY_KODE).append(km.getKode()).append(DELIMITER);
        if (!Utils.isNullAtauKosong(km.getDxUtama())) {
        sb.append(KEY_DX_UTAMA).append(km.getDxUtama()).append(DELIMITER);
        }

        if (!Utils.isNullAtauKosong(km.getDxAkhir())) {
        sb.append(KEY_DX_AKHIR).append(km.getDxAkhir()).append(DELIMITER);
        }

        // The institution is sent as one letter: 0 becomes D, and any other value becomes P.
        sb.append(KEY_INSTITUSI).append((km.getInstitusi() == 0) ? 'D' : 'P').append(DELIMITER);
        // As a side effect, stamps the parcel itself with the current Unix time in seconds,
        // replacing any earlier timestamp.
        km.setTimestamp((new Date().getTime() / 1000L));
        sb.append(KEY_TIMESTAMP).append(km.getTimestamp()).append(DELIMITER);
        // The last field gets no trailing delimiter.
        sb.append(KEY_MASA_KEMATIAN).append(km.getMasaTerjadiKematian());

		return sb.toString();
	}

	@Override
	public KematianMaternalParcel buatData(String string) {
		// Null input or text with a different header returns null. Null is also the result when no
		// identifying field is found.
		if (string == null || !string.startsWith(HEADER_SMS)) return null;

        Log.e("SMS", string);

		// remove header
		string = string.substring(HEADER_SMS.length());
		// split between DELIMITER
		String[] konten = string.split("\\;");
		
		// An empty body splits into one empty segment, which matches no key, so ok stays false and
		// null is returned.
		if (konten == null ||konten.length <= 0) return null;
		
		KematianMaternalParcel parcel = new KematianMaternalParcel();
		// ok becomes true only when a message ID, NIK or name segment is present; other fields
		// alone do not make the text acceptable.
		boolean ok = false;
		
		for (String k : konten) {
			if (k.startsWith(KEY_MESSAGE_ID)) {
				parcel.setMessageID(k.substring(KEY_MESSAGE_ID.length()));
				ok = true;
			} else if (k.startsWith(KEY_PELAPOR)) {
				parcel.setPelapor(k.substring(KEY_PELAPOR.length()));
			} else if (k.startsWith(KEY_NIK)) {
				parcel.setNIK(k.substring(KEY_NIK.length()));
				ok = true;
			} else if (k.startsWith(KEY_NAMA)) {
				parcel.setNama(k.substring(KEY_NAMA.length()));
				ok = true;
			} else if (k.startsWith(KEY_UMUR)) {
				// U: and H: are parsed without a guard, so a non-numeric value throws
				// NumberFormatException out of buatData.
				parcel.setUmur(Integer.parseInt(k.substring(KEY_UMUR.length())));
			} else if (k.startsWith(KEY_ALAMAT)) {
				parcel.setAlamat(k.substring(KEY_ALAMAT.length()));
			} else if (k.startsWith(KEY_KEHAMILAN)) {
				parcel.setKehamilan(Integer.parseInt(k.substring(KEY_KEHAMILAN.length())));
			} else if (k.startsWith(KEY_SEBAB_KEMATIAN)) {
				parcel.setSebabKematian(k.substring(KEY_SEBAB_KEMATIAN.length()));
            } else if (k.startsWith(KEY_DX_UTAMA)) {
                parcel.setDxUtama(k.substring(KEY_DX_UTAMA.length()));
            } else if (k.startsWith(KEY_DX_AKHIR)) {
                parcel.setDxAkhir(k.substring(KEY_DX_AKHIR.length()));
			} else if (k.startsWith(KEY_KAB_ASAL)) {
				parcel.setKabupatenAsal(k.substring(KEY_KAB_ASAL.length()));
			} else if (k.startsWith(KEY_KAB_TEMPAT_MENIGGAL)) {
				parcel.setKabTempatMeninggal(k.substring(KEY_KAB_TEMPAT_MENIGGAL.length()));
			} else if (k.startsWith(KEY_TEMPAT_KEJADIAN)) {
				parcel.setTempatKejadian(k.substring(KEY_TEMPAT_KEJADIAN.length()));
			} else if (k.startsWith(KEY_NAMA_TEMPAT_KEJADIAN)) {
				parcel.setNamaTempatKejadian(k.substring(KEY_NAMA_TEMPAT_KEJADIAN.length()));
			} else if (k.startsWith(KEY_TANGGAL_MENIGGAL)) {
				parcel.setTanggalMeninggal(k.substring(KEY_TANGGAL_MENIGGAL.length()));
			} else if (k.startsWith(KEY_KODE)) {
				parcel.setKode(k.substring(KEY_KODE.length()));
			} else if (k.startsWith(KEY_TIMESTAMP)) {
				// A malformed T: value falls back to the current time in seconds.
				try {
					parcel.setTimestamp(Long.parseLong(k.substring(KEY_TIMESTAMP.length())));
				} catch (Exception e) {
	                parcel.setTimestamp((new Date().getTime()) / 1000L);
				}
			} else if (k.startsWith(KEY_MASA_KEMATIAN)) {
				try {
					parcel.setMasaTerjadiKematian(Integer.parseInt(k.substring(KEY_MASA_KEMATIAN.length())));
				} catch (Exception e) {
					// -1 marks a masa value that is not a number.
					parcel.setMasaTerjadiKematian(-1);
				}
			} else if (k.startsWith(KEY_STATUS_DATA)) {
				parcel.setStatusData(k.substring(KEY_STATUS_DATA.length()));
			}
		}
		
		if (!ok) return null;

		parcel.setBaru(true);
		// dibuat is derived from the timestamp: seconds × 1000 gives the milliseconds Date
		// expects, so 1,000 s becomes 1,000,000 ms.
		parcel.setDibuat(new Date(parcel.getTimestamp() * 1000L));

		return parcel;
	}

}
