/*
 * Holds one row of a regional death report: for a wilayah and a time it keeps counts and
 * percentages in HariIni, BulanIni and TahunIni groups, each a five-slot array indexed by the
 * INDEX_ constants. getParcelable lazily builds a LaporanKematianParcel from the identity fields,
 * and buatHolder binds the row layout's views into a VHBarisLaporanKematian. The Parcel round trip
 * writes id, wilayah and the waktu text, then all 15 counts and all 15 percentages in a fixed
 * order; baru is not carried, so a rebuilt row has baru false.
 */
package com.galvarel.android.rf.model.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.Baris;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.model.db.LaporanKematianModel;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisLaporanKematian;

import java.text.ParseException;
import java.util.Date;

public class BarisLaporanKematian extends Baris<VHBarisLaporanKematian> {

    /**
     * Slot positions shared by all six arrays and by the index-taking getters and setters; only 0
     * to 4 are valid, as each array has five slots.
     */
    public final static int INDEX_TOTAL = 0;
    public final static int INDEX_PERDARAHAN = 1;
    public final static int INDEX_EKLAMSI = 2;
    public final static int INDEX_INFEKSI = 3;
    public final static int INDEX_LAINNYA = 4;

    private LaporanKematianParcel parcel;

    private String id;
    private String wilayah;
    private Date waktu;

    /**
     * Each array starts zero-filled, so slots never set read as 0 or 0.0.
     */
    private int[] jumlahHariIni = new int[5];
    private int[] jumlahBulanIni = new int[5];
    private int[] jumlahTahunIni = new int[5];

    private double[] persenHariIni = new double[5];
    private double[] persenBulanIni = new double[5];
    private double[] persenTahunIni = new double[5];

    /**
     * Set only through setBaru and copied into the parcel by getParcelable; it is not written to a
     * Parcel.
     */
    private boolean baru;

    public BarisLaporanKematian() { }

    public void set(LaporanKematianModel model) {
        model.getParcelable();
    }

    /**
     * Built only on the first call and then cached: later setter calls do not reach the returned
     * parcel, and the counts and percentages are never copied into it.
     */
    public LaporanKematianParcel getParcelable() {
        if (parcel == null) {
            parcel = new LaporanKematianParcel();
            parcel.setMessageID(id);
            parcel.setWilayahID(wilayah);
            parcel.setWaktu(waktu);
            parcel.setBaru(baru);
        }
        return parcel;
    }

    @Override
    public String getID() { return id; }
    public void setID(String id) { this.id = id; }

    public String getWilayah() {
        return wilayah;
    }
    public void setWilayah(String wilayah) {
        this.wilayah = wilayah;
    }

    public Date getWaktu() {
        return waktu;
    }
    public String getWaktuString() {
        // Formats with the app-wide KonteksAppMaternal.SDF_TIMESTAMP, the same pattern the Parcel
        // constructor parses; waktu must be non-null.
        return KonteksAppMaternal.SDF_TIMESTAMP.format(waktu);
    }
    public void setWaktu(Date waktu) {
        this.waktu = waktu;
    }

