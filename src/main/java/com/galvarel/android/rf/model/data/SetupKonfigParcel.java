/*
 * Carries one record of user identity (userID, nomor, namaLengkap, jabatan, jenisUser), work area
 * and level bounds, hakAkses, SMSC settings, message ID and creation time, and passes it between
 * Android components as a Parcelable. Plain setters fill it before sending, writeToParcel flattens
 * it, and CREATOR rebuilds it on the other side through the Parcel constructor. Both of these must
 * read and write the fields in the same order.
 */
package com.galvarel.android.rf.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class SetupKonfigParcel implements Parcelable {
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
     * Starts as an empty list rather than null, so getDaftarSmscString and writeToParcel work
     * before setDaftarSmsc is ever called.
     */
    private ArrayList<String> daftarSmsc = new ArrayList<String>();
    /**
     * Creation time in whole seconds since the epoch; the Parcel constructor replaces it with the
     * sender's value.
     */
    private long timestamp = System.currentTimeMillis() / 1000L;

    public SetupKonfigParcel() { super(); }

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

    public void setJabatan(int jabatan) { this.jabatan = jabatan; }

    public int getJenisUser() { return jenisUser; }

    public void setJenisUser(int jenisUser) { this.jenisUser = jenisUser; }

    public String getWilayahKerja() { return wilayahKerja; }

    /**
     * Strips every dot before storing, e.g. "32.01.05" becomes "320105"; a null argument throws
     * NullPointerException.
     */
    public void setWilayahKerja(String wilayahKerja) { this.wilayahKerja = wilayahKerja.replace(".", ""); }

    public String getSMSC() { return smsc; }

    public void setSMSC(String smsc) { this.smsc = smsc; }

    /**
     * Returns the live list, so a caller's changes show up here and in the next writeToParcel.
     */
    public ArrayList<String> getDaftarSmsc() { return daftarSmsc; }

    /**
     * Puts splitter only between entries, e.g. [a, b, c] with "," gives "a,b,c"; an empty list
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
     * Appends to the current list instead of replacing it, so a second call adds to earlier
     * entries. String.split treats splitter as a regular expression and keeps empty pieces except
     * trailing ones, e.g. "a,,b" with "," adds a, "" and b.
     */
    public void setDaftarSmsc(String daftarSmsc, String splitter) {
        Collections.addAll(this.daftarSmsc, daftarSmsc.split(splitter));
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

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field onto the wrong value.
     */
    public SetupKonfigParcel(Parcel in) {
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
        // A fresh list is needed because readList adds into the list it is given.
        daftarSmsc = new ArrayList<String>();
        in.readList(daftarSmsc, String.class.getClassLoader());
        msgid = in.readString();
        timestamp = in.readLong();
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
    }

    /**
     * Android calls this to rebuild single instances and arrays when unpacking a Parcel.
     */
    public static final Parcelable.Creator<SetupKonfigParcel> CREATOR
            = new Parcelable.Creator<SetupKonfigParcel>() {
        public SetupKonfigParcel createFromParcel(Parcel in) {
            return new SetupKonfigParcel(in);
        }

        public SetupKonfigParcel[] newArray(int size) {
            return new SetupKonfigParcel[size];
        }
    };

}
