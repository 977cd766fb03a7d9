/*
 * Starts identification by binding an EventIdentifikasi to the device, installing it as the
 * translator and writing the ID command. Driver creation is left to that translator when the reply
 * arrives. setEventIdentifikasi must come before getInstance.
 */
package com.galvarel.android.core.perangkat;

import java.io.IOException;

public class IdentificatorPerangkat implements Identificator
{
	public static final String SYSTEM_DRIVER_CHECK_TIMEOUT = "system.drivers.check.timeout";
	public static final String KODE_PERUSAHAAN = "AA";
	private static final String PERINTAH_IDENTIFIKASI = "ID\n";

	private Komunikasi device;
	private EventIdentifikasi evt;

	public IdentificatorPerangkat(Komunikasi device)
	{
		super();
		this.device=device;
	}

	public IdentificatorPerangkat()
	{
		this(null);
	}

	@Override
	public void setEventIdentifikasi(EventIdentifikasi evt)
	{
		synchronized (this) {
			this.evt = evt;
		}
	}

	@Override
	public void setDevice(Komunikasi device)
	{
		this.device=device;
		this.device.setAktifMembaca(true);
	}

	@Override
	public PerangkatMedik getInstance()
	{
		PerangkatMedik p = null;
		// Nothing is sent while the device is disconnected, and a failed write is ignored.
		if (device.isTerhubung()) {
			try {
				this.evt.setDevice(device);
				device.setEventPenerjemah(this.evt);
				device.tulis(PERINTAH_IDENTIFIKASI.getBytes());
			} catch (IOException e) {
			}
		}
		return p;
	}
}
