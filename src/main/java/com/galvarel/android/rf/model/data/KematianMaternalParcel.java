/*
 * Holds one maternal death report and carries it between Android components as a Parcel. Setters
 * for cause, place and period of death also fill a display text field beside the raw value, using
 * lookups in KonteksAppKM or fixed labels. The row-status and validation-status setters do the
 * same. Dates are kept as Date but go into the parcel as strings formatted with KonteksAppKM's
 * date formats and are parsed back on read. writeToParcel and the Parcel constructor must handle
 * fields in the same order.
 */
package com.galvarel.android.rf.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.rf.KonteksAppKM;

import java.util.Date;

/*
 * Kelas Model untuk Database Laporan Kematian Maternal
 * Bisa juga sebagai Object yang mudah dan praktis untuk dipass sebagai Parcel tanpa Serializeable
 */

public class KematianMaternalParcel implements Parcelable {

	/**
	 * nikKosong treats a null NIK and an empty one alike.
	 */
	private String nik;
	private String nama;
	private int umur;
	private String alamat;
	private int kehamilan;
	private String sebabKematian;
	private String dxUtama;
	private String dxAkhir;
	private String kabAsal;
	private String kabTempatMeninggal;
	private String tempatKejadian;
	private String namaTempatKejadian;
	private Date tanggalMeninggal;
	private String kode;
	private String msgid;
	private String pelapor;
	private boolean baru;
	private Date dibuat;
	private long timestamp;

	/**
	 * Filled only by setSebabKematian and never written to the parcel, so a rebuilt object has it
	 * null until that setter runs again.
	 */
	private String sebabKematianText;
	private String tempatKejadianText;

	/**
	 * These values also feed tipe through setPelapor, not only institusi.
	 */
	public static final int INSTITUSI_DEPKES = 0;
	public static final int INSTITUSI_POGI = 1;
	/**
	 * The constructor starts this at 1, the same value as INSTITUSI_POGI, and setPelapor
	 * recomputes it.
	 */
	private int tipe;
	/**
	 * The constructor sets -1 directly instead of calling the setter, so masaTerjadiKematianText
	 * stays null until setMasaTerjadiKematian is called.
	 */
	private int masaTerjadiKematian;
	private int institusi;

	/**
	 * The row status and statusValidasi are joined into the two-character code from
	 * getStatusDataCode.
	 */
	public static final char STATUS_BARIS_PERTAMA = 'O'; // Original
	public static final char STATUS_BARIS_FINAL = 'F'; // Final
	public static final char STATUS_BARIS_DUPLIKAT = 'D'; // Duplikat
	private char statusBaris;
	private String statusBarisText;

	public static final char STATUS_VALIDASI_VALID = 'V';
	public static final char STATUS_VALIDASI_INVALID = 'I';
	public static final char STATUS_VALIDASI_FINAL = 'F';
	private char statusValidasi;
	private String statusValidasiText;

	public static final int MASA_KEMATIAN_SAAT_HAMIL = 0;
	public static final int MASA_KEMATIAN_SAAT_MELAHIRKAN = 1;
	public static final int MASA_KEMATIAN_SAAT_NIFAS = 2;
	public static final int MASA_KEMATIAN_SAAT_TIDAK_TAHU = -1;
	private String masaTerjadiKematianText;

	public KematianMaternalParcel() {
		tipe = 1;
		// Stored in whole seconds, so 12,345 ms becomes 12.
		timestamp = System.currentTimeMillis() / 1000L;
		masaTerjadiKematian = -1;
		institusi = INSTITUSI_DEPKES;
		// Going through the setters also fills the text fields, here "ORIGINAL" and "VALID".
		this.setStatusBaris(STATUS_BARIS_PERTAMA);
		this.setStatusValidasi(STATUS_VALIDASI_VALID);
	}

	public String getMessageID() {
		return msgid;
	}

	public void setMessageID(String msgid) {
		this.msgid = msgid;
	}

