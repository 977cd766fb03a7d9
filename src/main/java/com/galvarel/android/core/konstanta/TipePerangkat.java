/*
 * Gives each device type a fixed two-character code and turns a code back into its type. getKode
 * returns the code of a constant, and buatDariString compares the given text with every code in
 * declaration order, returning the first match or null.
 */
package com.galvarel.android.core.konstanta;

/**
 * Kode tipe perangkat
 */
public enum TipePerangkat {
	Timbangan("01"),
	PengukurPanjangTinggi("02"),
	PengukurTebalLemak("03"),
	PengukurTebalLingkar("04"),
	HbMeter("05"),
	USG("06"),
	TensiMeter("07"),
	SpO2("08"),
	ECG("09"),	
	Suhu("0A"),
	CO2("0B"),
	Campuran("F0"),
	TidakSpesifik("FF");

	

	public String getKode() {
		return kode;
	}

	private String kode;

	private TipePerangkat(String aKode) {
		kode = aKode;
	} 
	
	public static TipePerangkat buatDariString(String aTipePerangkat) {
		// The comparison is exact and case-sensitive: "0A" gives Suhu but "0a" gives null. equals
		// is called on the argument, so a null argument throws NullPointerException. All codes are
		// distinct, so order does not change the result.
		return  (aTipePerangkat.equals(Timbangan.kode))? Timbangan:
			(
				(aTipePerangkat.equals(PengukurPanjangTinggi.kode)) ? PengukurPanjangTinggi :
				(
					(aTipePerangkat.equals(PengukurTebalLemak.kode)) ? PengukurTebalLemak :
					(
						(aTipePerangkat.equals(PengukurTebalLingkar.kode)) ? PengukurTebalLingkar :
						(
							(aTipePerangkat.equals(HbMeter.kode)) ? HbMeter :
							(
								(aTipePerangkat.equals(USG.kode)) ? USG :
								(
										(aTipePerangkat.equals(TensiMeter.kode)) ? TensiMeter :
									(
										(aTipePerangkat.equals(SpO2.kode)) ? SpO2 :
										(
												(aTipePerangkat.equals(ECG.kode)) ? ECG :
											(
												(aTipePerangkat.equals(Suhu.kode)) ? Suhu :
												(
														(aTipePerangkat.equals(CO2.kode)) ? CO2 :
														(
																(aTipePerangkat.equals(Campuran.kode)) ? Campuran :
																(
																		(aTipePerangkat.equals(TidakSpesifik.kode)) ? TidakSpesifik :	null
																)
														)

												)
											)
										)
									)
								)
							)
						)
					)
				)
		);

	}

}
