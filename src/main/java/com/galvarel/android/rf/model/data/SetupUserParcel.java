/*
 * Carries the same user, level, SMSC, message ID and timestamp fields as SetupKonfigParcel, plus
 * idPuskesmas, namaPuskesmas and appID, and passes them through Android Parcels. writeToParcel and
 * the Parcel constructor list fields in the same order, with the three extra strings last. Unlike
 * SetupKonfigParcel, the SMSC list starts null and each setDaftarSmsc overload replaces it.
 * getNamaJabatan turns the jabatan index into a label from KonteksAppMaternal.DAFTAR_JABATAN, and
 * toString uses it in a one-line summary.
 */
package com.galvarel.android.rf.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppMaternal;

import java.util.ArrayList;
import java.util.Arrays;

public class SetupUserParcel implements Parcelable
{
    private String userID;
    private String nomor;
    private String namaLengkap;
    private int jabatan;
    private String wilayahKerja;
    private int jenisUser;
    private int levelWilayah;
    private int levelMinimal; //level wilayah
    private int levelMaximal;  //level wilayah
    private int hakAkses;
    private String msgid;
    private int tipe = 1;   // set to 0 once a message ID is assigned
    private String smsc;
    /**
     * Null until a setDaftarSmsc call or the Parcel constructor assigns it; getDaftarSmscString
     * throws NullPointerException before then.
     */
    private ArrayList<String> daftarSmsc;
    /**
     * Seconds since the epoch at construction, replaced by the sender's value when read from a
     * Parcel.
     */
    private long timestamp = System.currentTimeMillis() / 1000L;
    private String idPuskesmas;
    private String namaPuskesmas;
    private String appID;

    public SetupUserParcel() { super(); }

    public String getUserID() { return userID; }

    public void setUserID(String userID) { this.userID = userID; }

    public String getNomor() { return nomor; }

    public void setNomor(String nomor) { this.nomor = nomor; }

    public String getNamaLengkap() { return namaLengkap; }

    public void setNamaLengkap(String namaLengkap) { this.namaLengkap = namaLengkap; }

    public String getMessageID() { return msgid; }

    public void setMessageID(String msgid) { this.msgid = msgid; tipe = 0; }

    public int getLevelWilayah() { return levelWilayah; }

    public void setLevelWilayah(int level) { levelWilayah = level; }

    public int getTipe() { return tipe; }

    public void setTipe(int tipe) { this.tipe = tipe; }

    public int getJabatan() { return jabatan; }

    /**
     * Falls back to "TIDAK ADA" when jabatan is negative or past the end of DAFTAR_JABATAN, e.g.
     * jabatan 5 against a three-entry list. Each call writes the whole list to the info log,
     * including calls made from toString.
     */
    public String getNamaJabatan() {
        String jab = "TIDAK ADA";
        Log.i("SetupUserParcel", "Jabatan " + Utils.implode(Arrays.asList(KonteksAppMaternal.DAFTAR_JABATAN)));
        if (jabatan >= 0 && jabatan < KonteksAppMaternal.DAFTAR_JABATAN.length) {
            jab = KonteksAppMaternal.DAFTAR_JABATAN[jabatan];
        }
        return jab;
    }

    public void setJabatan(int jabatan) { this.jabatan = jabatan; }

    public int getJenisUser() { return jenisUser; }

    public void setJenisUser(int jenisUser) { this.jenisUser = jenisUser; }

    public String getWilayahKerja() { return wilayahKerja; }

    /**
     * Removes every dot, e.g. "32.01.05" becomes "320105"; null input throws NullPointerException.
     */
    public void setWilayahKerja(String wilayahKerja) { this.wilayahKerja = wilayahKerja.replace(".", ""); }

    public String getSMSC() { return smsc; }

    public void setSMSC(String smsc) { this.smsc = smsc; }

    public ArrayList<String> getDaftarSmsc() { return daftarSmsc; }

    /**
     * Joins with splitter only between entries, e.g. [a, b] with "," gives "a,b"; an empty list
     * gives "".
     */
    public String getDaftarSmscString(String splitter)
    {
        final StringBuffer sb = new StringBuffer();
        int i=0;
        int l=daftarSmsc.size();
        for(String smsc : daftarSmsc) {
            sb.append(smsc);
            if (i < l-1) sb.append(splitter);
            i++;
        }
        return sb.toString();
    }

    /**
     * Replaces any earlier list. splitter is a regular expression, and empty pieces are dropped,
     * e.g. "a;;b;" with ";" gives [a, b], and "" gives an empty list.
     */
    public void setDaftarSmsc(String daftarSmsc, String splitter) {
        this.daftarSmsc = new ArrayList<String>();
        String [] daft = daftarSmsc.split(splitter);
        for (String smsc : daft) {
            if (smsc != null && !smsc.isEmpty())
                this.daftarSmsc.add(smsc);
        }
    }

