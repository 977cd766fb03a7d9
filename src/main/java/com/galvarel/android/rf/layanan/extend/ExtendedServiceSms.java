/*
 * Forwards inbox-acquisition and send-SMS messages from the parent RouterLayanan to its SMS
 * driver; setParentService must be called first because every case reaches the driver through
 * induk.
 */
package com.galvarel.android.rf.layanan.extend;

import android.os.Message;

import com.galvarel.android.core.service.ServiceExtender;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.layanan.RouterLayanan;

public class ExtendedServiceSms implements ServiceExtender<RouterLayanan> {

	private RouterLayanan induk;
	
	@Override
	public void setParentService(RouterLayanan induk) {
		this.induk = induk;

	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case KoneksiDataSmsMaternal.PESAN_AKUISISI_INBOX:
			induk.getDataDriver().getDriverSms().akuisisiInbox();
			break;
		case KoneksiDataSmsMaternal.PESAN_KIRIM_SMS:
			// The text to send is read from the "string" key of the message's Bundle.
			induk.getDataDriver().getDriverSms().kirimSms(message.getData().getString("string"));
			break;
		default:
			break;
		}
	}

}
