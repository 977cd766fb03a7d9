/*
 * Concrete SMS receiver that gives ReceiverSms one PemuatPenerjemahGeneric, created with the
 * receiver and returned on every call. Its init sets up KonteksAppMaternal for the given context.
 */
package com.galvarel.android.rf;

import android.content.Context;

import com.galvarel.android.core.sms.PemuatPenerjemahStatis;
import com.galvarel.android.core.sms.ReceiverSms;
import com.galvarel.android.rf.sms.PemuatPenerjemahGeneric;

public class ReceiverSmsGeneric extends ReceiverSms {

	private PemuatPenerjemahStatis loader;

	public ReceiverSmsGeneric() {
		loader = new PemuatPenerjemahGeneric();
	}
	
	@Override
	protected void init(Context context) {
		// Sets the inherited app field to the KonteksAppMaternal instance for this context and
		// initialises it.
		app = KonteksAppMaternal.instance(context);
		app.init();
	}
	
	@Override
	protected PemuatPenerjemahStatis buatPemuatPenerjemahStatis() {
		return loader;
	}
	
}
