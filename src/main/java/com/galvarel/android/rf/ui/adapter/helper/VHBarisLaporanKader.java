/*
 * Fills one list row from a BarisLaporanKader: namakader, nomorkader, info and a time. The time
 * shows as HH:mm for today, as day and short month for earlier days this year, and as day, month
 * and two-digit year otherwise. setBaris touches only those four text views; the icon, background
 * and two buttons are reachable only through the getters and setters.
 */
package com.galvarel.android.rf.ui.adapter.helper;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.rf.model.ui.BarisLaporanKader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class VHBarisLaporanKader extends ViewHolder
{
    /**
     * These four must be set before setBaris, which writes to each of them.
     */
    private TextView    namakader,  nomorkader,
                        info,       waktu;
    private ImageView   icon;
    private LinearLayout  latar;
    
    private Button      tombolSms,  tombolPhone;
    
    @Override
    public void setBaris(BarisSederhana<? extends ViewHolder> b)
    {
        // A row of any other type makes this cast throw ClassCastException.
        BarisLaporanKader baris = (BarisLaporanKader) b;
        
        this.namakader.setText(baris.getNamaKader());
        this.nomorkader.setText(baris.getNomorKader());
        this.info.setText(baris.getInfo());
        Date wkt = baris.getWaktu();
        // A missing time falls back to now, so the row shows the current HH:mm.
        if(wkt == null)
            wkt = new Date();
        
        Calendar sekarang   = new GregorianCalendar();
        sekarang.setTime(new Date());
        
        Calendar waktu      = new GregorianCalendar();
        waktu.setTime(wkt);
        
        // Fields are compared in the device's default time zone. A time in a later year also takes
        // the last branch, and Locale.US keeps month names in English.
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

    public TextView getNamaKader()
    {
        return namakader;
    }

    public void setNamaKader(TextView namakader)
    {
        this.namakader = namakader;
    }

    public TextView getNomorKader()
    {
        return nomorkader;
    }

    public void setNomorKader(TextView nomorkader)
    {
        this.nomorkader = nomorkader;
    }

    public TextView getInfo()
    {
        return info;
    }

    public void setInfo(TextView info)
    {
        this.info = info;
    }

    public TextView getWaktu()
    {
        return waktu;
    }

    public void setWaktu(TextView waktu)
    {
        this.waktu = waktu;
    }

    public ImageView getIcon()
    {
        return icon;
    }

    public void setIcon(ImageView icon)
    {
        this.icon = icon;
    }

    public LinearLayout getLatar()
    {
        return latar;
    }

    public void setLatar(LinearLayout latar)
    {
        this.latar = latar;
    }

    public Button getTombolSms()
    {
        return tombolSms;
    }

    public void setTombolSms(Button tombolSms)
    {
        this.tombolSms = tombolSms;
    }

    public Button getTombolPhone()
    {
        return tombolPhone;
    }

    public void setTombolPhone(Button tombolPhone)
    {
        this.tombolPhone = tombolPhone;
    }
    
    
}
