/*
 * Recognises a device's identification reply and turns it into a driver. setTeks runs the
 * inherited pattern check. For each match with the expected product code, it resolves the device
 * type, reads a driver class name from configuration and builds it through its no-arg constructor,
 * bound to the device from setDevice. The parsed fields go into an IdentifierInfo and are written
 * back to the device as its identifier. parseIdentifier applies the same parsing statically to
 * stored identifiers.
 */
package com.galvarel.android.core.perangkat;

import android.util.Log;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.konstanta.TipePerangkat;
import com.galvarel.android.core.konstanta.TipeProduk;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventIdentifikasi extends EventPenerjemah
{
	public static class IdentifierInfo
	{
		public TipeProduk tipeProduk;
		public TipePerangkat tipePerangkat;
		public String subTipePerangkat;
		public String nomorSeri;
		public String data;
	}

	private static final String TAG=EventIdentifikasi.class.getName();
	/**
	 * AA, then product, type and subtype as two word characters each, a four-character serial, an
	 * optional line break and the rest of that line; for example "AAP1T2S3ABCD\nxyz" gives P1, T2,
	 * S3, ABCD and xyz.
	 */
	private static final String POLA_PEMBACAAN="AA(\\w\\w)(\\w\\w)(\\w\\w)(\\w{4})\\r?\\n?(.*)";
	private Komunikasi device;
	private PerangkatMedik perangkat;
	private IdentifierInfo info;

	public EventIdentifikasi()
	{
		this.mode= ModeBufferingText.Terformat;
		this.format = Pattern.compile(POLA_PEMBACAAN);
		info = new IdentifierInfo();
		// Only replies whose product group equals this code are accepted; setTipeProduk changes
		// it.
		info.tipeProduk = TipeProduk.GIA;
	}

	public void setDevice(Komunikasi device)
	{
		this.device=device;
	}

	public void setTipeProduk(TipeProduk kodeProject)
	{
		this.info.tipeProduk=kodeProject;
	}

	public Komunikasi getDevice(){return device;}
	public PerangkatMedik getPerangkatMedik(){return perangkat;}
	public IdentifierInfo getInfo()
	{
		return info;
	}

	@Override
	public void setTeks(String teks)
	{
		super.setTeks(teks);
		if (this.cocok) {
			// Requires setDevice beforehand, as the device is used here and below.
			Log.d(TAG, device.toString() + " <<< " + teks + " (" + teks.length() + " chars)");
			// The superclass scan left the matcher exhausted, so it is reset to walk every match
			// again.
			m.reset();
			while (m.find()) {
				if (info.tipeProduk.getKode().equals(m.group(1))) {
					// tentukan TipePerangkat
					TipePerangkat tipe = TipePerangkat.buatDariString(m.group(2));
					info.subTipePerangkat=m.group(3);
					// An unknown type skips the driver lookup and the identifier write, though the
					// subtype is already stored.
					if (tipe != null)
					{
						info.tipePerangkat=tipe;
						String namacls = null;
						// baca Class driver dari konfigurasi berdasarkan TipePerangkat
						namacls = Konfigurator.getProperty(tipe.name() + ":"+info.subTipePerangkat, null);
						// A subtype-specific key such as TYPE:S3 wins; otherwise the wildcard key
						// TYPE:* is used, where TYPE is the enum constant name.
						if (namacls==null) namacls = Konfigurator.getProperty(tipe.name() + ":*", null);

						// buat object perangkat dengan instance dari class driver tersebut
						try {
							Class<PerangkatMedik> c = PerangkatMedik.class;
							Class clz = Class.forName(namacls);
							// Only the first driver is created; later matches still update info
							// and the identifier but keep that instance.
							if (c.isAssignableFrom(clz) && perangkat==null) {
								Constructor<PerangkatMedik> ctor = clz.getConstructor();
								perangkat = ctor.newInstance();
								perangkat.setDevice(device);
								Log.i(TAG,"Ditemukan driver untuk "+device.toString()+" --> "+namacls);
							}
						} catch (ClassNotFoundException | NullPointerException e) {
							// NullPointerException: no driver is named for this device type.
							Log.e(TAG, "Class " + namacls + " tidak ditemukan");
						} catch (NoSuchMethodException e) {
							Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
						} catch (IllegalArgumentException e) {
							Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
						} catch (InstantiationException e) {
							Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
						} catch (IllegalAccessException e) {
							Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
						} catch (InvocationTargetException e) {
							Log.e(TAG, "Class " + namacls + " tidak memiliki Constructor(" + Komunikasi.class.getName() + ")");
						}
						info.nomorSeri=m.group(4);
						info.data=m.group(5);

						// tulis Identifier pada device
						device.setIdentifier(new StringBuffer()
								.append("AA").append(info.tipeProduk.getKode())
								.append(info.tipePerangkat.getKode())
								.append(info.subTipePerangkat)
								.append(info.nomorSeri).toString());
					}
				}
			}
		}
	}

	/**
	 * Returns the fields of the last match, or null when the text never matches; unlike setTeks it
	 * accepts any product code and creates no driver.
	 */
	public static IdentifierInfo parseIdentifier(String identifier)
	{
		Pattern format = Pattern.compile(POLA_PEMBACAAN);
		Matcher m = format.matcher(identifier);
		IdentifierInfo info = null;
		while (m.find())
		{
			info = new IdentifierInfo();
			info.tipeProduk = TipeProduk.buatDariString(m.group(1));
			info.tipePerangkat = TipePerangkat.buatDariString(m.group(2));
			info.subTipePerangkat = m.group(3);
			info.nomorSeri = m.group(4);
			info.data = m.group(5);
		}

		return info;
	}
}
