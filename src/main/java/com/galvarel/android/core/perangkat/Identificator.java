package com.galvarel.android.core.perangkat;

public interface Identificator
{
	/**
	 * Must be set before getInstance, which uses it without a check.
	 */
	void setEventIdentifikasi(EventIdentifikasi event);

	/**
	 * @param device objek <code>Komunikasi</code>
	 */
	void setDevice(Komunikasi device);

	/**
	 * Dipanggil sesudah komunikasi terbentuk, dan <code>setEventIdentifikasi</code>
	 * untuk mengirimkan perintah identifikasi pada device
	 */
	PerangkatMedik getInstance();
}