	public String getPelapor() {
		return pelapor;
	}

	public void setPelapor(String pelapor) {
		this.pelapor = pelapor;
		// The current user ID comes from the Konfigurator property. If it is set and differs from
		// the reporter, tipe becomes 0, for example ID "a" with reporter "b". If no ID is stored,
		// or it equals the reporter, tipe becomes 1.
		String uid = Konfigurator.getProperty(
				"com.galvarel.android.rf.ID_USER", null);
		if (uid != null && !uid.equals(pelapor)) {
			this.tipe = INSTITUSI_DEPKES;
		} else {
			this.tipe = INSTITUSI_POGI;
		}
	}

	public int getInstitusi() {
		return this.institusi;
	}

	/**
	 * Only the two known app IDs change institusi, and any other value keeps the current one. A
	 * null appid throws NullPointerException, because equals is called on it.
	 */
	public void setInstitusiDariAppID(String appid) {
		if (appid.equals("mdcpogi")) {
			this.institusi = INSTITUSI_POGI;
		} else if (appid.equals("mdcmm")) {
			this.institusi = INSTITUSI_DEPKES;
		}
	}

	public int getTipe() {
		return tipe;
	}

	public boolean nikKosong() {
		if (nik == null || nik.isEmpty())
			return true;

		return false;
	}

	public String getNIK() {
		return nik;
	}

	public void setNIK(String nik) {
		this.nik = nik;
	}

	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public int getUmur() {
		return umur;
	}

	public void setUmur(int umur) {
		this.umur = umur;
	}

	public String getAlamat() {
		return alamat;
	}

	public void setAlamat(String alamat) {
		this.alamat = alamat;
	}

	public int getKehamilan() {
		return kehamilan;
	}

	public void setKehamilan(int kehamilan) {
		this.kehamilan = kehamilan;
	}

	public String getSebabKematian() {
		return sebabKematian;
	}

	public String getSebabKematianText() {
		return sebabKematianText;
	}

	/**
	 * A numeric code such as "3" is turned into text by KonteksAppKM.sebabKematianString(3). Any
	 * exception, including NumberFormatException for "lainnya" or null, makes the text a copy of
	 * the raw value.
	 */
	public void setSebabKematian(String sebabKematian) {
		this.sebabKematian = sebabKematian;
		try {
			int kode = Integer.parseInt(sebabKematian);
			sebabKematianText = KonteksAppKM.sebabKematianString(kode);
		} catch (Exception e) {
			sebabKematianText = sebabKematian;
		}

	}

	public String getDxUtama() {
		return dxUtama;
	}

	public void setDxUtama(String dxUtama) {
		this.dxUtama = dxUtama;
	}

	public String getDxAkhir() {
		return dxAkhir;
	}

	public void setDxAkhir(String dxAkhir) {
		this.dxAkhir = dxAkhir;
	}

	public String getKabupatenAsal() {
		return kabAsal;
	}

	public void setKabupatenAsal(String kabAsal) {
		this.kabAsal = kabAsal;
	}

	public String getKabTempatMeninggal() {
		return kabTempatMeninggal;
	}

	public void setKabTempatMeninggal(
			String kabTempatMeninggal) {
		this.kabTempatMeninggal = kabTempatMeninggal;
	}

	public String getTempatKejadian() {
		return tempatKejadian;
	}

	public String getTempatKejadianText() {
		return tempatKejadianText;
	}

	/**
	 * Works the same way as setSebabKematian. A numeric string is looked up through
	 * KonteksAppKM.tempatKejadianString, and anything else that throws is copied as the display
	 * text.
	 */
	public void setTempatKejadian(String tempatKejadian) {
		this.tempatKejadian = tempatKejadian;
		try {
			int kode = Integer.parseInt(tempatKejadian);
			tempatKejadianText = KonteksAppKM.tempatKejadianString(kode);
		} catch (Exception e) {
			tempatKejadianText = tempatKejadian;
		}
	}

