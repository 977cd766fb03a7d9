/*
 * Product types with codes "01" to "03"; buatDariString returns the matching constant, null for
 * other text, and throws on null.
 */
package com.galvarel.android.core.konstanta;

public enum TipeProduk {
	Nutrino("01"),GIA("02"),VitalSign("03");
	
	private String kode;

	public String getKode() {
		return kode;
	}
	
	private TipeProduk(String aKode) {
		kode=aKode;
	} 
	
	public static TipeProduk buatDariString(String aTipeProduk) {
		return  (aTipeProduk.equals(Nutrino.kode))? Nutrino:
			(aTipeProduk.equals(GIA.kode)) ? GIA :
				(aTipeProduk.equals(VitalSign.kode)) ? VitalSign :	null;

	}
}
