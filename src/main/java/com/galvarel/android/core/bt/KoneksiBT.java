/*
 * Abstract Bluetooth serial link: a subclass supplies buatDanHubungkanSocket, and hubungkan uses
 * it to open the socket, takes the streams the flags allow and starts a SerialReader thread. That
 * thread polls the input every jeda ms, feeds bytes into the EventPenerjemah according to its
 * buffering mode, hands it to the EksekutorPembaca, and reports idle timeouts to
 * KondisiTimeoutBaca. A broken link is reported to KondisiKomunikasiGagal. bisaBaca and bisaNulis
 * must be set before hubungkan, and nothing is consumed until a translator is set and
 * setAktifMembaca(true) is called.
 */
package com.galvarel.android.core.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.galvarel.android.core.perangkat.EksekutorPembaca;
import com.galvarel.android.core.perangkat.EventPenerjemah;
import com.galvarel.android.core.perangkat.Komunikasi;
import com.galvarel.android.core.perangkat.KondisiBlocking;
import com.galvarel.android.core.perangkat.KondisiKomunikasiGagal;
import com.galvarel.android.core.perangkat.KondisiTimeoutBaca;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Koneksi bluetooth secara umum, menyediakan InputStream dan OutputStream untuk proses perintah dan balasan secara berlawanan.
 * 
 */
public abstract class KoneksiBT implements Komunikasi, KomunikasiBluetooth {

	private static final String TAG = KoneksiSPP.class.getName();
	protected BluetoothDevice device;
	protected BluetoothSocket socket;
	/**
	 * Read by the reader thread as its loop condition; tutup clears it first so that loop stops.
	 */
	protected boolean terhubung = false;
	protected InputStream baca;
	protected OutputStream tulis;
	protected EventPenerjemah evt;
	protected EksekutorPembaca eksekutor;
	protected KondisiKomunikasiGagal putus;
	protected KondisiTimeoutBaca evtTimeout;
	/**
	 * Off by default: the reader thread keeps polling and counting idle time but consumes no bytes
	 * until this is true.
	 */
	protected boolean aktifBaca = false;
	protected boolean secure;
	/**
	 * Milliseconds the reader sleeps between polls, and also the step by which both idle counters
	 * grow, so timeouts are effectively rounded up to multiples of jeda.
	 */
	protected int jeda = 50;
	protected boolean bisaBaca = true;
	protected boolean bisaNulis = true;
	/**
	 * When true, the executor is called only after the translator reports a match, and the match
	 * timeout is checked.
	 */
	protected boolean hnyDieksekusiJikaCocok = false;
	protected boolean perluAdaEksekutor = true;
	protected boolean debug = false;
	/**
	 * Last written bytes as text, passed to the timeout callbacks.
	 */
	protected String perintah;
	private Thread pembaca;
	protected String identifier;

	private KoneksiBT() {

	}

	public KoneksiBT(BluetoothDevice device, boolean secure) {
		this();
		this.device = device;
		this.secure = secure;
	}

	/**
	 * Looks up the device by MAC address through the default adapter; secure starts false here.
	 */
	public KoneksiBT(String mac) {
		this();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		device = mBluetoothAdapter.getRemoteDevice(mac);
		secure = false;
	}

	/**
	 * Does nothing if already connected. Any exception, including one from the subclass socket
	 * setup, is logged and reported through ketikaGagalTerhubung; if the socket call itself
	 * throws, terhubung stays false.
	 */
	public void hubungkan() {
		if (!terhubung) {
			try {
				buatDanHubungkanSocket();
				// Set before the reader thread starts, because SerialReader.run loops only while
				// this is true.
				terhubung = true;
				if (bisaBaca) {
					baca = socket.getInputStream();
					pembaca = new Thread(new SerialReader());
					pembaca.start();
				}

				if (bisaNulis) {
					tulis = socket.getOutputStream();
				}
			} catch (Exception e) {
				Log.e(TAG, "Koneksi Gagal " + toString(), e);
				if (putus != null) {
					putus.ketikaGagalTerhubung(this);
				}
			}
		}
	}

	/**
	 * Busy-waits on the calling thread, calling aktifitasKetikaBlocking until the condition holds
	 * or its timeout in ms has passed; -1 waits indefinitely. For example, a timeout of 2000 stops
	 * after about 2 s even if the condition is never reached. A null condition returns at once.
	 */
	public void blockSampaiKondisiTercapai(KondisiBlocking kondisi) {
		if (kondisi != null) {
			long skg = System.currentTimeMillis();
			while (!kondisi.isTercapai()
					&& (kondisi.getTimeout() == -1L || kondisi.getTimeout() >= (System
							.currentTimeMillis() - skg))) {

				// block ketika belum ada pesan dari blocking
				kondisi.aktifitasKetikaBlocking();
			}
		}
	}

