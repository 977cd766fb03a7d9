package com.galvarel.android.core.konstanta;

/**
 * Konstanta yang berhubungan dengan manajemen SMS
 */

public class SMS {
	/**
	 * Prioritas dari receiver SMS yang paling tinggi dalam AndroidManifest,
	 * supaya receiver ini bisa mendahului proses/activity lain
	 */
	public static final int PRIORITAS_PENERIMA_SMS_TERTINGGI = Integer.MAX_VALUE;

	/**
	 * Equals the platform's SMS received broadcast action, so a receiver filtering on it gets
	 * incoming SMS.
	 */
	public static final String AKSI_TERIMA_SMS = "android.provider.Telephony.SMS_RECEIVED";
	public static final String AKSI_BROADCAST_DARI_SERVICE = "com.galvarel.sms.broadcast.DARI_SERVICE";


	public static final String SENT = "SENT";
	public static final String DELIVERED = "DELIVERED";
}
