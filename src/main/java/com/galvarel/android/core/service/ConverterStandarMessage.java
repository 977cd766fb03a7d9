/*
 * Maps the Parcelable model types carried in a Message to integer codes and back. A sender stamps
 * the code into Message.arg1, and a receiver reads it to learn which class to unparcel.
 */
package com.galvarel.android.core.service;

import android.os.Message;
import android.os.Parcelable;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.model.rest.MessageWrapper;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;

public class ConverterStandarMessage implements ConverterTipeParcelMessage {

	@Override
	public Class<? extends Parcelable> cariTipeParcel(Message m) {
		Class<? extends Parcelable> c = null;
		// An arg1 that matches none of the three codes leaves c null, so callers must be ready for
		// a null class.
		switch(m.arg1)
		{
		case Layanan.TIPEPARCEL_USERMODEL :
			c = UserModel.class;
			break;
		case Layanan.TIPEPARCEL_MINTAFORMJSON :
			c = MintaFormJsonModel.class;
			break;
		case Layanan.TIPEPARCEL_MESSAGE_WRAPPER :
			c = MessageWrapper.class;
			break;
		}
		return c;
	}

	@Override
	public int buatTipeParcel(Parcelable parcel) {
		// Checks run in this order and the first instanceof match wins; any other type, or a null
		// parcel, falls through to 0.
		if(parcel instanceof UserModel)
			return Layanan.TIPEPARCEL_USERMODEL;
		else if(parcel instanceof MessageWrapper)
			return Layanan.TIPEPARCEL_MESSAGE_WRAPPER;
		else if(parcel instanceof MintaFormJsonModel)
			return Layanan.TIPEPARCEL_MINTAFORMJSON;
		
		return 0;
	}

}