	/**
	 * Only closes a connected link that has a socket; a failure on any stream close is logged and
	 * that field is still nulled before the socket is closed.
	 */
	public void tutup() {
		if (terhubung && socket != null) {
			terhubung = false;
			if (bisaBaca) {
				try {
					baca.close();
				} catch (IOException ex) {
					Log.e(TAG, "InputStream pembaca tidak dapat ditutup", ex);
				} catch (NullPointerException n) {
					Log.e(TAG, "InputStream pembaca tidak dapat ditutup", n);
				} finally {
					baca = null;
				}
			}

			if (bisaNulis) {
				try {
					tulis.close();
				} catch (IOException ex) {
					Log.e(TAG, "InputStream pembaca tidak dapat ditutup", ex);
				} catch (NullPointerException n) {
					Log.e(TAG, "InputStream penulis tidak dapat ditutup", n);
				} finally {
					tulis = null;
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				Log.e(TAG, "Gagal menutup socket", e);
			} finally {
				socket = null;
			}

			if (pembaca != null) {
				pembaca = null;
			}
		}
		// A deliberate close reports no disconnect (the reader reports a broken link); putus is
		// cleared, so nothing is reported for this link afterwards.
		synchronized (this) {
			if (putus != null) {
				putus = null;
			}
			if (evtTimeout != null) {
				evtTimeout = null;
			}
		}
	}

	/**
	 * Synchronized so writes from different threads do not interleave; skipped with no error when
	 * there is no output stream or writing is off. The text kept in perintah is decoded with the
	 * platform default charset.
	 */
	public synchronized void tulis(byte[] data) throws IOException {
		if (tulis != null && bisaNulis) {
			perintah = new String(data);
			Log.d(TAG, toString() + " >>> " + perintah);
			tulis.write(data);
			tulis.flush();
			if (debug) {
			}
		}
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public BluetoothSocket getSocket() {
		return socket;
	}

	public String getHWID() {
		return device.getAddress();
	}

	public String getNama() {
		return device.getName();
	}

	public String getIdentifier() {

		return identifier;
	}

	public InputStream getInputStream() {
		return baca;
	}

	public OutputStream getOutputStream() {
		return tulis;
	}

	public EventPenerjemah getEventPenerjemah() {
		return evt;
	}

	public boolean isTerhubung() {
		return terhubung;
	}

	public boolean isBisaNulis() {
		return bisaNulis;
	}

	public boolean isBisaBaca() {
		return bisaBaca;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean isPerluAdaEksekutor() {
		return perluAdaEksekutor;
	}

	public EksekutorPembaca getEksekutor() {
		return eksekutor;
	}

	public int getJeda() {
		return jeda;
	}

	/**
	 * @return the hnyDieksekusiJikaCocok
	 */
	public boolean hanyaDieksekusiJikaCocok() {
		return hnyDieksekusiJikaCocok;
	}

	/**
	 * Replacing the translator while a batch is being read ends that batch, so the next bytes go
	 * to the new one.
	 */
	public void setEventPenerjemah(EventPenerjemah evt) {
		synchronized (this) {
			this.evt = evt;
		}
	}

	public void setBisaBaca(boolean bisaBaca) {
		this.bisaBaca = bisaBaca;
	}

	public void setBisaNulis(boolean bisaNulis) {
		this.bisaNulis = bisaNulis;
	}

	public void setAktifMembaca(boolean aktif) {
		this.aktifBaca = aktif;
	}

	/**
	 * @param hnyDieksekusiJikaCocok
	 *            the hnyDieksekusiJikaCocok to set
	 */
	public void setHanyaDieksekusiJikaCocok(boolean hnyDieksekusiJikaCocok) {
		this.hnyDieksekusiJikaCocok = hnyDieksekusiJikaCocok;
	}

	/**
	 * Also forces perluAdaEksekutor back to true, so setPerluAdaEksekutor(false) must come after
	 * this to take effect.
	 */
	public void setEksekutor(EksekutorPembaca eksekutor) {
		synchronized (this) {
			this.eksekutor = eksekutor;
			this.perluAdaEksekutor = true;
		}
	}

	/**
	 * With false, bytes are read and translated even while no executor is set.
	 */
	public void setPerluAdaEksekutor(boolean perlu) {
		perluAdaEksekutor = perlu;
	}

	/**
	 * @param jeda
	 *            the jeda to set
	 */
	public void setJeda(int jeda) {
		this.jeda = jeda;
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setKetikaKomunikasiPutus(KondisiKomunikasiGagal putus) {
		synchronized (this) {
			this.putus = putus;
		}
	}

	public void setTimeoutPembaca(KondisiTimeoutBaca timeout) {
		synchronized (this) {
			this.evtTimeout = timeout;
		}
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String toString() {
		return device != null ? device.getName() + "[" + device.getAddress() + "]" : "<NULL>";
	}

	/**
	 * Runs on the pembaca thread; kosongBaca counts ms since the last byte and kosongTerjemah ms
	 * since the last match.
	 */
	private class SerialReader implements Runnable {

		/**
		 * Buffer for the PerBaris and Terformat modes; it persists across polls, so a line can
		 * arrive in pieces.
		 */
		private StringBuilder teks = new StringBuilder();

		private boolean metodeBlocking = false;

		private long kosongBaca = 0;

		private long kosongTerjemah = 0;

		public SerialReader() {
		}

		/**
		 * Any exception ends the thread, including an interrupted sleep or a read on a stream
		 * closed by tutup.
		 */
		public void run() {
			if (bisaBaca) {
				try {
					while (terhubung) {
						cekTimeout();
						membaca();
						kosongBaca += jeda;
						kosongTerjemah += jeda;
						Thread.sleep(jeda); // jeda antar pembacaan
					}
				} catch (Exception e) {
					Log.e(TAG,
							"Menjalankan StreamInput error, mungkin koneksi putus, koneksi ditutup",
							e);
					// Still connected: the link broke, nobody closed it.
					boolean terputus = terhubung;
					// Copied before tutup, which clears putus, so the callback can still be
					// reached.
					KondisiKomunikasiGagal kondisi = putus;
					KoneksiBT.this.tutup();
					if (terputus && kondisi != null)
						kondisi.ketikaPutus(KoneksiBT.this);
				}
			}
		}

		/**
		 * Fires on every poll while over a limit, because the counters reset only on a byte or a
		 * match. For example, with jeda 50 and getTimeoutBaca 1000, ketikaTerjadiTimeoutBaca is
		 * called from the 21st idle poll onward.
		 */
		private void cekTimeout() {
			if (evtTimeout != null) {
				if (kosongTerjemah >= evtTimeout.getTimeoutPenerjemahCocok()
						&& hnyDieksekusiJikaCocok) {
					evtTimeout
							.ketikaTerjadiTimeoutPenerjemahCocok(
									KoneksiBT.this, perintah);
				}
				if (kosongBaca >= evtTimeout.getTimeoutBaca()) {
					evtTimeout.ketikaTerjadiTimeoutBaca(KoneksiBT.this,
							perintah);
				}
			}
		}

		/**
		 * Reads only when reading is active, a translator is set, and an executor exists if one is
		 * required; it drains all buffered bytes in one call.
		 */
		private void membaca() throws IOException {
			EventPenerjemah evt = KoneksiBT.this.getEventPenerjemah();

			if (aktifBaca
					&& (!perluAdaEksekutor || eksekutor != null)
					&& evt != null) {
				EventPenerjemah.ModeBufferingText mode = evt.getModeBufferingTeks();

				int karakter;
				do {
					// -1 (end of stream) and -2 (nothing buffered) both end the batch.
					if ((karakter = bacaAlternatif()) <= 0) {
						break;
					}

					kosongBaca = 0;
					evt.setByteSaatIni((char) karakter);

					switch (mode) {
					case PerKarakter:
						evt.setTeks(((char) karakter) + "");
						break;
					case PerBaris:
						teks.append((char) karakter);

						// The terminator stays in the emitted line; for CRLF, "abc\r" is emitted
						// first and then the lone "\n" as a second line.
						if ((karakter == 13 || karakter == 10) && teks.length() > 0) {
							evt.setTeks(teks.toString());
							teks.delete(0, teks.length());
						}
						break;
					// Each byte passes the whole growing buffer; matched ranges are cut out after
					// execution.
					case Terformat:
						teks.append((char) karakter);
						evt.setTeks(teks.toString());
						break;
					}

					// jalankan eksekutor baca
					if (eksekutor != null
							&& (!hnyDieksekusiJikaCocok || (hnyDieksekusiJikaCocok && evt
									.cocok()))) {
						// Runs on the reader thread, so no further bytes are read until the
						// executor returns.
						eksekutor.eksekusiBacaan(evt);
						if (evt.cocok()) {
							kosongTerjemah = 0L;
							// jika sudah dieksekusi, pembacaan per format, buang
							// yang sudah dieksekusi
							teks.delete(evt.getMulai(), evt.getAkhir());
						}
					}
					// A translator swapped by the executor (a command sent) reads the next bytes.
				} while (aktifBaca && evt == KoneksiBT.this.getEventPenerjemah()); // while aktif baca
			}
		}

		private int bacaAlternatif() throws IOException {
			// With metodeBlocking false, -2 is returned when nothing is buffered, so the thread
			// never blocks here and keeps checking timeouts and terhubung.
			if (metodeBlocking) {
				return baca.read();
			} else {
				if (baca.available() > 0) {
					return baca.read();
				} else {
					return -2;
				}
			}
		}
	}
}
