/*
 * Converts a SetupKonfigParcel to an SMS body and back. buatString writes the header and then
 * key:value segments separated by semicolons. buatData checks the same header, splits the rest on
 * semicolons and sends each segment to a setter chosen by its key prefix. The two methods share
 * only the constants below, so any change to a key or separator must suit both directions. A value
 * that contains a semicolon would be cut into two segments when it is read back.
 */
package com.galvarel.android.rf.data;

import com.galvarel.android.rf.model.data.SetupKonfigParcel;

public class SetupKonfigSMS implements Builder<SetupKonfigParcel> {
	
	/**
	 * Separates the SMSC entries inside the G: segment. It is the same character that ends every
	 * key, so the list is read by stripping the two-character key first and passing the rest on
	 * whole.
	 */
	public static final String SPLITTER_ARRAY = ":";
	public static final String DELIMITER = ";";
	
	/**
	 * Every body must start with this exact, case-sensitive prefix. buatData returns null for
	 * anything else and strips the prefix before splitting.
	 */
	public static final String HEADER_SMS = "RF2:SK!";
	/**
	 * Each key is two characters, and no two keys share a first character (T and t, M and m differ
	 * only in case). So the order of the else-if chain in buatData never lets one key shadow
	 * another.
	 */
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

	@Override
	public String buatString(SetupKonfigParcel km) {
		StringBuilder tulis = new StringBuilder();
		
	   	tulis.append(HEADER_SMS);
	   	// Profile fields are written only when a message ID exists. Without it the body still
	   	// carries h:, which is enough for buatData to accept it. A null String value is appended
	   	// as the text null.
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
	   	
	   	tulis.append(KEY_SMSC_DEFAULT).append(km.getSMSC()).append(DELIMITER);	
	   	// Written last with no trailing delimiter, using ':' as the separator handed to the parcel
	   	// for its entries.
	   	tulis.append(KEY_DAFTAR_SMSC).append(km.getDaftarSmscString(SPLITTER_ARRAY));
	   	
	   	return tulis.toString();
	}

	@Override
	public SetupKonfigParcel buatData(String body) {
		// A null body, or one with another header such as the user-setup one, falls through to the
		// final return null.
		if (body!=null && body.startsWith(HEADER_SMS)){			
			// split takes a regex, hence the escaped semicolon, and trailing empty segments are
			// dropped. Example: RF2:SK!h:081;T:5;G:a:b gives h:081, T:5 and G:a:b, and h:081 makes
			// the parcel valid.
			String[] konten = body.substring(HEADER_SMS.length()).split("\\"+DELIMITER);
			if (konten!=null && konten.length>0){
				SetupKonfigParcel parcel = new SetupKonfigParcel();
				try {
					// Set only by a message ID, phone, full name or jabatan segment. A body with
					// just i:, T:, D: or G: segments, or an empty one, yields null. Unknown
					// segments are skipped, and a repeated key overwrites the earlier value.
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
			    			parcel.setDaftarSmsc(k.substring(KEY_DAFTAR_SMSC.length()), SPLITTER_ARRAY);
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
		return null;					
	}

}
