/*
 * Combines several message-parcel converters into one, loading each by class name from
 * KoneksiDataInternetMaternal.DAFTAR_CONVERTER_TIPE_PARCEL when it is constructed. Every lookup
 * asks the loaded converters in list order and returns the first answer that is not null (or not 0
 * for type codes). An earlier converter therefore wins when two claim the same code or parcel, and
 * null or 0 means no converter matched. Names that fail to load are logged and left out of the
 * list.
 */
package com.galvarel.android.rf.layanan;

import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.galvarel.android.core.utils.Utils;

import java.util.ArrayList;

class ConverterAgregat implements ConverterTipeParcelMessageInet 
{
	private ArrayList<ConverterTipeParcelMessageInet> agregat;
	
	public ConverterAgregat()
	{
		muatAgregat();
	}
	
	private void muatAgregat()
	{
		agregat=new ArrayList<ConverterTipeParcelMessageInet>();
		
		// List order decides lookup priority, so the order of names here is the order converters
		// are asked.
		for (String clz : KoneksiDataInternetMaternal.DAFTAR_CONVERTER_TIPE_PARCEL)
		{
			ConverterTipeParcelMessageInet converter=Utils.loadObject(clz, ConverterTipeParcelMessageInet.class);
			// A null from loadObject is only logged, so a bad name shrinks the list instead of
			// stopping construction.
			if (converter!=null)
			{
				agregat.add(converter);
				Log.i("MuatConverterParcel", "++ "+converter.getClass().getName()+" Loaded");
			}
			else
			{
				Log.e("MuatConverterParcel", "++ "+clz+" GAGAL");
			}
		}
	}
	
	@Override
	public Class<? extends Parcelable> cariTipeParcel(Message m) 
	{
		for (ConverterTipeParcelMessageInet converter : agregat)
		{
			Class<? extends Parcelable> hasil=converter.cariTipeParcel(m);
			
			if (hasil!=null)
				return hasil;
		}
		
		return null;
	}

	@Override
	public int buatTipeParcel(Parcelable parcel) 
	{
		
		for (ConverterTipeParcelMessageInet converter : agregat)
		{
			int hasil=converter.buatTipeParcel(parcel);
			
			// 0 is the shared "not mine" value, so a converter that maps a parcel to 0 can never
			// win here.
			if (hasil!=0)
				return hasil;
		}
		
		return 0;
	}

	@Override
	public String getHttpRequestUrl(int kode) 
	{
		for (ConverterTipeParcelMessageInet converter : agregat)
		{
			String hasil=converter.getHttpRequestUrl(kode);
			
			if (hasil!=null)
				return hasil;
		}
		
		return null;
	}

	@Override
	public String getHttpRequestType(int kode) 
	{
		for (ConverterTipeParcelMessageInet converter : agregat)
		{
			String hasil=converter.getHttpRequestType(kode);
			
			if (hasil!=null)
				return hasil;
		}
		
		return null;
	}

	@Override
	public String getHttpRequestKepentingan(int kode) 
	{
		for (ConverterTipeParcelMessageInet converter : agregat)
		{
			String hasil=converter.getHttpRequestKepentingan(kode);
			
			if (hasil!=null)
				return hasil;
		}
		
		return null;
	}

}
