/*
 * Base for medical-device drivers that send short newline-terminated text commands over a
 * Komunikasi link. Each command is a Perintah pairing its text with the translator and executor
 * meant for the reply. setDevice must run before any command is sent, because setPerintah and
 * aktifkanPerintahDefault use the device. setPerintah installs a command's handlers on the device
 * for a while, writes the command with retries, then puts back what was installed before.
 */
package com.galvarel.android.core.perangkat;

import com.galvarel.android.core.Konfigurator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractPerangkatMedik implements PerangkatMedik
{
	protected Komunikasi device;
	protected NilaiPembacaan nilai;
	protected EksekutorPembaca eksekutorDefault;
	protected int retry, delayRetry;

	public static final String
		PERINTAH_IDENTIFIKASI = "ID\n",
		PERINTAH_GET_NILAI = "GN\n",
		PERINTAH_SET_AWAL="SA\n",
		PERINTAH_STOP="ST\n",
		PERINTAH_TARE="+T\n",
		PERINTAH_KEMBALIKAN_TARE="-T\n",
		PERINTAH_LEVEL_BATERE="BL\n";

	/**
	 * Perintah keeps Object identity equality, so two entries with the same instruction both stay
	 * in the set, and setPerintah uses whichever it meets first.
	 */
	protected Set<Perintah> perintah = new HashSet<Perintah>();

	protected AbstractPerangkatMedik()
	{
		perintah.add(new Perintah(PERINTAH_IDENTIFIKASI, new EventIdentifikasi(), new EksekutorIdentifikasi()));
		perintah.add(new Perintah(PERINTAH_SET_AWAL, new DummyPenerjemah(), null));
		perintah.add(new Perintah(PERINTAH_STOP, new DummyPenerjemah(), null));

		// Falls back to 2 writes spaced 250 ms apart when configuration has no value.
		retry = Konfigurator.getPropertyInteger("system.perangkat.retry.jumlah", 2);
		delayRetry = Konfigurator.getPropertyInteger("system.perangkat.retry.delay", 250);
	}

	public void tambahPerintah(Perintah perintah)
	{
		// Commands without a translator are dropped silently; a null executor is allowed, as for
		// SA and ST.
		if (perintah!=null && perintah.getEventPenerjemah()!=null) this.perintah.add(perintah);
	}

	@Override
	public Komunikasi getDevice(){
		return device;
	}

	@Override
	public void setDevice(Komunikasi device){
		this.device = device;
		// Each identification translator needs the device to log, bind the driver it creates, and
		// store the identifier.
		for (Perintah p : perintah)
			if (p.getEventPenerjemah() instanceof EventIdentifikasi)
				((EventIdentifikasi) p.getEventPenerjemah()).setDevice(device);
		this.device.setEventPenerjemah(getDefaultPenerjemah());
		this.device.setAktifMembaca(true);
		this.device.setBisaNulis(true);
	}

	@Override
	public void aktifkanPerintahDefault(){
		// The first call captures the device's current executor as the default and registers GN
		// once; later calls only resend GN.
		if (eksekutorDefault==null)
		{
			eksekutorDefault = device.getEksekutor();
			perintah.add(new Perintah(PERINTAH_GET_NILAI, getDefaultPenerjemah(), eksekutorDefault));
		}
		setPerintah(PERINTAH_GET_NILAI);
	}

	@Override
	public NilaiPembacaan getNilai()
	{
		return nilai;
	}

	protected class DummyPenerjemah extends EventPenerjemah
	{
		public DummyPenerjemah()
		{
			mode = ModeBufferingText.PerKarakter;
		}

		@Override
		public void setTeks(String teks)
		{
			this.cocok = true;
		}
	}

	private class EksekutorIdentifikasi implements EksekutorPembaca
	{
		@Override
		public void eksekusiBacaan(EventPenerjemah evt)
		{
			if (evt.cocok())
			{
				EventIdentifikasi evtt = (EventIdentifikasi) evt;
				evtt.getPerangkatMedik();
			}
		}
	}

	@Override
	public void setPerintah(String perintah)
	{
		setPerintah(perintah, retry);
	}

	/**
	 * An unregistered instruction writes nothing and leaves the device untouched. With the
	 * defaults of 2 and 250, the command is written twice and the call blocks about 500 ms; an
	 * IOException stops further attempts.
	 */
	public void setPerintah(String perintah, int retry) {
		boolean ada = false;

		EventPenerjemah eventPending = device.getEventPenerjemah();
		EksekutorPembaca eksekutorPending = device.getEksekutor();

		for (Perintah p : this.perintah)
		{
			if (p.getInstruksi().equals(perintah))
			{
				device.setEventPenerjemah(p.getEventPenerjemah());
				device.setEksekutor(p.getEksekutorPembaca());
				ada = true;
				break;
			}
		}
		if (ada) {
			for (int i = 0; i < retry; i++) {
				try {
					device.tulis(perintah.getBytes());
					try {
						Thread.sleep(delayRetry);
					} catch (InterruptedException e) {
					}
				} catch (IOException e) {
					break;
				}
			}

			// Restored even after a failed write, so the command's handlers are active only during
			// the retry window.
			device.setEventPenerjemah(eventPending);
			device.setEksekutor(eksekutorPending);
		}


	}

	public static class Perintah
	{
		private String instruksi;
		private EventPenerjemah event;
		private EksekutorPembaca eksekutor;

		public Perintah(String perintahIdentifikasi
			, EventPenerjemah eventIdentifikasi
			, EksekutorPembaca eksekutorIdentifikasi)
		{
			instruksi=perintahIdentifikasi;
			event=eventIdentifikasi;
			eksekutor=eksekutorIdentifikasi;
		}

		public String getInstruksi(){return instruksi;}
		public EventPenerjemah getEventPenerjemah(){return event;}
		public EksekutorPembaca getEksekutorPembaca(){return eksekutor;}

		public void setInstruksi(String instruksi){this.instruksi=instruksi;}
		public void setEventPenerjemah(EventPenerjemah event){this.event=event;}
		public void setEksekutorPembaca(EksekutorPembaca eksekutor){this.eksekutor=eksekutor;}
	}
}