	public String getNamaTempatKejadian() {
		return namaTempatKejadian;
	}

	public void setNamaTempatKejadian(String nama) {
		this.namaTempatKejadian = nama;
	}

	public Date getTanggalMeninggal() {
		return tanggalMeninggal;
	}

	public String getTanggalMeninggalString() {
		// Returns null when no date is set, and writeToParcel relies on that to write a null
		// string.
		return tanggalMeninggal == null ? null : KonteksAppKM.SDF_DATE.format(tanggalMeninggal);
	}

	public void setTanggalMeninggal(Date waktu) {
		this.tanggalMeninggal = waktu;
	}

	/**
	 * A string that fails to parse, null included, is ignored silently and the previous date is
	 * kept.
	 */
	public void setTanggalMeninggal(String waktu) {
		try {
			this.tanggalMeninggal = KonteksAppKM.SDF_DATE.parse(waktu);
		} catch (Exception e) {

		}
	}

	public String getKode() {
		return kode;
	}

	public void setKode(String kode) {
		this.kode = kode;
	}

	public boolean isBaru() {
		return baru;
	}

	public void setBaru(boolean baru) {
		this.baru = baru;
	}

	public Date getDibuat() {
		return dibuat;
	}

	public String getDibuatString() {
		return dibuat == null ? null : KonteksAppKM.SDF_TIMESTAMP.format(dibuat);
	}

	public void setDibuat(Date waktu) {
		this.dibuat = waktu;
	}

