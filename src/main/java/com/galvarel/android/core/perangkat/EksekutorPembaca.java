/*
 * Handler given a translator's event; EksekutorIdentifikasi checks cocok() first.
 */
package com.galvarel.android.core.perangkat;

public interface EksekutorPembaca
{
	public void eksekusiBacaan(EventPenerjemah evt);
}
