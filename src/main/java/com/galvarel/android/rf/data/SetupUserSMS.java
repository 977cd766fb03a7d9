/*
 * Encodes a SetupUserParcel as an SMS body under its own header and decodes such a body back,
 * using the same semicolon-separated key:value layout and prefix dispatch as the konfig builder.
 * buatString emits the optional profile block, then identity, timestamp and application ID.
 * buatData accepts a wider set of keys, including SMSC and puskesmas fields that buatString never
 * writes, so those are filled only when a received body carries them. Writer and parser agree only
 * through the constants, which must stay in step.
 */
package com.galvarel.android.rf.data;

import com.galvarel.android.rf.model.data.SetupUserParcel;

public class SetupUserSMS implements Builder<SetupUserParcel> {
	
	public static final String SPLITTER_ARRAY = ":";
	public static final String DELIMITER = ";";
	
	/**
	 * Differs from the konfig header only in its last letters, so each builder's plain prefix
	 * check rejects the other's messages.
	 */
	public static final String HEADER_SMS = "RF2:SA!";
	public static final String KEY_MESSAGE_ID = "#:";
	public static final String KEY_USERID = "i:";
	public static final String KEY_NOMOR_HP = "h:";
	public static final String KEY_TIMESTAMP = "T:";
	public static final String KEY_NAMA_LENGKAP = "n:";
	public static final String KEY_HAK_AKSES = "A:";
	public static final String KEY_TIPE_USER = "t:";
	public static final String KEY_JABATAN_FUNGSIONAL = "j:";
	public static final String KEY_WILAYAH_KERJA = "k:";
	public static final String KEY_LEVEL_WILAYAH = "l:";
	public static final String KEY_LEVEL_APP_MINIMAL = "m:";
	public static final String KEY_LEVEL_APP_MAXIMAL = "M:";
	public static final String KEY_DAFTAR_SMSC = "G:";
	public static final String KEY_SMSC_DEFAULT = "D:";
	/**
	 * The added keys *, P and Q also start with characters no other key uses, which keeps prefix
	 * dispatch unambiguous. '*' is harmless in the split regex because only the delimiter is part
	 * of the pattern.
	 */
	public static final String KEY_APPLICATION_ID = "*:";
	
	public static final String KEY_ID_PUSKESMAS = "P:";
	public static final String KEY_NAMA_PUSKESMAS = "Q:";

	@Override
	public String buatString(SetupUserParcel km) {
		StringBuilder tulis = new StringBuilder();
		
	   	tulis.append(HEADER_SMS);
	   	// The profile block appears only when a message ID is set. Without it, the always-written
	   	// h: segment is what makes the body acceptable to buatData.
	   	if (km.getMessageID()!=null){
	   		tulis.append(KEY_MESSAGE_ID).append(km.getMessageID()).append(DELIMITER);
	   		tulis.append(KEY_JABATAN_FUNGSIONAL).append(km.getJabatan()).append(DELIMITER);
	   		tulis.append(KEY_NAMA_LENGKAP).append(km.getNamaLengkap()).append(DELIMITER);
	   		tulis.append(KEY_HAK_AKSES).append(km.getHakAkses()).append(DELIMITER);	   	   	   
	   		tulis.append(KEY_WILAYAH_KERJA).append(km.getWilayahKerja()).append(DELIMITER);	   	   
	   		tulis.append(KEY_LEVEL_WILAYAH).append(km.getLevelWilayah()).append(DELIMITER);	
	   		tulis.append(KEY_TIPE_USER).append(km.getJenisUser()).append(DELIMITER);	   	    	
	   		tulis.append(KEY_LEVEL_APP_MINIMAL).append(km.getLevelMinimal()).append(DELIMITER);	   
	   		tulis.append(KEY_LEVEL_APP_MAXIMAL).append(km.getLevelMaximal()).append(DELIMITER);
	   	}
	   	tulis.append(KEY_USERID).append(km.getUserID()).append(DELIMITER);
	   	tulis.append(KEY_NOMOR_HP).append(km.getNomor()).append(DELIMITER);	  	    	
	   	tulis.append(KEY_TIMESTAMP).append(km.getTimestamp()).append(DELIMITER);	
	   	// The application ID closes the body with a trailing semicolon. split drops that on
	   	// reading, so no empty segment reaches the loop.
	   	tulis.append(KEY_APPLICATION_ID).append(km.getApplicationID()).append(DELIMITER);	
	   	return tulis.toString();
	}

