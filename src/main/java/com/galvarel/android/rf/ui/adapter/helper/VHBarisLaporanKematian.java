/*
 * Fills one summary row of death counts for a wilayah from a BarisLaporanKematian: counts for
 * today, this month and this year, a percentage beside each, and a time. Every count and
 * percentage is read from the row with argument 0. The time follows the same today, this year and
 * other years formatting as the other row holders, but there is no fallback for a missing time.
 */
package com.galvarel.android.rf.ui.adapter.helper;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class VHBarisLaporanKematian extends ViewHolder
{
    /**
     * setBaris writes all eight text views, so each must be set before binding.
     */
    private TextView    wilayah,
                        jumlahHariIni,  jumlahBulanIni,     jumlahTahunIni,
                        persenHariIni,  persenBulanIni,     persenTahunIni,
                        waktu;
    private RelativeLayout  latar;

    /**
     * The constructor is empty; the views arrive later through the setters.
     */
    public VHBarisLaporanKematian()
    {

    }

    @Override
    public void setBaris(BarisSederhana<? extends ViewHolder> b)
    {
        // A row of any other type makes this cast throw ClassCastException.
        BarisLaporanKematian baris = (BarisLaporanKematian) b;
        
        this.wilayah.setText(baris.getWilayah());
        
        // Counts become text by concatenation with an empty string, so a count of 3 shows as "3".
        this.jumlahHariIni.setText("" + baris.getJumlahHariIni(0));
        this.jumlahBulanIni.setText("" + baris.getJumlahBulanIni(0));
        this.jumlahTahunIni.setText("" + baris.getJumlahTahunIni(0));
        
        // Only the yearly percentage gets a leading slash; the other two show the formatted value
        // and % alone.
        this.persenHariIni.setText(Utils.formatDouble(baris.getPersenHariIni(0), 1, 0) + "%");
        this.persenBulanIni.setText(Utils.formatDouble(baris.getPersenBulanIni(0), 1, 0) + "%");
        this.persenTahunIni.setText("/" + Utils.formatDouble(baris.getPersenTahunIni(0), 1, 0) + "%");
        
        // There is no null check here: a null time makes Calendar.setTime throw
        // NullPointerException.
        Date wkt = baris.getWaktu();
        
        Calendar sekarang   = new GregorianCalendar();
        sekarang.setTime(new Date());
        
        Calendar waktu      = new GregorianCalendar();
        waktu.setTime(wkt);
        
        // The same day shows HH:mm, and the same year shows day and short month. Any other year,
        // including later ones, adds a two-digit year. Fields compare in the default time zone,
        // and Locale.US keeps English month names.
        if(waktu.get(Calendar.YEAR) == sekarang.get(Calendar.YEAR)
           && waktu.get(Calendar.MONTH) == sekarang.get(Calendar.MONTH)
           && waktu.get(Calendar.DAY_OF_MONTH) == sekarang.get(Calendar.DAY_OF_MONTH))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            this.waktu.setText(sdf.format(wkt));
        }
        else if(waktu.get(Calendar.YEAR) == sekarang.get(Calendar.YEAR))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM", Locale.US);
            this.waktu.setText(sdf.format(wkt));
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yy", Locale.US);
            this.waktu.setText(sdf.format(wkt));
        }
    }
    
    public TextView getWilayah()
    {
        return wilayah;
    }

    public void setWilayah(TextView wilayah)
    {
        this.wilayah = wilayah;
    }

    public TextView getJumlahTahunIni()
    {
        return jumlahTahunIni;
    }

    public void setJumlahTahunIni(TextView jumlahTahunIni)
    {
        this.jumlahTahunIni = jumlahTahunIni;
    }

    public TextView getPersenTahunIni()
    {
        return persenTahunIni;
    }

    public void setPersenTahunIni(TextView persenTahunIni)
    {
        this.persenTahunIni = persenTahunIni;
    }

    public TextView getJumlahHariIni()
    {
        return jumlahHariIni;
    }

    public void setJumlahHariIni(TextView jumlahHariIni)
    {
        this.jumlahHariIni = jumlahHariIni;
    }

    public TextView getPersenHariIni()
    {
        return persenHariIni;
    }

    public void setPersenHariIni(TextView persenHariIni)
    {
        this.persenHariIni = persenHariIni;
    }

    public TextView getJumlahBulanIni()
    {
        return jumlahBulanIni;
    }

    public void setJumlahBulanIni(TextView jumlahBulanIni)
    {
        this.jumlahBulanIni = jumlahBulanIni;
    }

    public TextView getPersenBulanIni()
    {
        return persenBulanIni;
    }

    public void setPersenBulanIni(TextView persenBulanIni)
    {
        this.persenBulanIni = persenBulanIni;
    }

    public TextView getWaktu()
    {
        return waktu;
    }

    public void setWaktu(TextView waktu)
    {
        this.waktu = waktu;
    }

    public RelativeLayout getLatar()
    {
        return latar;
    }

    public void setLatar(RelativeLayout latar)
    {
        this.latar = latar;
    }

}
