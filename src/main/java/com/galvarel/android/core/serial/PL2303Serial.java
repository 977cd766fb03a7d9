/*
 * Drives a USB serial adapter through Android's USB host API: hubungkan claims interface 0, maps
 * its three endpoints, runs a fixed vendor setup sequence, sets the line through setParameters
 * and, when reading is allowed, starts a SerialReader thread. That thread polls getInputStream
 * every jeda milliseconds, hands bytes to the EventPenerjemah and EksekutorPembaca, and raises
 * timeout events from its idle counters. Writes go out directly as chunked bulk transfers. The
 * terhubung flag is shared: the reader loops only while it is true, and tutup clears it.
 */
package com.galvarel.android.core.serial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.galvarel.android.core.perangkat.EventPenerjemah;
import com.galvarel.android.core.perangkat.KondisiTimeoutBaca;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PL2303Serial extends KomunikasiSerial {
	
	
	
	 private final String TAG = "PROLIFIC";
	    
	 /**
	  * Reader thread started by hubungkan; it stops by seeing terhubung false, not through this
	  * reference.
	  */
	 protected Thread pembaca;
	    
	public PL2303Serial(UsbDevice device, UsbDeviceConnection connection) {
		super(device, connection);
	}

	/**
	 * Sends a class request from host to interface index 0 with a five second timeout, returning
	 * the transferred count or a negative value on failure.
	 */
	private int sendProlificControlMessage(int request, int value, byte[] data) {
	    if(data==null)
	    	Log.e("GGGG_MANAGER","Byte Null");
		return mConnection.controlTransfer(0x21, request, value, 0, data,data.length, 5000);
	}
	    
	private void vendorRead(int request, int value, byte[] data) {
	    // Reads one vendor byte into data with a 200 ms timeout; the transfer result is not
	    // returned.
	    mConnection.controlTransfer(0xc0, 1, request, value, data, 1, 200);
	}
	    
	private void vendorWrite(int request, int value) {
	    mConnection.controlTransfer(0x40, 1, request, value, null, 0, 200);
	}

	@Override
	public void setTimeoutPembaca(KondisiTimeoutBaca eventTimeout){
		synchronized (this) {
			this.evtTimeout = eventTimeout;
		}
	}
	
	@Override
	public void buatDanHubungkanSocket() throws IOException {
		
	}
	
	@Override
	public InputStream getInputStream(){
		synchronized (mReadBufferLock) {
			// Hands out what the last bulk IN transfer put into mReadBuffer, and transfers again
			// only when that is used up.
			if (dummyInputStream == null || ((ByteArrayInputStream) dummyInputStream).available() == 0) {
				// The timeout is jeda, so one poll waits at most one reader interval; a negative
				// result from a timeout or error is clamped to 0, giving an empty stream that the
				// next call replaces. With n = 12, mReadBuffer[0..11] is exposed.
				int n = mConnection.bulkTransfer(mReadEndpoint, mReadBuffer, mReadBuffer.length, jeda);
				dummyInputStream = new ByteArrayInputStream(mReadBuffer, 0, Math.max(n, 0));
			}
			return dummyInputStream;
		}
	}
	
	@Override
	public OutputStream getOutputStream(){
		// No writable stream; callers write through tulis or write.
		return null;
	}
	
	@Override
	public void hubungkan() {
		 Log.d(TAG, "claiming interfaces, count=" + mDevice.getInterfaceCount());

	        Log.d(TAG, "Claiming interface.");
	        mInterface = mDevice.getInterface(0);
	        Log.d(TAG, "Control iface=" + mInterface);


	        // Claiming with force true detaches a kernel driver; on failure terhubung stays false
	        // and all setup below is skipped.
	        if (!mConnection.claimInterface(mInterface, true)) {
	            terhubung = false;
	            return;
	        }

	        // Assign endpoints
	        mIntEndpoint = mInterface.getEndpoint(0);
	        Log.d(TAG, "Read endpoint direction: " + mIntEndpoint.getDirection());
	        // Endpoints are taken by position: index 0 as interrupt, 1 as write, 2 as read.
	        mWriteEndpoint = mInterface.getEndpoint(1);
	        Log.d(TAG, "Write endpoint direction: " + mWriteEndpoint.getDirection());
	        mReadEndpoint = mInterface.getEndpoint(2);
	        Log.d(TAG, "Read endpoint direction: " + mReadEndpoint.getDirection());

	        // Picks a variant code from the raw device descriptor; only variant 2 sends two extra
	        // vendor writes here and uses 0x44 instead of 0x24 in the last vendor write below.
	        int usbVersion = 0;
	        byte[] rawDescriptors = mConnection.getRawDescriptors();
	        if (rawDescriptors[4] == 0x02) {
	            usbVersion = 0;
	        } else if (rawDescriptors[7] == 64) {
	            usbVersion = 2;
	            vendorWrite(0x08, 0);
	            vendorWrite(0x09, 0);
	        } else if (rawDescriptors[4] == 0x00) {
	            usbVersion = 1;
	        } else if (rawDescriptors[4] == (byte) 0xFF) {
	            usbVersion = 1;
	        }

	        // One-byte buffer shared by every vendorRead below; the bytes read are never
	        // inspected.
	        byte[] data = new byte[1];

	        vendorRead(0x8484, 0, data);

	        vendorWrite(0x0404, 0);

	        vendorRead(0x8484, 0, data);
	        vendorRead(0x8383, 0, data);

	        vendorRead(0x8484, 0, data);

	        vendorWrite(0x0404, 1);

	        vendorRead(0x8484, 0, data);

	        vendorRead(0x8383, 0, data);

	        vendorWrite(0, 1);
	        vendorWrite(1, 0);
	        if (usbVersion == 2)
	            vendorWrite(2, 0x44);
	        else
	            vendorWrite(2, 0x24);

	        Log.d(TAG, "Setting line coding to 9600/8N1");
	        mBaudRate = 9600;
			// These are codes for setParameters, not raw counts: data bits 4, parity 1 and stop
			// bits 1 become line coding bytes 0x08, 0 and 0.
			mDataBits = 4;
			mParity = 1;
			mStopBits = 1;
	        try {
				setParameters(mBaudRate, mDataBits, mStopBits, mParity);
				terhubung = true;
				// The reader starts only when setup succeeded and bisaBaca is already true;
				// enabling bisaBaca later starts no thread.
				if (bisaBaca) {
					pembaca = new Thread(new SerialReader());
					pembaca.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
				terhubung = false;
			}
	}

	public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {

		// Loads the device's current 7-byte line coding first, so a code matching no branch below
		// keeps the device's present value; stopBits 3, for instance, leaves byte 4 as read.
		if (mConnection.controlTransfer(0xA1, 0x21, 0, 0, lineCoding, 7, 100) < 0) {
			throw new IOException("Error Setup the device");
		}

		Log.e("PROLIFIC",Integer.toString(baudRate));

		// The baud rate is stored low byte first: 9600 is 0x2580, giving 0x80, 0x25, 0, 0.
		lineCoding[0] = (byte) (baudRate & 0xff);
		lineCoding[1] = (byte) ((baudRate >> 8) & 0xff);
		lineCoding[2] = (byte) ((baudRate >> 16) & 0xff);
		lineCoding[3] = (byte) ((baudRate >> 24) & 0xff);

		if (stopBits == 1) {
			lineCoding[4] = 0;
		} else if (stopBits == 2) {
			lineCoding[4] = 2;
		}
		if (parity == 1) {
			lineCoding[5] = 0;
		} else if (parity == 2) {
			lineCoding[5] = 1;
		} else if (parity == 3) {
			lineCoding[5] = 2;
		}

		if (dataBits == 1) {
			lineCoding[6] = 0x05;
		} else if (dataBits == 2) {
			lineCoding[6] = 0x06;
		} else if (dataBits == 3) {
			lineCoding[6] = 0x07;
		} else if (dataBits == 4) {
			lineCoding[6] = 0x08;
		}


		// Sends the updated coding back, then a second class request with no data; either failing
		// throws, which hubungkan turns into terhubung false.
		if (mConnection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, 7, 100) < 0) {
			throw new IOException("Error Setup the device 2");
		}
		if (mConnection.controlTransfer(0x21, 0x23, 0, 0, null, 0, 100) < 0) {
			throw new IOException("Error Setup the device 3");
		}
	}

	@Override
	public void tutup() {
		// Cleared first so the reader loop ends; tutup is also called from the reader when a read fails.
		if (terhubung) {
			terhubung = false;
			mConnection.releaseInterface(mInterface);
		}
		pembaca = null;
	}

	@Override
	public void tulis(byte[] bytes) throws IOException {
		// The count from write, including -1, is not passed on.
		write(bytes);
	}

	public int write(byte[] buf) throws IOException {
        return write(buf, buf.length);
    }

    public int write(byte[] buf, int length) throws IOException {

        int offset = 0;
        int writeLength;
        int amtWritten;

        byte[] writeBuffer;

        // Data goes out through this copy buffer, advancing by the count actually transferred;
        // 10000 bytes go as 4096, 4096 and 1808 when each chunk transfers fully. A failed transfer
        // returns -1 with no count of what was already sent.
        writeBuffer = new byte[4096];
        while (offset < length) {
            // Data dikirim per potongan maksimal 4096 byte
            if (offset + 4096 > length)
                writeLength = length - offset;
            else
                writeLength = 4096;

            System.arraycopy(buf, offset, writeBuffer, 0, writeLength);
            amtWritten = mConnection.bulkTransfer(mWriteEndpoint,
                    writeBuffer, writeLength, 1000);
            if (amtWritten < 0) {
                offset=-1 ;
                break;
            }

            offset += amtWritten;
        }

        return (offset);

    }

	/**
	 * Pembaca data serial, berjalan selama koneksi terhubung
	 */
	private class SerialReader implements Runnable {
        
		/**
		 * Never assigned, so it stays false and reads are non-blocking.
		 */
		private boolean metodeBlocking;
        /**
         * Idle milliseconds since the last byte and since the last match, grown by jeda each loop
         * and compared against the KondisiTimeoutBaca limits.
         */
        private long kosongBaca;
        private long kosongTerjemah;
        private StringBuilder teks = new StringBuilder();
        
		@Override
		public void run() {
			if( ! bisaBaca ) return;
			try {
				// Counters grow by the sleep interval only, so time inside membaca is not counted;
				// with jeda 50 a 1000 ms limit trips after 20 idle loops.
				while( terhubung ){
					cekTimeout();
					membaca();
					kosongBaca += jeda;
					kosongTerjemah += jeda;
					Thread.sleep( jeda );
				}
			} catch (Exception e) {
				// Any exception, including an interrupt during sleep, closes the connection.
				Log.e("SERIAL", "Menjalankan StreamInput error, mungkin koneksi putus, koneksi ditutup", e);
				tutup();
			}
		}

		/**
		 * Cek timeout baca dan timeout penerjemah cocok
		 */
		private void cekTimeout(){
			// Events are not rearmed: once a counter passes its limit the event fires on every
			// loop until a byte or a match resets it.
			if(evtTimeout != null){
				if(
					kosongTerjemah >= evtTimeout.getTimeoutPenerjemahCocok()
					&&
					hnyDieksekusiJikaCocok
				){
					evtTimeout.ketikaTerjadiTimeoutPenerjemahCocok(PL2303Serial.this, perintah );
				}
				if( 
					kosongBaca >= evtTimeout.getTimeoutBaca()
				){
					evtTimeout.ketikaTerjadiTimeoutBaca(PL2303Serial.this, perintah);
				}
			}
		}
		
		/**
		 * Membaca satu karakter, -2 jika tidak ada data pada mode non-blocking
		 * @throws IOException
		 */
		private int bacaAlternatif() throws IOException{
			int ada = -2;  
			if( metodeBlocking ){
				ada = getInputStream().read();
			} else {
				// getInputStream returns the same stream until it is drained, so the check and
				// read see the same data; a drained stream triggers a fresh bulk read of up to
				// jeda ms.
				if( getInputStream().available() > 0 )
					ada = getInputStream().read();
			}
			return ada;
		}

		/**
		 * Jika aktifBaca = false maka method ini langsung return
		 * @throws IOException
		 */
		private void membaca() throws IOException {
			EventPenerjemah evt = getEventPenerjemah();
        	
			// Counters keep growing while this returns early, so timeouts still fire with reading
			// off.
			if( 
				! aktifBaca
				|| (perluAdaEksekutor && eksekutor == null )
			) return;
        	
			if(evt == null){
				return;
			}
        	
			int karakter;
			EventPenerjemah.ModeBufferingText mode = evt.getModeBufferingTeks();
			do{
				karakter = bacaAlternatif();
				// Ends the burst on -2 (nothing buffered), -1 (end of stream) or a zero byte,
				// which is consumed and dropped.
				if( karakter <= 0 ) break;
				
				kosongBaca = 0;
				evt.setByteSaatIni( (char)karakter );
				
				switch (mode) {
				case PerKarakter:{
					evt.setTeks(""+((char)karakter));
				}break;
					
				case PerBaris:{
					teks.append((char)karakter);
					// Hands over the whole line including its terminator; "\r\n" produces a second
					// text of just "\n".
					if((karakter == '\r' || karakter == '\n') && teks.length() > 0){
						evt.setTeks(teks.toString());
						teks.delete(0, teks.length());
					}
				}break;

				case Terformat:{
					teks.append((char)karakter);
					evt.setTeks(teks.toString());
				}break;
				}

				if(
					eksekutor != null
					&&	
					( 
						hnyDieksekusiJikaCocok == false
						||
						hnyDieksekusiJikaCocok && evt.cocok()
					)
				) {
					eksekutor.eksekusiBacaan(evt);
					if( evt.cocok() ){
						kosongTerjemah = 0;
						// Removes the matched span from teks so leftover text stays for the next
						// match.
						teks.delete(evt.getMulai(), evt.getAkhir());
					}
				}

			}while(aktifBaca);
		}
	}


}