	@Override
	public SetupUserParcel buatData(String body) {
		if (body!=null && body.startsWith(HEADER_SMS)){			
			// Regex split on a literal semicolon. Example: RF2:SA!#:7;i:u;*:app; yields #:7, i:u
			// and *:app, and #:7 alone makes the parcel valid.
			String[] konten = body.substring(HEADER_SMS.length()).split("\\"+DELIMITER);
			if (konten!=null && konten.length>0){
				SetupUserParcel parcel = new SetupUserParcel();
				try {
					// Only message ID, phone, full name or jabatan set this flag. Segments such as
					// i:, T:, P: or *: alone leave it false and the method returns null. Unknown
					// keys are ignored, and a repeated key keeps the last value.
					boolean validkonten = false;
					for (String k : konten){
						if (k.startsWith(KEY_MESSAGE_ID)){
			    			parcel.setMessageID(k.substring(KEY_MESSAGE_ID.length()));
			    			validkonten=true;
			    		}
			    		else if (k.startsWith(KEY_USERID)){	    			
			    			parcel.setUserID(k.substring(KEY_USERID.length()));	    			
			    		}
			    		else if (k.startsWith(KEY_NOMOR_HP)){
			    			parcel.setNomor(k.substring(KEY_NOMOR_HP.length()));
			    			validkonten=true;
			    		}
			    		else if (k.startsWith(KEY_NAMA_LENGKAP)){
			    			parcel.setNamaLengkap(k.substring(KEY_NAMA_LENGKAP.length()));
			    			validkonten=true;
			    		}
			    		else if (k.startsWith(KEY_JABATAN_FUNGSIONAL)){
			    			parcel.setJabatan(Integer.parseInt(k.substring(KEY_JABATAN_FUNGSIONAL.length())));
			    			validkonten=true;
			    		}
			    		else if (k.startsWith(KEY_HAK_AKSES)){
			    			parcel.setHakAkses(Integer.parseInt(k.substring(KEY_HAK_AKSES.length())));
			    		}
			    		else if (k.startsWith(KEY_WILAYAH_KERJA)){
			    			parcel.setWilayahKerja(k.substring(KEY_WILAYAH_KERJA.length()));
			    		}
			    		else if (k.startsWith(KEY_LEVEL_WILAYAH)){
			    			parcel.setLevelWilayah(Integer.parseInt(k.substring(KEY_LEVEL_WILAYAH.length())));
			    		}
			    		else if (k.startsWith(KEY_TIPE_USER)){
			    			parcel.setJenisUser(Integer.parseInt(k.substring(KEY_TIPE_USER.length())));
			    		}
			    		else if (k.startsWith(KEY_LEVEL_APP_MINIMAL)){
			    			parcel.setLevelMinimal(Integer.parseInt(k.substring(KEY_LEVEL_APP_MINIMAL.length())));
			    		}
			    		else if (k.startsWith(KEY_LEVEL_APP_MAXIMAL)){
			    			parcel.setLevelMaximal(Integer.parseInt(k.substring(KEY_LEVEL_APP_MAXIMAL.length())));
			    		}
			    		else if (k.startsWith(KEY_TIMESTAMP)){
			    			parcel.setTimestamp(Long.parseLong(k.substring(KEY_TIMESTAMP.length())));
			    		}
			    		else if (k.startsWith(KEY_SMSC_DEFAULT)){
			    			parcel.setSMSC(k.substring(KEY_SMSC_DEFAULT.length()));
			    		}
			    		else if (k.startsWith(KEY_DAFTAR_SMSC)){
			    			// The SMSC list, default SMSC and puskesmas keys are decoded here even
			    			// though buatString produces none of them.
			    			parcel.setDaftarSmsc(k.substring(KEY_DAFTAR_SMSC.length()), SPLITTER_ARRAY);			    			
			    		}
			    		else if (k.startsWith(KEY_ID_PUSKESMAS)){
			    			parcel.setIdPuskesmas(k.substring(KEY_ID_PUSKESMAS.length()));
			    		}
			    		else if (k.startsWith(KEY_NAMA_PUSKESMAS)){
			    			parcel.setNamaPuskesmas(k.substring(KEY_NAMA_PUSKESMAS.length()));
			    		}
			    		else if (k.startsWith(KEY_APPLICATION_ID)){
			    			parcel.setApplicationID(k.substring(KEY_APPLICATION_ID.length()));
			    		}
					}
					if (validkonten){
			    		return parcel;
			    	}
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		// Reached for a null body, a different header, or a body with no segment that sets the
		// valid flag.
		return null;					
	}

}
