package com.galvarel.android.core.serial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.galvarel.android.core.perangkat.EksekutorPembaca;
import com.galvarel.android.core.perangkat.EventPenerjemah;
import com.galvarel.android.core.perangkat.Komunikasi;
import com.galvarel.android.core.perangkat.KondisiBlocking;
import com.galvarel.android.core.perangkat.KondisiKomunikasiGagal;
import com.galvarel.android.core.perangkat.KondisiTimeoutBaca;

import java.io.InputStream;

/**
 * Class dasar untuk komunikasi serial/ usb serial
 */
public abstract class KomunikasiSerial implements KoneksiSerial, Komunikasi {
	
	public final static int DEFAULT_READ_BUFFER_SIZE = 16 * 1024;
	public final static int DEFAULT_WRITE_BUFFER_SIZE = 16 * 1024;

	/* Write buffer */
	protected byte[] mWriteBuffer;
	protected final Object mWriteBufferLock = new Object();
    /* Read buffer */
    protected byte[] mReadBuffer;
    protected final Object mReadBufferLock = new Object();
    
    protected int mBaudRate;
    protected int mDataBits;
    protected int mStopBits;
    protected int mParity;
    
    protected boolean mDtr = false;
    protected boolean mRts = false;
    
    /**
     * Seven bytes in CDC line coding layout: baud rate little-endian in bytes 0–3, then stop bits,
     * parity and data bits.
     */
    protected byte[] lineCoding = new byte[7];
  
	protected UsbInterface mInterface;
	protected UsbEndpoint mReadEndpoint;
	protected UsbEndpoint mWriteEndpoint;
	protected UsbEndpoint mIntEndpoint;
	protected UsbDevice mDevice;
	protected UsbDeviceConnection mConnection;
    
    protected boolean terhubung = false;
    protected boolean aktifBaca = false;

    /**
     * Milliseconds the reader sleeps between passes. It is also added to the idle counters, so
     * read timeouts advance in steps of this value.
     */
    protected int jeda = 50;
    protected boolean bisaBaca = true;
    protected boolean bisaNulis = true;
    protected boolean hnyDieksekusiJikaCocok = false;
    protected boolean perluAdaEksekutor = true;
    protected boolean debug = false;

    /**
     * Private, so every subclass must go through the constructor that sets the device and
     * connection.
     */
    private KomunikasiSerial() {

    }
    
	public KomunikasiSerial(UsbDevice device, UsbDeviceConnection connection){
		this();
		// Both buffers are 16 * 1024 = 16384 bytes and are allocated once here.
		mReadBuffer = new byte[DEFAULT_READ_BUFFER_SIZE];
        mWriteBuffer = new byte[DEFAULT_WRITE_BUFFER_SIZE];
		
		mDevice = device;
		mConnection = connection;		
	}
		
	@Override
	public String getHWID() {
		return Integer.toString(mDevice.getDeviceId());
	}

	@Override
	public String getNama() {
		return mDevice.getDeviceName();
	}

	@Override
	public boolean isTerhubung() {
		return terhubung;
	}
	
	/**
	 * True jika device bisa di tulis
	 */
	@Override
	public boolean isBisaNulis(){
		return bisaNulis;
	}
	
	/**
	 * True jika device bisa di baca
	 */
	@Override
	public boolean isBisaBaca(){
		return bisaBaca;
	}
	
	/**
	 * True jika sedang dalam mode debug
	 */
	@Override
	public boolean isDebug(){
		return debug;
	}

	/**
	 * True jika masih membutuhkan eksekutor pembaca untuk menjalankan perintahnya, atau tidak dibutuhkan lagi jika bisa berdiri sendiri dalam menjalankan perintahnya
	 */
	@Override
	public boolean isPerluAdaEksekutor() {
		return perluAdaEksekutor;
	}
	/**
	 * True jika dalam penerjemah, akan menjalankan perintah jika perintah yg dicari sama dengan yg didapat dari pembaca.
	 */
	@Override
	public boolean hanyaDieksekusiJikaCocok() {
		return hnyDieksekusiJikaCocok;
	}
	
	/**
	 * Menympan class penerjemah perintah, untuk memproses baik buruk arti sebuah hasil baca
	 * @param evt
	 */
	@Override
	public synchronized void setEventPenerjemah(EventPenerjemah evt){
		this.evt = evt;
	}
		
	/**
	 * Apakah aktif membaca atau tidak, dijalankan secara brutal, cek dulu sebelum menggunakan
	 * @param bolehBaca
	 */
	@Override
	public void setBisaBaca(boolean bolehBaca){
		// The reader checks this only once, at the start of its run, so clearing it later does not
		// stop a running reader.
		this.bisaBaca = bolehBaca;
	}
	
