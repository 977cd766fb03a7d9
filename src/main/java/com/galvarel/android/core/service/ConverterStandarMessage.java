package com.galvarel.android.core.service;

import android.os.Message;
import android.os.Parcelable;

import com.galvarel.android.core.model.rest.MessageWrapper;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;

public class ConverterStandarMessage implements ConverterTipeParcelMessage {

	@Override
	public Class<? extends Parcelable> cariTipeParcel(Message m) {
		Class<? extends Parcelable> c = null;
		switch(m.arg1)
		{
		case 1 :
			c = UserModel.class;
			break;
		case 2 :
			c = MintaFormJsonModel.class;
			break;
		case 3 :
			c = MessageWrapper.class;
			break;
		}
		return c;
	}

	@Override
	public int buatTipeParcel(Parcelable parcel) {
		if(parcel instanceof UserModel)
			return 1;
		else if(parcel instanceof MessageWrapper)
			return 3;
		else if(parcel instanceof MintaFormJsonModel)
			return 2;
		
		return 0;
	}

}