    public int getJumlahHariIni(int index) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException, as in every indexed
        // accessor below.
        return jumlahHariIni[index];
    }
    public void setJumlahHariIni(int index, int jumlahHariIni) {
        this.jumlahHariIni[index] = jumlahHariIni;
    }

    public double getPersenHariIni(int index) {
        return persenHariIni[index];
    }
    public void setPersenHariIni(int index, double persenHariIni) {
        this.persenHariIni[index] = persenHariIni;
    }

    public int getJumlahBulanIni(int index) {
        return jumlahBulanIni[index];
    }
    public void setJumlahBulanIni(int index, int jumlahBulanIni) {
        this.jumlahBulanIni[index] = jumlahBulanIni;
    }

    public double getPersenBulanIni(int index) {
        return persenBulanIni[index];
    }
    public void setPersenBulanIni(int index, double persenBulanIni) {
        this.persenBulanIni[index] = persenBulanIni;
    }

    public int getJumlahTahunIni(int index) {
        return jumlahTahunIni[index];
    }
    public void setJumlahTahunIni(int index, int jumlahTahunIni) {
        this.jumlahTahunIni[index] = jumlahTahunIni;
    }

    public double getPersenTahunIni(int index) {
        return persenTahunIni[index];
    }
    public void setPersenTahunIni(int index, double persenTahunIni) {
        this.persenTahunIni[index] = persenTahunIni;
    }

    public boolean isBaru() {
        return baru;
    }
    public void setBaru(boolean baru) {
        this.baru = baru;
    }

    /**
     * Reads id, wilayah and the waktu text, then five ints per group in the order HariIni,
     * BulanIni, TahunIni, then five doubles per group in that same order, matching writeToParcel
     * slot by slot.
     */
    public BarisLaporanKematian(Parcel in) {
        id = in.readString();
        wilayah = in.readString();

        String wkt = in.readString();
        try {
            // Text that fails to parse leaves waktu null instead of aborting the read.
            waktu = KonteksAppMaternal.SDF_TIMESTAMP.parse(wkt);
        } catch (ParseException pe) { }

        // Array initialisers evaluate left to right, so slot 0 gets the first int read, matching
        // INDEX_TOTAL being written first.
        jumlahHariIni = new int[] {
            in.readInt(),
            in.readInt(),
            in.readInt(),
            in.readInt(),
            in.readInt()
        };
        jumlahBulanIni = new int[] {
            in.readInt(),
            in.readInt(),
            in.readInt(),
            in.readInt(),
            in.readInt()
        };
        jumlahTahunIni = new int[] {
            in.readInt(),
            in.readInt(),
            in.readInt(),
            in.readInt(),
            in.readInt()
        };

        persenHariIni = new double[] {
            in.readDouble(),
            in.readDouble(),
            in.readDouble(),
            in.readDouble(),
            in.readDouble()
        };
        persenBulanIni = new double[] {
            in.readDouble(),
            in.readDouble(),
            in.readDouble(),
            in.readDouble(),
            in.readDouble()
        };
        persenTahunIni = new double[] {
            in.readDouble(),
            in.readDouble(),
            in.readDouble(),
            in.readDouble(),
            in.readDouble()
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format; swapping any two lines here without the same swap in
        // the constructor puts values into the wrong slots or groups.
        dest.writeString(id);
        dest.writeString(wilayah);
        dest.writeString(getWaktuString());
        dest.writeInt(jumlahHariIni[0]);
        dest.writeInt(jumlahHariIni[1]);
        dest.writeInt(jumlahHariIni[2]);
        dest.writeInt(jumlahHariIni[3]);
        dest.writeInt(jumlahHariIni[4]);
        dest.writeInt(jumlahBulanIni[0]);
        dest.writeInt(jumlahBulanIni[1]);
        dest.writeInt(jumlahBulanIni[2]);
        dest.writeInt(jumlahBulanIni[3]);
        dest.writeInt(jumlahBulanIni[4]);
        dest.writeInt(jumlahTahunIni[0]);
        dest.writeInt(jumlahTahunIni[1]);
        dest.writeInt(jumlahTahunIni[2]);
        dest.writeInt(jumlahTahunIni[3]);
        dest.writeInt(jumlahTahunIni[4]);

        // Percentages follow all 15 counts, with the groups in the same HariIni, BulanIni,
        // TahunIni order.
        dest.writeDouble(persenHariIni[0]);
        dest.writeDouble(persenHariIni[1]);
        dest.writeDouble(persenHariIni[2]);
        dest.writeDouble(persenHariIni[3]);
        dest.writeDouble(persenHariIni[4]);
        dest.writeDouble(persenBulanIni[0]);
        dest.writeDouble(persenBulanIni[1]);
        dest.writeDouble(persenBulanIni[2]);
        dest.writeDouble(persenBulanIni[3]);
        dest.writeDouble(persenBulanIni[4]);
        dest.writeDouble(persenTahunIni[0]);
        dest.writeDouble(persenTahunIni[1]);
        dest.writeDouble(persenTahunIni[2]);
        dest.writeDouble(persenTahunIni[3]);
        dest.writeDouble(persenTahunIni[4]);
    }

    public static final Parcelable.Creator<BarisLaporanKematian> CREATOR = new Parcelable.Creator<BarisLaporanKematian>() {
        @Override
        public BarisLaporanKematian createFromParcel(Parcel parcel) {
            return new BarisLaporanKematian(parcel);
        }

        @Override
        public BarisLaporanKematian[] newArray(int i) {
            return new BarisLaporanKematian[i];
        }
    };

    @Override
    public VHBarisLaporanKematian buatHolder(View rowView) {
        VHBarisLaporanKematian holder = new VHBarisLaporanKematian();
        holder.setWilayah((TextView) rowView.findViewById(R.id.wilayah));
        holder.setJumlahHariIni((TextView) rowView.findViewById(R.id.jumlah_hari_ini));
        holder.setJumlahBulanIni((TextView) rowView.findViewById(R.id.jumlah_bulan_ini));
        holder.setJumlahTahunIni((TextView) rowView.findViewById(R.id.jumlah_tahun));
        holder.setPersenHariIni((TextView) rowView.findViewById(R.id.persen_hari_ini));
        holder.setPersenBulanIni((TextView) rowView.findViewById(R.id.persen_bulan_ini));
        holder.setPersenTahunIni((TextView) rowView.findViewById(R.id.persen_tahun));

        holder.setWaktu((TextView) rowView.findViewById(R.id.waktu));
        holder.setLatar((RelativeLayout) rowView.findViewById(R.id.bg_item));
        return holder;
    }


}