	/**
	 * Sama dengan fungsi setBisaBaca(), dijalankan secara brutal, cek dulu sebelum menggunakan
	 * @param bolehNulis
	 */
	@Override
	public void setBisaNulis(boolean bolehNulis){
		this.bisaNulis = bolehNulis;
	}
	
	/**
	 * Aktifkan atau non-aktifkan daemon membaca
	 * @param akifBaca
	 */
	@Override
	public void setAktifMembaca(boolean akifBaca){
		// While this is false the reader skips reading but keeps sleeping and counting idle time
		// toward the timeouts.
		this.aktifBaca = akifBaca;
	}
	
	/**
	 * Jika true, eksekutor hanya dijalankan ketika hasil baca cocok dengan penerjemah
	 * @param hnyDieksekusiJikaCocok
	 */
	@Override
	public void setHanyaDieksekusiJikaCocok(boolean hnyDieksekusiJikaCocok){
		this.hnyDieksekusiJikaCocok = hnyDieksekusiJikaCocok;
	}
	
	/**
	 * Set class pembaca eksekusi
	 * @param pembaca
	 */
	@Override
	public synchronized void setEksekutor(EksekutorPembaca pembaca){
		this.eksekutor  = pembaca;
		// Setting an executor turns perluAdaEksekutor back on, so setPerluAdaEksekutor(false) only
		// sticks if it is called afterwards.
		this.perluAdaEksekutor = true;
	}
	
	/**
	 * Bersifat brutal, cek dulu sebelum menggunakan, masih membutuhkan eksekutor atau tidak
	 * @param perluAdaEksekutor
	 */
	@Override
	public void setPerluAdaEksekutor(boolean perluAdaEksekutor) {
		this.perluAdaEksekutor = perluAdaEksekutor;
	}
	
	/**
	 * Timer (dlm milidetik) untuk mencegah high resources, ketika daemon membaca berjalan
	 * @param jeda
	 */
	@Override
	public void setJeda(int jeda){
		this.jeda = jeda;
	}
		
	/**
	 * Aktifkan mode debug dengan variabel debug
	 * @param debug
	 */
	@Override
	public void setDebug(boolean debug){
		this.debug = debug;
	}
	
	/**
	 * Set event yang dipanggil jika komunikasi putus
	 * @param evtPutus
	 */
	@Override
	public synchronized void setKetikaKomunikasiPutus(KondisiKomunikasiGagal evtPutus){
		this.putus = evtPutus;
	}
	
	/**
	 * Set variabel timeout ketika komunikasi berjalan, bersifat optional (bisa ada bisa tidak)
	 * @param eventTimeout {@link KondisiTimeoutBaca}
	 */
	@Override
	public synchronized void setTimeoutPembaca(KondisiTimeoutBaca eventTimeout){
		this.evtTimeout = eventTimeout;
	}
	
	/**
	 * Set identifier koneksi ini
	 * @param identifier
	 */
	@Override
	public void setIdentifier(String identifier){
		this.identifier = identifier;
	}
	
	
	/**
	 * Blocking dengan kondisi, dengan timeout agar tidak stuck
	 * @param kondisi
	 */
	@Override
	public void blockSampaiKondisiTercapai(KondisiBlocking kondisi){
		// A null condition returns at once without blocking.
		if(kondisi == null) return;
		long skg = System.currentTimeMillis();
		while( ! kondisi.isTercapai() ) {
			// A timeout of -1 waits without limit; any other value is milliseconds since entry.
			// With 3000 the loop stops once more than 3000 ms have passed, even if the condition
			// is still false. It returns the same way in both cases, so callers should recheck
			// isTercapai().
			if(
				(kondisi.getTimeout() != -1)
				&&
				(kondisi.getTimeout() < System.currentTimeMillis() - skg)
			){
				break;
			}
			// Called on every spin with no sleep between checks, so any pause must come from this
			// callback.
			kondisi.aktifitasKetikaBlocking();
		}
	}
	
	protected String identifier;	
	protected InputStream dummyInputStream;
	protected EventPenerjemah evt;
	protected EksekutorPembaca eksekutor;
	protected KondisiTimeoutBaca evtTimeout;
	protected KondisiKomunikasiGagal putus;
	protected String perintah;
	protected boolean secure;

	@Override
	public String getIdentifier() {
		return this.identifier;
	}

	@Override
	public EventPenerjemah getEventPenerjemah() {
		return this.evt;
	}

	@Override
	public EksekutorPembaca getEksekutor() {
		return this.eksekutor;
	}

	@Override
	public int getJeda() {
		return this.jeda;
	}
}
