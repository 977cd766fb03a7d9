/*
 * Opens a Bluetooth serial connection using the standard SPP service UUID: it builds an RFCOMM
 * socket in the mode that secure selects and, if connecting throws, retries once in the opposite
 * mode. The device and MAC constructors default to secure.
 */
package com.galvarel.android.core.bt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * Menyediakan Class KoneksiBT dengan UUID SPP
 * 
 */
public class KoneksiSPP extends KoneksiBT {

	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public KoneksiSPP(BluetoothDevice device, boolean secure) {
		super(device, secure);
	}

	public KoneksiSPP(BluetoothDevice device) {
		this(device, true);
	}

	/**
	 * @param mac
	 *            Mac address dari perangkat pairing
	 */
	public KoneksiSPP(String mac) {
		super(mac);
		this.secure = true;
	}

	/**
	 * An IOException from the retry propagates to hubungkan, which logs it and reports a failed
	 * connect. After a successful retry, secure is flipped so later connects start with the mode
	 * that worked.
	 */
	@Override
	@SuppressLint("NewApi")
	public void buatDanHubungkanSocket() throws IOException {
		try {
			if (!secure) {
				socket = device
						.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			} else {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			}
			socket.connect();
		} catch (IOException iox) {
			// coba dengan mode keamanan sebaliknya
			if (secure) {
				socket = device
						.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			} else {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			}
			socket.connect();
			secure = !secure;
		}

		if (!socket.isConnected()) {
			throw new IOException("Gagal menghubungkan socket");
		}
	}

}
