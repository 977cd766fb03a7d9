/*
 * Translates maternal-report parcel classes to and from type codes carried in Message.arg1, and
 * supplies HTTP details for the maternal death parcel. That parcel uses
 * RouterLayanan.TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL as its code instead of a local constant.
 * Only that code has a URL ("rfk/ws/maternal/km"), method "post" and kepentingan "km". Every other
 * code gives null from the three HTTP methods, and unknown codes or parcels give null or 0, so an
 * aggregating converter falls through to the next converter.
 */
package com.galvarel.android.rf.layanan;

import android.os.Message;
import android.os.Parcelable;

import com.galvarel.android.rf.data.SetupKonfigSMS;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.model.data.NotifikasiParcel;
import com.galvarel.android.rf.model.data.SetupKonfigParcel;
import com.galvarel.android.rf.model.data.SetupUserParcel;

public class ConverterTipeMaternalMessage implements ConverterTipeParcelMessageInet
{
	public static final int							TIPEPARCEL_SETUP_SISTEM						=1;
	public static final int							TIPEPARCEL_USER_SETUP						=2;
	public static final int							TIPEPARCEL_NOTIFIKASI						=3;
	public static final int							TIPEPARCEL_LAPORAN_KEMATIAN					=5;
	public static final int							TIPEPARCEL_HASIL_CARI_BUMIL					=6;
	public static final int							TIPEPARCEL_HASIL_REG_BUMIL					=7;
	public static final int							TIPEPARCEL_HASIL_REG_ANC					=8;
	public static final int							TIPEPARCEL_HASIL_ANC_KUNJUNGAN				=9;
	public static final int							TIPEPARCEL_HASIL_OUTCOME_PERSALINAN			=10;
	public static final int							TIPEPARCEL_HASIL_LAPOR_AMP					=11;

	/**
	 * Relative request path returned by getHttpRequestUrl for the maternal death code.
	 */
	public static final String						URL_KEMATIAN_MATERNAL						="rfk/ws/maternal/km";
	
	@Override
	public Class<? extends Parcelable> cariTipeParcel(Message m) 
	{
		Class<? extends Parcelable> parcelClass=null;
		
		// Codes with no case, including 0, leave parcelClass null.
		switch (m.arg1)
		{
			case TIPEPARCEL_SETUP_SISTEM					: parcelClass = SetupKonfigParcel.class; 			break;
			case TIPEPARCEL_USER_SETUP						: parcelClass = SetupUserParcel.class; 				break;
			case TIPEPARCEL_NOTIFIKASI						: parcelClass = NotifikasiParcel.class; 			break;
			case TIPEPARCEL_LAPORAN_KEMATIAN				: parcelClass = LaporanKematianParcel.class; 		break;
			// Java rejects duplicate case labels, so this RouterLayanan constant must differ from
			// the local codes in this switch or the class will not compile.
			case RouterLayanan.TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL	: parcelClass = KematianMaternalParcel.class; 		break;
		}
		
		
		return parcelClass;
	}

	@Override
	public int buatTipeParcel(Parcelable parcel) 
	{
		if (parcel instanceof SetupUserParcel) 					return TIPEPARCEL_USER_SETUP;
		if (parcel instanceof SetupKonfigSMS)					return TIPEPARCEL_SETUP_SISTEM;
		if (parcel instanceof NotifikasiParcel)					return TIPEPARCEL_NOTIFIKASI;
		// Returns the same RouterLayanan code that cariTipeParcel decodes back to
		// KematianMaternalParcel, so the code round-trips.
		if (parcel instanceof KematianMaternalParcel)			return RouterLayanan.TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL;
		if (parcel instanceof LaporanKematianParcel)			return TIPEPARCEL_LAPORAN_KEMATIAN;
		
		return 0;
	}


	@Override
	public String getHttpRequestUrl(int kode) 
	{
		switch (kode)
		{
			// The same code selects all three HTTP values, so URL, method and kepentingan stay
			// consistent for one request.
			case RouterLayanan.TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL	: return URL_KEMATIAN_MATERNAL;
		}
		
		return null;
	}


	@Override
	public String getHttpRequestType(int kode) 
	{
		switch (kode)
		{
			case RouterLayanan.TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL	: return "post";
		}
		
		return null;
	}


	@Override
	public String getHttpRequestKepentingan(int kode) 
	{
		switch (kode)
		{
			case RouterLayanan.TIPE_CONVERTER_KEMATIAN_MATERNAL_PARCEL	: return "km";
		}
		
		return null;
	}

	
}
