/*
 * Holds the detailed record of one maternal death for a list row: plain getters and setters carry
 * identity, personal, place, case and date values, and buatHolder binds four of the row layout's
 * views into a VHBarisKematianMaternalDetail. writeToParcel and the Parcel constructor move the
 * values in one fixed order, with waktu as full timestamp text in SDF and meninggal as date-only
 * text in SDF1. nomorKasus is not written, so a row rebuilt from a Parcel has it null.
 */
package com.galvarel.android.rf.model.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.galvarel.android.core.ui.Baris;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisKematianMaternalDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BarisKematianMaternalDetail extends Baris<VHBarisKematianMaternalDetail> {

    /**
     * SDF keeps time to the second while SDF1 keeps only the day; both use the device's default
     * time zone.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat SDF1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Values meant for tipe; nothing in this class checks them.
     */
    public static final int TIPE_DARI_SERVER = 0;
    public static final int TIPE_DIBUAT_SENDIRI = 1;

    private String id;
    /**
     * Kept apart from id, which getID returns as the row identity.
     */
    private String msgID;
    private String namaibu;
    private String nik;
    /**
     * umur is the only int among the person data, so it travels with writeInt/readInt between the
     * strings.
     */
    private int umur;
    private String alamatNIK;
    private String kabupatenAsal;
    private String tempatKejadian;
    private String kabupatenTempatKejadian;
    private String nomorKasus;
    private Date waktu;
    private String penyebab;
    private Date meninggal;
    private int tipe;

    public BarisKematianMaternalDetail() { }

    @Override
    public String getID() { return id; }
    public void setID(String id) { this.id = id; }

    public String getNamaIbu() {
        return namaibu;
    }
    public void setNamaIbu(String namaibu) {
        this.namaibu = namaibu;
    }

    public String getMsgID() {
        return msgID;
    }
    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getNIK() {
        return nik;
    }
    public void setNIK(String nik) {
        this.nik = nik;
    }

    public int getUmur() {
        return umur;
    }
    public void setUmur(int umur) {
        this.umur = umur;
    }

    public String getAlamatNIK() {
        return alamatNIK;
    }
    public void setAlamatNIK(String alamatNIK) {
        this.alamatNIK = alamatNIK;
    }

    public String getKabupatenAsal() {
        return kabupatenAsal;
    }
    public void setKabupatenAsal(String kabupatenAsal) {
        this.kabupatenAsal = kabupatenAsal;
    }

    public String getTempatKejadian() {
        return tempatKejadian;
    }
    public void setTempatKejadian(String tempatKejadian) {
        this.tempatKejadian = tempatKejadian;
    }

    public String getKabupatenTempatKejadian() {
        return kabupatenTempatKejadian;
    }
    public void setKabupatenTempatKejadian(String kabupatenTempatKejadian) {
        this.kabupatenTempatKejadian = kabupatenTempatKejadian;
    }

    public String getNomorKasus() {
        return nomorKasus;
    }
    public void setNomorKasus(String nomorKasus) {
        this.nomorKasus = nomorKasus;
    }

    public String getPenyebab() {
        return penyebab;
    }
    public void setPenyebab(String penyebab) {
        this.penyebab = penyebab;
    }

    public Date getMeninggal() {
        return meninggal;
    }
    public void setMeninggal(Date meninggal) {
        this.meninggal = meninggal;
    }

    public Date getWaktu() {
        return waktu;
    }
    public String getWaktuString() {
        // waktu must be non-null here; writeToParcel calls this.
        return SDF.format(waktu);
    }
    public void setWaktu(Date waktu) {
        this.waktu = waktu;
    }

    public int getTipe() {
        return tipe;
    }
    public void setTipe(int tipe) {
        this.tipe = tipe;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, umur, five strings ending
     * with penyebab, the two date strings, then tipe; any change must be mirrored there.
     */
    public BarisKematianMaternalDetail(Parcel in) {
        id = in.readString();
        msgID = in.readString();
        namaibu = in.readString();
        nik = in.readString();
        umur = in.readInt();
        alamatNIK = in.readString();
        kabupatenAsal = in.readString();
        tempatKejadian = in.readString();
        kabupatenTempatKejadian = in.readString();
        penyebab = in.readString();


        String wkt = in.readString();
        try {
            // Unparseable text leaves waktu null rather than aborting the read.
            waktu = SDF.parse(wkt);
        } catch (ParseException pe) { }

        wkt = in.readString();
        try {
            // Parsed with the date-only SDF1, so meninggal comes back as midnight of its day: a
            // time of 14:30 written out returns as 00:00.
            meninggal = SDF1.parse(wkt);
        } catch (ParseException pe) { }

        tipe = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(id);
        dest.writeString(msgID);
        dest.writeString(namaibu);
        dest.writeString(nik);
        dest.writeInt(umur);
        dest.writeString(alamatNIK);
        dest.writeString(kabupatenAsal);
        dest.writeString(tempatKejadian);
        dest.writeString(kabupatenTempatKejadian);
        dest.writeString(penyebab);
        dest.writeString(getWaktuString());
        // Formats with SDF1, dropping the time of day; meninggal must be non-null here.
        dest.writeString(SDF1.format(meninggal));
        dest.writeInt(tipe);

    }

    public static final Parcelable.Creator<BarisKematianMaternalDetail> CREATOR = new Parcelable.Creator<BarisKematianMaternalDetail>() {
        @Override
        public BarisKematianMaternalDetail createFromParcel(Parcel parcel) {
            return new BarisKematianMaternalDetail(parcel);
        }

        @Override
        public BarisKematianMaternalDetail[] newArray(int size) {
            return new BarisKematianMaternalDetail[size];
        }
    };

    @Override
    public VHBarisKematianMaternalDetail buatHolder(View rowView) {
        VHBarisKematianMaternalDetail holder = new VHBarisKematianMaternalDetail();
        holder.setNamaIbu((TextView) rowView.findViewById(R.id.nama_ibu));
        holder.setNIK((TextView) rowView.findViewById(R.id.nik));
        holder.setUmur((TextView) rowView.findViewById(R.id.umur));
        holder.setWaktu((TextView) rowView.findViewById(R.id.waktu));
        return holder;
    }

}
