/*
 * Translates maternal-report parcel classes to and from integer codes carried in the Intent extra
 * "tipeParcelIntent". cariTipeParcel reads that extra and maps codes 1 to 5 to parcel classes.
 * buatTipeParcel goes the other way by instanceof checks, returning 0 for any other parcel. The
 * constants are the code values shared by both directions.
 */
package com.galvarel.android.rf.layanan;

import android.content.Intent;
import android.os.Parcelable;

import com.galvarel.android.core.service.ConverterTipeParcelIntent;
import com.galvarel.android.rf.data.SetupKonfigSMS;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.model.data.NotifikasiParcel;
import com.galvarel.android.rf.model.data.SetupKonfigParcel;
import com.galvarel.android.rf.model.data.SetupUserParcel;

public class ConverterTipeMaternalIntent implements ConverterTipeParcelIntent 
{
	public static final int							TIPEPARCEL_SETUP_SISTEM						=1;
	public static final int							TIPEPARCEL_USER_SETUP						=2;
	public static final int							TIPEPARCEL_NOTIFIKASI						=3;
	public static final int							TIPEPARCEL_KEMATIAN_MATERNAL				=4;
	public static final int							TIPEPARCEL_LAPORAN_KEMATIAN					=5;
	public static final int							TIPEPARCEL_HASIL_CARI_BUMIL					=6;
	public static final int							TIPEPARCEL_HASIL_REG_BUMIL					=7;
	public static final int							TIPEPARCEL_HASIL_REG_ANC					=8;
	public static final int							TIPEPARCEL_HASIL_ANC_KUNJUNGAN				=9;
	public static final int							TIPEPARCEL_HASIL_OUTCOME_PERSALINAN			=10;
	public static final int							TIPEPARCEL_HASIL_LAPOR_AMP					=11;

	@Override
	public Class<? extends Parcelable> cariTipeParcel(Intent i) 
	{
		Class<? extends Parcelable> parcelClass=null;
		
		// A missing extra defaults to 0, which matches no case, so the method returns null.
		int tipeParcel=i.getIntExtra("tipeParcelIntent", 0);
		
		switch (tipeParcel)
		{
			case TIPEPARCEL_SETUP_SISTEM					: parcelClass = SetupKonfigParcel.class; 			break;
			case TIPEPARCEL_USER_SETUP						: parcelClass = SetupUserParcel.class; 				break;
			case TIPEPARCEL_NOTIFIKASI						: parcelClass = NotifikasiParcel.class; 			break;
			case TIPEPARCEL_KEMATIAN_MATERNAL				: parcelClass = KematianMaternalParcel.class; 		break;
			case TIPEPARCEL_LAPORAN_KEMATIAN				: parcelClass = LaporanKematianParcel.class; 		break;
		}
		
		
		return parcelClass;
	}

	@Override
	public int buatTipeParcel(Parcelable parcel) 
	{
		// Checks run in order and the first instanceof match wins, which matters if one of these
		// classes extends another. For example, a SetupUserParcel returns 2 before any later check
		// is tried.
		if (parcel instanceof SetupUserParcel) 					return TIPEPARCEL_USER_SETUP;
		if (parcel instanceof SetupKonfigSMS)					return TIPEPARCEL_SETUP_SISTEM;
		if (parcel instanceof NotifikasiParcel)					return TIPEPARCEL_NOTIFIKASI;
		if (parcel instanceof KematianMaternalParcel)			return TIPEPARCEL_KEMATIAN_MATERNAL;
		if (parcel instanceof LaporanKematianParcel)			return TIPEPARCEL_LAPORAN_KEMATIAN;
		
		return 0;
	}
}
