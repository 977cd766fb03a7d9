/*
 * Routes messages sent to the parent RouterLayanan service to its internet driver, choosing the
 * driver call from message.what and reading parameters from the message's Bundle. setParentService
 * must run before handleMessage, because the driver is fetched through induk on every message.
 */
package com.galvarel.android.rf.layanan.extend;

import android.os.Bundle;
import android.os.Message;

import com.galvarel.android.core.konstanta.Layanan;
import com.galvarel.android.core.service.ServiceExtender;
import com.galvarel.android.rf.layanan.KoneksiDataInternetMaternal;
import com.galvarel.android.rf.layanan.RouterLayanan;

public class ExtendedServiceInternet implements ServiceExtender<RouterLayanan> {

	private RouterLayanan induk;

	@Override
	public void setParentService(RouterLayanan induk) {
		this.induk = induk;

	}

	@Override
	public void handleMessage(Message message) {
		Bundle data = message.getData();
		KoneksiDataInternetMaternal internet = induk.getDataDriver()
				.getDriverInternet();
		switch (message.what) {

		case Layanan.PESAN_RESET_ENDPOINT:
			// Endpoint reset and form requests are skipped when data is null; cookie and load
			// requests need only replyTo, the Messenger the driver answers to.
			if (data != null)
				internet.resetEndpoint(data
						.getString("PARAM_ENDPOINT"));
			break;
		case Layanan.PESAN_MINTA_COOKIE:
			internet.returnCookie(message.replyTo);
			break;
		case Layanan.PESAN_MUAT:
			internet.muat(message.replyTo);
			break;
		case Layanan.PESAN_MINTA_FORM:
			if (data != null)
				internet.mintaForm(data.getString("PARAM_FORM_ID"),
						data.getBoolean("PARAM_FORM_EDIT"),
						message.replyTo);
			break;
		default:
			break;
		}
	}

}
