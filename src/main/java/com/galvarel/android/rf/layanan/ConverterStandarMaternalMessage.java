package com.galvarel.android.rf.layanan;

import android.os.Message;
import android.os.Parcelable;

import com.galvarel.android.core.model.rest.MessageWrapper;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;

public class ConverterStandarMaternalMessage implements ConverterTipeParcelMassageInet
{
	@Override
	public Class<? extends Parcelable> cariTipeParcel(Message m)
	{
		// Codes 1 to 3 are also mapped by ConverterTipeMaternalMessage. Which class comes back
		// depends on the converters' order in the aggregate.
		switch (m.arg1)
		{
			case 1							: return UserModel.class;
			case 2							: return MintaFormJsonModel.class;
			case 3							: return MessageWrapper.class;
		}
		
		return null;
	}

	@Override
	public int buatTipeParcel(Parcelable parcel) 
	{
		if (parcel instanceof UserModel)				return 1;
		if (parcel instanceof MessageWrapper)			return 3;
		if (parcel instanceof MintaFormJsonModel)		return 2;
		
		
		return 0;
	}

	@Override
	public String getHttpRequestUrl(int kode) 
	{
		// Only codes 1 and 2 have an HTTP request. Code 3 returns null so the aggregate keeps
		// asking.
		switch (kode)
		{
			case 1:			    return "ws/usr/session";
			case 2:				return "ws/ui/form/";
		}
		
		return null;
	}

	@Override
	public String getHttpRequestType(int kode) 
	{
		switch (kode)
		{
			case 1:		        return "get";
			case 2:				return "get";
		}
		
		return null;
	}

	@Override
	public String getHttpRequestKepentingan(int kode) 
	{
		switch (kode)
		{
			case 1							: return "muatUser";
			case 2							: return "mintaForm";
		}
		
		return null;
	}
}
