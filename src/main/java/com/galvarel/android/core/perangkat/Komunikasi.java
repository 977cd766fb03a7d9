/*
 * Link to one device over input and output streams, used to write commands and to pass incoming
 * text to an EventPenerjemah and an EksekutorPembaca. Callers in this package read the current
 * translator and executor, swap in their own and later restore them. A parsed identifier is also
 * stored on the link.
 */
package com.galvarel.android.core.perangkat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Komunikasi
{
	public void setKetikaKomunikasiPutus(KondisiKomunikasiGagal kondisiBerhubungan);

	public void setEksekutor(EksekutorPembaca pembaca);

	public void setEventPenerjemah(EventPenerjemah event);

	public EventPenerjemah getEventPenerjemah();

	public void blockSampaiKondisiTercapai(KondisiBlocking blockingData);

	public void setHanyaDieksekusiJikaCocok(boolean eksekusiJikaCocok);

	public void setJeda(int milidetik);

	public int getJeda();

	public void hubungkan();

	public void setAktifMembaca(boolean aktif);

	public void setBisaBaca(boolean bisaBaca);

	public boolean isBisaBaca();

	public void setBisaNulis(boolean bisaNulis);

	public boolean isBisaNulis();

	public void setIdentifier(String id);

	/**
	 * setPerintah stops retrying when this throws.
	 */
	public void tulis(byte[] data) throws IOException;

	public boolean isTerhubung();

	public String getHWID();

	public String getIdentifier();

	public EksekutorPembaca getEksekutor();

	public String getNama();

	public void tutup();

	public boolean isDebug();

	public void setDebug(boolean debug);

	public void buatDanHubungkanSocket() throws IOException;

	public boolean isPerluAdaEksekutor();

	public void setPerluAdaEksekutor(boolean perluAdaEksekutor);

	public void setTimeoutPembaca(KondisiTimeoutBaca handler);

	public boolean hanyaDieksekusiJikaCocok();

	public InputStream getInputStream();

	public OutputStream getOutputStream();
}
