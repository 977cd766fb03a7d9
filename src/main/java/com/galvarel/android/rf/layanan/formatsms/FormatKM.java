/*
 * Turns a KematianMaternalParcel stored in the Bundle under "PARAM_PARCEL_DATA" into the outgoing
 * SMS text by handing it to KematianMaternalSMS.buatString.
 */
package com.galvarel.android.rf.layanan.formatsms;

import android.os.Bundle;
import android.util.Log;

import com.galvarel.android.rf.data.KematianMaternalSMS;
import com.galvarel.android.rf.layanan.FormatSmsHandler;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;

public class FormatKM  implements FormatSmsHandler{

	public FormatKM() {
	
	}
	
	@Override
	public String buatString(Bundle data) {
		// The class loader is set first so the Bundle can unparcel the custom type.
		data.setClassLoader(KematianMaternalParcel.class.getClassLoader());
		KematianMaternalParcel km = data.getParcelable("PARAM_PARCEL_DATA");
		Log.i("FormatKM", "Formatting Pesang KematianMaternalSMS sebelum dikrim");	
		return new KematianMaternalSMS().buatString(km);
	}

}
