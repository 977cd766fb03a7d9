/*
 * Holds one row of a cadre report for a list: set copies name, number, message, time and baru out
 * of a LaporanKaderParcel (given directly or through a LaporanKaderModel) and keeps the parcel,
 * and buatHolder binds the row's text views, icon, background and SMS and phone buttons into a
 * VHBarisLaporanKader. waktu can be set from a Date, from text or from seconds since the epoch.
 * The Parcel round trip carries id, name, number, info and waktu only, so a rebuilt row has baru
 * false and getParcel null.
 */
package com.galvarel.android.rf.model.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.Baris;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.data.LaporanKaderParcel;
import com.galvarel.android.rf.model.db.LaporanKaderModel;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisLaporanKader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BarisLaporanKader extends Baris<VHBarisLaporanKader> {

    /**
     * Second-precision pattern used by getWaktuString and the Parcel round trip, distinct from the
     * day-first pattern that setWaktu(String) accepts.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private LaporanKaderParcel parcel;
    private String id;
    private String namakader;
    private String nomorkader;
    private String info;
    private Date waktu;
    private boolean baru;

    public BarisLaporanKader() { }

    public void set(LaporanKaderModel km) {
        // The cast assumes the model's parcelable is a LaporanKaderParcel; any other type throws
        // ClassCastException.
        LaporanKaderParcel parcel = (LaporanKaderParcel) km.getParcelable();
        set(parcel);
    }

    public void set(LaporanKaderParcel parcel) {
        setID(parcel.getMessageID());
        setNamaKader(parcel.getKader());
        setNomorKader(parcel.getNomor());
        setInfo(parcel.getPesan());
        setWaktu(parcel.getTimestamp());
        setBaru(parcel.isBaru());
        // Stored last so getParcel returns the object the fields were copied from.
        this.parcel = parcel;
    }

    public LaporanKaderParcel getParcel() { return parcel; }

    @Override
    public String getID() { return id; }
    public void setID(String id) { this.id = id; }

    public String getNamaKader() {
        return namakader;
    }
    public void setNamaKader(String namaibu) {
        this.namakader = namaibu;
    }

    public String getNomorKader() {
        return nomorkader;
    }
    public void setNomorKader(String nomorkader) {
        this.nomorkader = nomorkader;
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
        return SDF.format(waktu);
    }
    public void setWaktu(Date waktu) {
        this.waktu = waktu;
    }
    public void setWaktu(String waktu) {
        // Expects day-first text; text that fails to parse leaves the previous waktu untouched
        // instead of clearing it.
        try {
            setWaktu(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).parse(waktu));
        } catch (ParseException pe) { }
    }
    // unixTime is in seconds
    public void setWaktu(long unixTime) {
        waktu = new Date();
        // Seconds are scaled to milliseconds in long arithmetic, so 1500 becomes 1,500,000 ms.
        waktu.setTime(unixTime * 1000);
    }

    public boolean isBaru() {
        return baru;
    }
    public void setBaru(boolean baru) {
        this.baru = baru;
    }

    /**
     * Reads the four strings and the time text in the order writeToParcel writes them; bad time
     * text leaves waktu null.
     */
    public BarisLaporanKader(Parcel in) {
        id = in.readString();
        namakader = in.readString();
        nomorkader = in.readString();
        info = in.readString();
        String wkt = in.readString();
        try {
            waktu = SDF.parse(wkt);
        } catch (ParseException pe) { }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(namakader);
        dest.writeString(nomorkader);
        dest.writeString(info);
        dest.writeString(getWaktuString());
    }

    public static final Parcelable.Creator<BarisLaporanKader> CREATOR = new Parcelable.Creator<BarisLaporanKader>() {
        @Override
        public BarisLaporanKader createFromParcel(Parcel parcel) {
            return new BarisLaporanKader(parcel);
        }

        @Override
        public BarisLaporanKader[] newArray(int i) {
            return new BarisLaporanKader[i];
        }
    };

    @Override
    public VHBarisLaporanKader buatHolder(View rowView) {
        VHBarisLaporanKader holder = new VHBarisLaporanKader();
        holder.setNamaKader((TextView) rowView.findViewById(R.id.nama_kader));
        holder.setNomorKader((TextView) rowView.findViewById(R.id.nomor_kader));
        holder.setInfo((TextView) rowView.findViewById(R.id.label_info));
        holder.setWaktu((TextView) rowView.findViewById(R.id.waktu));

        holder.setIcon((ImageView) rowView.findViewById(R.id.icon));
        holder.setLatar((LinearLayout) rowView.findViewById(R.id.bg_item));

        holder.setTombolSms((Button) rowView.findViewById(R.id.tombol_sms_kader));
        holder.setTombolPhone((Button) rowView.findViewById(R.id.tombol_telepon_kader));

        return holder;
    }

}
