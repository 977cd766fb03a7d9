/*
 * Holds one row of maternal-death data for a list: set copies selected values out of a
 * KematianMaternalParcel (given directly or through a KematianMaternalModel) and keeps the parcel
 * for getParcel, and buatHolder wires the row layout's views into a VHBarisKematianMaternal. The
 * row is also Parcelable: writeToParcel and the Parcel constructor move the same seven values in
 * the same order, with both dates carried as text in the SDF pattern. The baru flag and the source
 * parcel are not written, so a row rebuilt from a Parcel has baru false and getParcel returning
 * null.
 */
package com.galvarel.android.rf.model.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.Baris;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.db.KematianMaternalModel;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisKematianMaternal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BarisKematianMaternal extends Baris<VHBarisKematianMaternal> {

    /**
     * Shared by the string getters and the Parcel round trip; it keeps time only to the second, so
     * milliseconds are lost when a row is parcelled (12:00:00.750 comes back as 12:00:00.000).
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Values meant for tipe; nothing in this class checks that tipe holds one of them.
     */
    public static final int TIPE_DARI_SERVER = 0;
    public static final int TIPE_DIBUAT_SENDIRI = 1;

    private KematianMaternalParcel parcel;

    private String id;
    private String namaibu;
    private String info;
    private Date waktu;
    private Date meninggal;
    private String statusData;
    private int tipe;
    private boolean baru;

    public BarisKematianMaternal() { }

    public void set(KematianMaternalModel km) {
        // The cast assumes the model's parcelable is a KematianMaternalParcel; any other type
        // throws ClassCastException here.
        KematianMaternalParcel parcel = (KematianMaternalParcel) km.getParcelable();
        set(parcel);
    }

    public void set(KematianMaternalParcel parcel) {
        setID(parcel.getMessageID());
        setNamaIbu(parcel.getNama());
        // info is composed rather than copied: the cause text, then ", Hamil: " and the pregnancy
        // value, so cause X with kehamilan 2 gives "X, Hamil: 2".
        setInfo(parcel.getSebabKematianText() + ", Hamil: " + parcel.getKehamilan());
        setWaktu(parcel.getDibuat());
        setMeninggal(parcel.getTanggalMeninggal());
        setStatusData(parcel.getStatusDataCode());
        setTipe(parcel.getTipe());
        setBaru(parcel.isBaru());

        // Stored after the copies so getParcel returns the exact object the fields came from.
        this.parcel = parcel;
    }

    public KematianMaternalParcel getParcel() { return parcel; }

    @Override
    public String getID() { return id; }
    public void setID(String id) { this.id = id; }

    public String getNamaIbu() {
        return namaibu;
    }
    public void setNamaIbu(String namaibu) {
        this.namaibu = namaibu;
    }

    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }

    public Date getWaktu() {
        return waktu;
    }
    public String getWaktuString() {
        // writeToParcel calls this, so waktu must be set (and must have parsed) before the row is
        // parcelled, since formatting a null Date throws.
        return SDF.format(waktu);
    }
    public void setWaktu(Date waktu) {
        this.waktu = waktu;
    }

    public Date getMeninggal() {
        return meninggal;
    }
    public String getMeninggalString() {
        return SDF.format(meninggal);
    }
    public void setMeninggal(Date meninggal) {
        this.meninggal = meninggal;
    }

    public String getStatusData() {
        return statusData;
    }
    public void setStatusData(String statusData) {
        this.statusData = statusData;
    }

    public int getTipe() {
        return tipe;
    }
    public void setTipe(int tipe) {
        this.tipe = tipe;
    }

    public boolean isBaru() {
        return baru;
    }
    public void setBaru(boolean baru) {
        this.baru = baru;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public BarisKematianMaternal(Parcel in) {
        id = in.readString();
        namaibu = in.readString();
        info = in.readString();

        String wkt = in.readString();
        try {
            // Text that does not match SDF leaves waktu null instead of failing the whole read.
            waktu = SDF.parse(wkt);
        } catch (ParseException pe) { }

        String m = in.readString();
        try {
            meninggal = SDF.parse(m);
        } catch (ParseException pe) { }

        statusData = in.readString();
        tipe = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor reads back.
        dest.writeString(id);
        dest.writeString(namaibu);
        dest.writeString(info);
        dest.writeString(getWaktuString());
        dest.writeString(getMeninggalString());
        dest.writeString(statusData);
        dest.writeInt(tipe);
    }

    public static final Parcelable.Creator<BarisKematianMaternal> CREATOR = new Parcelable.Creator<BarisKematianMaternal>() {
        @Override
        public BarisKematianMaternal createFromParcel(Parcel parcel) {
            return new BarisKematianMaternal(parcel);
        }

        @Override
        public BarisKematianMaternal[] newArray(int i) {
            return new BarisKematianMaternal[i];
        }
    };

    @Override
    public VHBarisKematianMaternal buatHolder(View rowView) {
        VHBarisKematianMaternal holder = new VHBarisKematianMaternal();
        holder.setNamaIbu((TextView) rowView.findViewById(R.id.nama_ibu));
        holder.setInfo((TextView) rowView.findViewById(R.id.label_hari_ini));
        holder.setWaktu((TextView) rowView.findViewById(R.id.waktu));
        holder.setMeninggal((TextView) rowView.findViewById(R.id.waktu_meninggal));

        holder.setStatusData((TextView) rowView.findViewById(R.id.status_data));

        holder.setIcon((ImageView) rowView.findViewById(R.id.icon));
        holder.setLatar((LinearLayout) rowView.findViewById(R.id.bg_item));

        return holder;
    }


}
