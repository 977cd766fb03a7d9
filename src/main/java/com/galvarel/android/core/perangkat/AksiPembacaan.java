/*
 * Callback that receives a finished NilaiPembacaan reading.
 */
package com.galvarel.android.core.perangkat;

public interface AksiPembacaan
{
	public void saatMendapatkanNilai(NilaiPembacaan nilai);
}
