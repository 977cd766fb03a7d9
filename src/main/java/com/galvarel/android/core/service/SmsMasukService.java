/*
 * Abstract bound service that keeps a list of client Messengers and answers registration messages
 * through a Messenger. Clients bind, then send PESAN_REGISTRASI or PESAN_BATALKAN_REGISTRASI with
 * their own Messenger in replyTo, and get the matching success code back. onCreate creates the
 * client list, the Messenger and the reader thread that the other members use.
 */
package com.galvarel.android.core.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.galvarel.android.core.KonteksAplikasi;

import java.util.ArrayList;

public abstract class SmsMasukService extends Service {

	public static final int PESAN_REGISTRASI = 0x01;
	public static final int PESAN_BATALKAN_REGISTRASI = 0x02;

	public static final int PESAN_RESPON_REGISTRASI_BERHASIL = 0x11;
	public static final int PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL = 0x12;

	/**
	 * Registered reply Messengers. They are changed in IncommingHandler, which runs on the thread
	 * that ran onCreate, and a client is removed when a send to it fails.
	 */
	protected ArrayList<Messenger> clients;
	protected Messenger messenger;

	/**
	 * Created and started once in onCreate.
	 */
	protected ThreadPembacaInbox inboxReader;

	protected KonteksAplikasi app;

	@Override
	public void onCreate() {
		// Application state is set up before the client list and Messenger are created.
		app = KonteksAplikasi.instance(this);
		app.init();

		clients = new ArrayList<Messenger>();
		messenger = new Messenger(new IncommingHandler());

		inboxReader = new ThreadPembacaInbox();
		inboxReader.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every binding client receives the same Messenger, so all their messages reach
		// IncommingHandler.
		return messenger.getBinder();
	}

	protected void kirimPesanKeSemua(final int tipe, Bundle b) {
		for (int i = clients.size() - 1; i >= 0; i--) {
			try {
				if (b == null)
					clients.get(i).send(Message.obtain(null, tipe));
				else {
					Message m = new Message();
					m.what = tipe;
					m.setData(b);
					clients.get(i).send(m);
				}
			} catch (RemoteException e) {
				// Removing by index is consistent because the loop walks downward.
				clients.remove(i);
			}
		}
	}

	protected boolean kirimPesan(Messenger client, final int tipe, Bundle b) {
		if (b == null) {
			try {
				client.send(Message.obtain(null, tipe));
				return true;
			} catch (RemoteException e) {
				clients.remove(client);
			}
		} else {
			try {
				Message m = new Message();
				m.what = tipe;
				m.setData(b);
				client.send(m);
				return true;
			} catch (RemoteException e) {
				clients.remove(client);
			}
		}

		return false;
	}

	@SuppressLint("HandlerLeak")
	protected class IncommingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PESAN_REGISTRASI:
				// add does not check for duplicates, so registering twice adds the Messenger
				// twice, and one unregister removes only one copy.
				clients.add(msg.replyTo);
				kirimPesan(msg.replyTo, PESAN_RESPON_REGISTRASI_BERHASIL, null);
				break;
			case PESAN_BATALKAN_REGISTRASI:
				clients.remove(msg.replyTo);
				// The reply still goes to the Messenger just removed; if that send fails, the
				// extra remove finds nothing.
				kirimPesan(msg.replyTo, PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL, null);

				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	private class ThreadPembacaInbox extends Thread {
		@Override
		public void run() {

		}
	}
}