    /**
     * Copies the array's entries into a new list, keeping empty strings; later writes to the array
     * do not reach this list.
     */
    public void setDaftarSmsc(String [] daftarSmsc) {
        this.daftarSmsc = new ArrayList<String>();
        this.daftarSmsc.addAll(Arrays.asList(daftarSmsc));
    }

    public String getApplicationID() {
        return appID;
    }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public int getLevelMinimal() {
        return levelMinimal;
    }

    public void setLevelMinimal(int levelMinimal) {
        this.levelMinimal = levelMinimal;
    }

    public int getLevelMaximal() {
        return levelMaximal;
    }

    public void setLevelMaximal(int levelMaximal) {
        this.levelMaximal = levelMaximal;
    }

    public int getHakAkses() {
        return hakAkses;
    }

    public void setHakAkses(int hakAkses) {
        this.hakAkses = hakAkses;
    }

    public String getIdPuskesmas() {
        return idPuskesmas;
    }

    public void setIdPuskesmas(String idPuskesmas) {
        this.idPuskesmas = idPuskesmas;
    }

    public String getNamaPuskesmas() {
        return namaPuskesmas;
    }

    public void setNamaPuskesmas(String namaPuskesmas) {
        this.namaPuskesmas = namaPuskesmas;
    }

    public void setApplicationID(String appID) {
        this.appID = appID;
    }

    /**
     * Must read in the same order writeToParcel writes, with idPuskesmas, namaPuskesmas and appID
     * last; a mismatch shifts every later field.
     */
    public SetupUserParcel(Parcel in) {
        super();
        userID = in.readString();
        nomor = in.readString();
        namaLengkap = in.readString();
        jabatan = in.readInt();
        wilayahKerja = in.readString();
        jenisUser = in.readInt();
        levelWilayah = in.readInt();
        levelMinimal = in.readInt();
        levelMaximal = in.readInt();
        hakAkses = in.readInt();
        tipe = in.readInt();
        smsc = in.readString();
        // Always leaves daftarSmsc non-null after reading, even when the sender's list was null.
        daftarSmsc = new ArrayList<String>();
        in.readList(daftarSmsc, String.class.getClassLoader());
        msgid = in.readString();
        timestamp = in.readLong();
        idPuskesmas = in.readString();
        namaPuskesmas = in.readString();
        appID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(nomor);
        dest.writeString(namaLengkap);
        dest.writeInt(jabatan);
        dest.writeString(wilayahKerja);
        dest.writeInt(jenisUser);
        dest.writeInt(levelWilayah);
        dest.writeInt(levelMinimal);
        dest.writeInt(levelMaximal);
        dest.writeInt(hakAkses);
        dest.writeInt(tipe);
        dest.writeString(smsc);
        dest.writeList(daftarSmsc);
        dest.writeString(msgid);
        dest.writeLong(timestamp);
        dest.writeString(idPuskesmas);
        dest.writeString(namaPuskesmas);
        dest.writeString(appID);
    }

    /**
     * Android calls this to rebuild instances and arrays when unpacking a Parcel.
     */
    public static final Parcelable.Creator<SetupUserParcel> CREATOR
            = new Parcelable.Creator<SetupUserParcel>() {
        public SetupUserParcel createFromParcel(Parcel in) {
            return new SetupUserParcel(in);
        }

        public SetupUserParcel[] newArray(int size) {
            return new SetupUserParcel[size];
        }
    };

    /**
     * Builds "[key:value;...]" from appID, identity, jabatan with its label, work area, hakAkses,
     * msgid and timestamp; null fields print as "null". jenisUser, levels, tipe and SMSC fields
     * are left out.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("appID:");sb.append(appID);sb.append(";");
        sb.append("userID:");sb.append(userID);sb.append(";");
        sb.append("nomor:");sb.append(nomor);sb.append(";");
        sb.append("namaLengkap:");sb.append(namaLengkap);sb.append(";");
        sb.append("jabatan:");sb.append(jabatan);sb.append(";");
        sb.append("namaJabatan:");sb.append(getNamaJabatan());sb.append(";");
        sb.append("wilayahKerja:");sb.append(wilayahKerja);sb.append(";");
        sb.append("hakAkses:");sb.append(hakAkses);sb.append(";");
        sb.append("msgid:"); sb.append(msgid); sb.append(";");
        sb.append("timestamp:");sb.append(timestamp);sb.append(";");
        // The puskesmas pair is printed only when idPuskesmas is non-null, so a namaPuskesmas set
        // on its own never appears.
        if (idPuskesmas != null) {
            sb.append("idPuskesmas:");
            sb.append(idPuskesmas);
            sb.append(";");
            sb.append("namaPuskesmas:");
            sb.append(namaPuskesmas);
            sb.append(";");
        }
        return "["+sb.toString()+"]";
    }
}
