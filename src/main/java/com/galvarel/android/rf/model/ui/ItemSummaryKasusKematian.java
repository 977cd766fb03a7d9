/*
 * Holds one summary row: a namaKasus, a tipe, and three count-and-percentage pairs for hari ini,
 * bulan ini and tahun ini. Values arrive either through the no-argument constructor and the
 * setters, or from a Parcel through CREATOR. buatHolder binds the row's views into a holder that
 * displays them. writeToParcel and the Parcel constructor must stay field-for-field in step,
 * because a Parcel is read back in the order it was written.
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
import com.galvarel.android.rf.ui.adapter.helper.VHItemSummaryKasusKematian;

public class ItemSummaryKasusKematian extends Baris<VHItemSummaryKasusKematian> {
    /**
     * These are candidate values for tipe, but setTipe accepts any int and nothing here checks it
     * against these four.
     */
    public static final int TIPE_KASUS_PERDARAHAN = 0;
    public static final int TIPE_KASUS_EKLAMSI = 1;
    public static final int TIPE_KASUS_INFEKSI = 2;
    public static final int TIPE_KASUS_LAINLAIN = 3;

    private String id;
    private String namaKasus;
    private int tipe;
    private int jumlahHariIni;
    private int jumlahBulanIni;
    private int jumlahTahunIni;
    /**
     * The percentages are stored as given; nothing in this class derives them from the counts.
     */
    private double persenHariIni;
    private double persenBulanIni;
    private double persenTahunIni;

    public ItemSummaryKasusKematian(){ }

    @Override
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getNamaKasus() {
        return namaKasus;
    }

    public void setNamaKasus(String namaKasus) {
        this.namaKasus = namaKasus;
    }

    public int getJumlahHariIni() {
        return jumlahHariIni;
    }

    public void setJumlahHariIni(int jumlahHariIni) {
        this.jumlahHariIni = jumlahHariIni;
    }

    public double getPersenHariIni() {
        return persenHariIni;
    }

    public void setPersenHariIni(double persenHariIni) {
        this.persenHariIni = persenHariIni;
    }

    public int getJumlahBulanIni() {
        return jumlahBulanIni;
    }

    public void setJumlahBulanIni(int jumlahBulanIni) {
        this.jumlahBulanIni = jumlahBulanIni;
    }

    public double getPersenBulanIni() {
        return persenBulanIni;
    }

    public void setPersenBulanIni(double persenBulanIni) {
        this.persenBulanIni = persenBulanIni;
    }

    public int getJumlahTahunIni() {
        return jumlahTahunIni;
    }

    public void setJumlahTahunIni(int jumlahTahunIni) {
        this.jumlahTahunIni = jumlahTahunIni;
    }

    public double getPersenTahunIni() {
        return persenTahunIni;
    }

    public void setPersenTahunIni(double persenTahunIni) {
        this.persenTahunIni = persenTahunIni;
    }

    public int getTipe() {
        return tipe;
    }

    public void setTipe(int tipe) {
        this.tipe = tipe;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, four ints, three doubles. A
     * new field must go at the same position in both, or every value after it is read into the
     * wrong field.
     */
    public ItemSummaryKasusKematian(Parcel in) {
        id              = in.readString();
        namaKasus       = in.readString();
        tipe            = in.readInt();
        jumlahHariIni   = in.readInt();
        jumlahBulanIni  = in.readInt();
        jumlahTahunIni  = in.readInt();
        persenHariIni   = in.readDouble();
        persenBulanIni  = in.readDouble();
        persenTahunIni  = in.readDouble();
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    public int describeContents() { return 0; }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(namaKasus);
        dest.writeInt(tipe);
        dest.writeInt(jumlahHariIni);
        dest.writeInt(jumlahBulanIni);
        dest.writeInt(jumlahTahunIni);
        dest.writeDouble(persenHariIni);
        dest.writeDouble(persenBulanIni);
        dest.writeDouble(persenTahunIni);
    }

    /**
     * Android's Parcelable mechanism looks up this field to rebuild items. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the given
     * size.
     */
    public static final Parcelable.Creator<ItemSummaryKasusKematian> CREATOR = new Parcelable.Creator<ItemSummaryKasusKematian>() {
        public ItemSummaryKasusKematian createFromParcel(Parcel in) {
            return new ItemSummaryKasusKematian(in);
        }

        public ItemSummaryKasusKematian[] newArray(int size) {
            return new ItemSummaryKasusKematian[size];
        }
    };
//    Linearkan object ini dengan LinearLayout dengan nama-nama sbb: judul_kasus, jumlah_hari_ini, jumlah_kasus, persen_kasus, icon, l1 (background LinearLayout diatas)
    @Override
    public VHItemSummaryKasusKematian buatHolder(View rowView) {
        // The tahun ini count and percentage come from the ids jumlah_kasus and persen_kasus,
        // while the other two pairs use hari_ini and bulan_ini ids. The layout must define all
        // nine ids, or the holder receives null views.
        VHItemSummaryKasusKematian holder = new VHItemSummaryKasusKematian();
        holder.setNamaKasus((TextView) rowView.findViewById(R.id.judul_kasus));
        holder.setJumlahHariIni((TextView) rowView.findViewById(R.id.jumlah_hari_ini));
        holder.setJumlahBulanIni((TextView) rowView.findViewById(R.id.jumlah_bulan_ini));
        holder.setJumlahTahunIni((TextView) rowView.findViewById(R.id.jumlah_kasus));
        holder.setPersenHariIni((TextView) rowView.findViewById(R.id.persen_hari_ini));
        holder.setPersenBulanIni((TextView) rowView.findViewById(R.id.persen_bulan_ini));
        holder.setPersenTahunIni((TextView) rowView.findViewById(R.id.persen_kasus));
        holder.setIcon((ImageView) rowView.findViewById(R.id.icon));
        holder.setLatar((LinearLayout) rowView.findViewById(R.id.l1));
        return holder;
    }
}
