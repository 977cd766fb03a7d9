/*
 * Holds one received SMS, filled by one of two factories with no setters. The cursor path also
 * fills id. The broadcast path leaves id null and joins the body parts, so a caller can't rely on
 * getId unless the message came from the provider.
 */
package com.galvarel.android.core.sms;

import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Satu SMS masuk: dari baris penyedia SMS (kotak masuk), atau dari PDU siaran SMS_RECEIVED.
 */
public class SmsMasuk {
	private String id;
	private String pengirim;
	private String pesan;
	private long waktu;

	/**
	 * Reads the row the cursor already points at, so the caller must position it.
	 * getColumnIndexOrThrow throws IllegalArgumentException if a PengelolaSMS.FieldSMS column is
	 * missing from the projection.
	 */
	public static SmsMasuk buatDariCursor(Cursor c) {
		SmsMasuk sms = new SmsMasuk();
		sms.id = c.getString(c.getColumnIndexOrThrow(PengelolaSMS.FieldSMS.Id.toString()));
		sms.pengirim = c.getString(c.getColumnIndexOrThrow(PengelolaSMS.FieldSMS.Address.toString()));
		sms.pesan = c.getString(c.getColumnIndexOrThrow(PengelolaSMS.FieldSMS.Body.toString()));
		sms.waktu = c.getLong(c.getColumnIndexOrThrow(PengelolaSMS.FieldSMS.Date.toString()));
		return sms;
	}

	/** Bagian-bagian SMS panjang dalam satu siaran digabung; null bila siaran tidak membawa PDU. */
	public static SmsMasuk buatDariIntent(Intent intent) {
		SmsMessage[] bagian = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		// A broadcast with no messages, or a null first part, yields null, and ReceiverSms then
		// ignores the broadcast.
		if (bagian == null || bagian.length == 0 || bagian[0] == null)
			return null;
		SmsMasuk sms = new SmsMasuk();
		StringBuilder sb = new StringBuilder();
		for (SmsMessage m : bagian)
			sb.append(m.getMessageBody());
		// Sender and time come from the first part only, while the body joins every part in array
		// order, so a three-part message becomes one string.
		sms.pengirim = bagian[0].getOriginatingAddress();
		sms.waktu = bagian[0].getTimestampMillis();
		sms.pesan = sb.toString();
		return sms;
	}

	public String getId() {
		return id;
	}

	public String getPengirim() {
		return pengirim;
	}

	public String getPesan() {
		return pesan;
	}

	public long getWaktu() {
		return waktu;
	}
}
