/*
 * Callbacks for a dropped link and for a failed connection attempt.
 */
package com.galvarel.android.core.perangkat;

public interface KondisiKomunikasiGagal
{
	void ketikaPutus(Komunikasi device);

	void ketikaGagalTerhubung(Komunikasi device);
}