	/**
	 * Same as the date overload but with SDF_TIMESTAMP. On a parse failure the earlier value of
	 * dibuat is kept.
	 */
	public void setDibuat(String waktu) {
		try {
			this.dibuat = KonteksAppKM.SDF_TIMESTAMP.parse(waktu);
		} catch (Exception e) {

		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getMasaTerjadiKematian() {
		return masaTerjadiKematian;
	}

	public String getMasaTerjadiKematianText() {
		return masaTerjadiKematianText;
	}

	/**
	 * Any value other than 0, 1 or 2, including -1, gets the label "Tidak Diketahui".
	 */
	public void setMasaTerjadiKematian(int masaTerjadiKematian) {
		this.masaTerjadiKematian = masaTerjadiKematian;
		switch (masaTerjadiKematian) {
		case MASA_KEMATIAN_SAAT_HAMIL:
			masaTerjadiKematianText = "Saat Hamil";
			break;
		case MASA_KEMATIAN_SAAT_MELAHIRKAN:
			masaTerjadiKematianText = "Saat Melahirkan";
			break;
		case MASA_KEMATIAN_SAAT_NIFAS:
			masaTerjadiKematianText = "Saat Nifas";
			break;
		default:
			masaTerjadiKematianText = "Tidak Diketahui";
			break;
		}
	}

	public String getStatusDataCode() {
		// The leading empty string forces string concatenation, because adding two chars would
		// give their int sum. For example 'O' and 'V' give "OV".
		return "" + this.statusBaris + this.statusValidasi;
	}

	/**
	 * The code needs at least two characters: "FV" sets row FINAL and validation VALID. Extra
	 * characters are ignored, and null or a shorter code leaves both statuses unchanged.
	 */
	public void setStatusData(String kode) {
		if (kode != null && kode.length() >= 2) {
			char[] elemen = kode.toCharArray();
			this.setStatusBaris(elemen[0]);
			this.setStatusValidasi(elemen[1]);
		}
	}

	public char getStatusBaris() {
		return this.statusBaris;
	}

	/**
	 * An unknown character is still stored, but statusBarisText keeps its previous label.
	 */
	public void setStatusBaris(char status) {
		this.statusBaris = status;
		switch (status) {
		case STATUS_BARIS_DUPLIKAT:
			this.statusBarisText = "DUPLIKAT";
			break;
		case STATUS_BARIS_FINAL:
			this.statusBarisText = "FINAL";
			break;
		case STATUS_BARIS_PERTAMA:
			this.statusBarisText = "ORIGINAL";
			break;
		default:
			break;
		}
	}

	public char getStatusValidasi() {
		return this.statusValidasi;
	}

	/**
	 * An unknown character is stored, while statusValidasiText keeps whatever label it had before.
	 */
	public void setStatusValidasi(char status) {
		this.statusValidasi = status;
		switch (status) {
		case STATUS_VALIDASI_FINAL:
			this.statusValidasiText = "FINAL";
			break;
		case STATUS_VALIDASI_INVALID:
			this.statusValidasiText = "INVALID";
			break;
		case STATUS_VALIDASI_VALID:
			this.statusValidasiText = "VALID";
			break;
		default:
			break;
		}
	}

	public static final Parcelable.Creator<KematianMaternalParcel> CREATOR = new Parcelable.Creator<KematianMaternalParcel>() {
		@Override
		public KematianMaternalParcel createFromParcel(Parcel in) {
			return new KematianMaternalParcel(in);
		}

		@Override
		public KematianMaternalParcel[] newArray(int size) {
			return new KematianMaternalParcel[size];
		}
	};

	/**
	 * Fields are read in the exact order writeToParcel writes them, and any change must be made in
	 * both places. Cause, place and period are assigned directly, so their text fields stay null.
	 * The status setters are called so their text is rebuilt.
	 */
	public KematianMaternalParcel(Parcel in) {
		nik = in.readString();
		nama = in.readString();
		umur = in.readInt();
		alamat = in.readString();
		kehamilan = in.readInt();
		sebabKematian = in.readString();
		dxUtama = in.readString();
		dxAkhir = in.readString();
		kabAsal = in.readString();
		kabTempatMeninggal = in.readString();
		tempatKejadian = in.readString();
		namaTempatKejadian = in.readString();
		// The string is null when the date was unset. Parsing then throws, the exception is
		// caught, and tanggalMeninggal stays null.
		String wkt = in.readString();
		try {
			tanggalMeninggal = KonteksAppKM.SDF_DATE
					.parse(wkt);
		} catch (Exception e) {

		}
		kode = in.readString();
		msgid = in.readString();
		timestamp = in.readLong();
		pelapor = in.readString();
		institusi = in.readInt();
		masaTerjadiKematian = in.readInt();
		tipe = in.readInt();
		// A byte of 1 means true and any other value means false.
		baru = in.readByte() == 1;
		try {
			dibuat = KonteksAppKM.SDF_TIMESTAMP
					.parse(in.readString());
		} catch (Exception e) {

		}
		// Both statuses travel as ints, so each is cast back to char.
		this.setStatusBaris((char) in.readInt());
		this.setStatusValidasi((char) in.readInt());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Dates are written as formatted strings from the getters, and the two status chars are
	 * widened to int.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nik);
		dest.writeString(nama);
		dest.writeInt(umur);
		dest.writeString(alamat);
		dest.writeInt(kehamilan);
		dest.writeString(sebabKematian);
		dest.writeString(dxUtama);
		dest.writeString(dxAkhir);
		dest.writeString(kabAsal);
		dest.writeString(kabTempatMeninggal);
		dest.writeString(tempatKejadian);
		dest.writeString(namaTempatKejadian);
		dest.writeString(this.getTanggalMeninggalString());
		dest.writeString(kode);
		dest.writeString(msgid);
		dest.writeLong(timestamp);
		dest.writeString(pelapor);
		dest.writeInt(institusi);
		dest.writeInt(masaTerjadiKematian);
		dest.writeInt(tipe);
		dest.writeByte((byte) (baru ? 1 : 0));
		dest.writeString(this.getDibuatString());
		dest.writeInt(this.statusBaris);
		dest.writeInt(this.statusValidasi);
	}
}
