/*
 * Maps the core standard parcel types (user, form request, message wrapper) between Message.arg1
 * codes from Layanan and their Parcelable classes. It also gives the HTTP path, method and
 * kepentingan label for the user and form codes. Unknown codes give null and unknown parcels give
 * 0, so an aggregating converter moves on to the next one.
 */
package com.galvarel.android.rf.layanan;

import android.os.Message;
import android.os.Parcelable;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.model.rest.MessageWrapper;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;

public class ConverterStandarMaternalMessage implements ConverterTipeParcelMessageInet
{
	@Override
	public Class<? extends Parcelable> cariTipeParcel(Message m)
	{
		// The parcel type code is read from arg1 of the message.
		switch (m.arg1)
		{
			case Layanan.TIPEPARCEL_USERMODEL	: return UserModel.class;
			case Layanan.TIPEPARCEL_MINTAFORMJSON	: return MintaFormJsonModel.class;
			case Layanan.TIPEPARCEL_MESSAGE_WRAPPER	: return MessageWrapper.class;
		}
		
		return null;
	}

	@Override
	public int buatTipeParcel(Parcelable parcel) 
	{
		if (parcel instanceof UserModel)				return Layanan.TIPEPARCEL_USERMODEL;
		// MessageWrapper maps both ways but has no case in the HTTP methods below, so its code
		// yields null there.
		if (parcel instanceof MessageWrapper)			return Layanan.TIPEPARCEL_MESSAGE_WRAPPER;
		if (parcel instanceof MintaFormJsonModel)		return Layanan.TIPEPARCEL_MINTAFORMJSON;
		
		
		return 0;
	}

	@Override
	public String getHttpRequestUrl(int kode) 
	{
		switch (kode)
		{
			case Layanan.TIPEPARCEL_USERMODEL:	return "ws/usr/session";
			case Layanan.TIPEPARCEL_MINTAFORMJSON:	return "ws/ui/form/";
		}
		
		return null;
	}

	@Override
	public String getHttpRequestType(int kode) 
	{
		switch (kode)
		{
			// Both codes with requests use the same method.
			case Layanan.TIPEPARCEL_USERMODEL:	return "get";
			case Layanan.TIPEPARCEL_MINTAFORMJSON:	return "get";
		}
		
		return null;
	}

	@Override
	public String getHttpRequestKepentingan(int kode) 
	{
		switch (kode)
		{
			case Layanan.TIPEPARCEL_USERMODEL	: return "muatUser";
			case Layanan.TIPEPARCEL_MINTAFORMJSON	: return "mintaForm";
		}
		
		return null;
	}
}
