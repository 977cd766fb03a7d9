/*
 * Stateless helpers grouped by purpose: empty checks, joining and splitting on PEMISAH, creating
 * objects by reflection, inserting in priority order, and converting between dates or booleans and
 * the primitive and string forms used in parcels. Date helpers take only the pattern of the
 * KonteksAplikasi formatters and build a new US-locale SimpleDateFormat on every call.
 */
package com.galvarel.android.core.utils;

import com.galvarel.android.core.KonteksAplikasi;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Fungsi bantu statis pustaka.
 */
public class Utils {
	/** Pemisah larik yang disimpan sebagai satu string (implode/explode). */
	public static final String PEMISAH = ",";

	/** Urutan {@link #tambahSecaraBerurutan}. */
	public enum TipeUrutan { BesarKeKecil, KecilKeBesar }

	/** Objek yang diurutkan menurut prioritasnya. */
	public interface Berprioritas {
		int getPrioritas();
	}

	public static boolean isNullAtauKosong(Object nilai) {
		// Tests toString, so any object whose text is empty, such as an empty StringBuilder,
		// counts as empty too.
		return nilai == null || nilai.toString().isEmpty();
	}

	public static boolean isInteger(String teks) {
		try {
			// "12" gives true; " 12", "1.0" and "2147483648" give false. A null argument also
			// throws NumberFormatException, so it gives false.
			Integer.parseInt(teks);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean exists(String cari, String[] daftar) {
		// A null array gives false. A null cari matches a null element of the array.
		return daftar != null && Arrays.asList(daftar).contains(cari);
	}

	/** Angka dengan paling banyak maxPecahan dan paling sedikit minPecahan angka di belakang koma. */
	public static String formatDouble(double nilai, int maxPecahan, int minPecahan) {
		// The default locale decides the decimal sign, so (3.14159, 2, 1) gives "3.14" in a US
		// locale and "3,14" in an Indonesian one. Grouping is turned off, so 12345.6 never shows a
		// thousands separator.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(maxPecahan);
		nf.setMinimumFractionDigits(minPecahan);
		return nf.format(nilai);
	}

	public static String implode(String[] larik) {
		return implode(Arrays.asList(larik), PEMISAH);
	}

	public static String implode(List<?> daftar) {
		return implode(daftar, PEMISAH);
	}

	public static String implode(List<?> daftar, String pemisah) {
		StringBuilder sb = new StringBuilder();
		// No separator goes before the first item, and null items are written as "null": ["a",
		// null] gives "a,null".
		for (int i = 0; i < daftar.size(); i++)
			sb.append(i > 0 ? pemisah : "").append(String.valueOf(daftar.get(i)));
		return sb.toString();
	}

	public static ArrayList<String> explode(String teks) {
		// A limit of -1 keeps trailing empty pieces: "a,,b," gives [a, "", b, ""] and "" gives
		// [""]. The item count therefore survives implode then explode as long as no item contains
		// PEMISAH. The returned list can be changed by the caller.
		return new ArrayList<String>(Arrays.asList(teks.split(Pattern.quote(PEMISAH), -1)));
	}

	/** Membuat objek kelas bernama dengan konstruktor tanpa argumen; null bila gagal atau bukan tipe itu. */
	public static <T> T loadObject(String namaKelas, Class<T> tipe) {
		try {
			// Any failure returns null: a missing class, no accessible no-argument constructor, or
			// an exception in the constructor. LinkageError is caught separately because it is not
			// an Exception; it covers a class that fails to link or initialise.
			Object o = Class.forName(namaKelas).newInstance();
			return tipe.isInstance(o) ? tipe.cast(o) : null;
		} catch (Exception e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
	}

	/** Menyisipkan item sehingga daftar tetap urut menurut prioritas. */
	public static <T extends Berprioritas> void tambahSecaraBerurutan(ArrayList<T> daftar, T item, TipeUrutan urutan) {
		// Stops at the first element the new item strictly outranks, so equal priorities go after
		// the existing ones. In BesarKeKecil, inserting 3 into [5,3,3,1] gives [5,3,3,3,1].
		int i = 0;
		while (i < daftar.size()) {
			int p = daftar.get(i).getPrioritas();
			if (urutan == TipeUrutan.BesarKeKecil ? item.getPrioritas() > p : item.getPrioritas() < p)
				break;
			i++;
		}
		daftar.add(i, item);
	}

	public static Date parcelStringToDate(String teks) {
		return parse(KonteksAplikasi.SDF_DATE.toPattern(), teks);
	}

	public static Date parcelStringToTimestamp(String teks) {
		return parse(KonteksAplikasi.SDF_TIMESTAMP.toPattern(), teks);
	}

	private static Date parse(String pola, String teks) {
		// Null, empty and unparseable text all give null.
		if (isNullAtauKosong(teks))
			return null;
		try {
			return new java.text.SimpleDateFormat(pola, java.util.Locale.US).parse(teks);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String parcelTimestampToString(Date waktu) {
		// A null date gives "", which parse turns back into null.
		return waktu == null ? "" : new java.text.SimpleDateFormat(KonteksAplikasi.SDF_TIMESTAMP.toPattern(), java.util.Locale.US).format(waktu);
	}

	public static boolean parcelByteToBool(byte b) {
		// Only 1 means true; every other byte value reads as false.
		return b == 1;
	}

	public static byte parcelBoolToByte(boolean b) {
		return (byte) (b ? 1 : 0);
	}

	/** -1 untuk tanggal null. */
	public static Date parcelLongToDate(long ms) {
		// -1 is the marker written by parcelDateToLong for a null date.
		return ms == -1 ? null : new Date(ms);
	}

	public static long parcelDateToLong(Date waktu) {
		return waktu == null ? -1 : waktu.getTime();
	}

	/** Alamat MAC tanpa pemisah, untuk dipakai dalam nama kunci. */
	public static String cleanMAC(String mac) {
		// "00:11:22:aa:bb:cc" gives "001122AABBCC"; the result is upper-cased with a fixed locale
		// so it does not depend on the device setting.
		return mac.replace(":", "").replace("-", "").toUpperCase(java.util.Locale.US);
	}
}
