/*
 * Fills one list row of a maternal death record from a BarisKematianMaternal: the mother's name,
 * the info text, a source icon, the record time, the date of death and a one-letter status badge.
 * Both dates are measured against one shared "now". A date on the same calendar day, the same year
 * or any other year each gets a text of different length. The views are handed in through the
 * setters and must be set before setBaris runs.
 */
package com.galvarel.android.rf.ui.adapter.helper;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.ui.BarisKematianMaternal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class VHBarisKematianMaternal extends ViewHolder
{
    /**
     * setBaris writes to all five text views, so each must be set through its setter first or
     * binding throws NullPointerException.
     */
    private TextView    namaibu,    info,       waktu,
                        meninggal,  statusData;
    private ImageView   icon;
    
    private LinearLayout    latar;
    
    @Override
    public void setBaris(BarisSederhana<? extends ViewHolder> b)
    {
        // The cast throws ClassCastException if a row of another type is bound to this holder.
        BarisKematianMaternal baris = (BarisKematianMaternal) b;
        
        namaibu.setText(baris.getNamaIbu());
        info.setText(baris.getInfo());
        // Only tipe 0 gets the server icon; any other value, negative included, falls to the other
        // icon.
        if(baris.getTipe() == 0)
            icon.setImageResource(R.drawable.ic_dari_server);
        else
            icon.setImageResource(R.drawable.ic_dari_dirisendiri);
        
        Date wkt = baris.getWaktu();
        // A missing time is treated as now, so it prints as the current HH:mm.
        if(wkt == null)
            wkt = new Date();
        
        // One now serves both date comparisons below, so they agree even when binding crosses
        // midnight.
        Calendar sekarang   = new GregorianCalendar();
        sekarang.setTime(new Date());
        
        Calendar waktu      = new GregorianCalendar();
        waktu.setTime(wkt);
        
        // Fields compare in the device's default time zone. The same day shows hour and minute,
        // for example 09:05. The same year shows day and short month. Anything else, including
        // later years, adds a two-digit year. Locale.US keeps English month names on any device.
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
        
        Date m = baris.getMeninggal();
        // A missing death date is treated as today, so it shows "Hari ini".
        if(m == null)
            m = new Date();
        
        Calendar meninggal  = new GregorianCalendar();
        meninggal.setTime(m);
        
        // Same comparison as for the record time, but today shows a fixed label instead of a clock
        // time.
        if(meninggal.get(Calendar.YEAR) == sekarang.get(Calendar.YEAR)
           && meninggal.get(Calendar.MONTH) == sekarang.get(Calendar.MONTH)
           && meninggal.get(Calendar.DAY_OF_MONTH) == sekarang.get(Calendar.DAY_OF_MONTH))
        {
            this.meninggal.setText("Hari ini");
        }
        else if(meninggal.get(Calendar.YEAR) == sekarang.get(Calendar.YEAR))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM", Locale.US);
            this.meninggal.setText(sdf.format(m));
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yy", Locale.US);
            this.meninggal.setText(sdf.format(m));
        }
        
        String status = baris.getStatusData();
        // Status codes collapse to one letter. OI and DI become X on desert_3, and FI becomes X on
        // desert_5. OF, DF and FF become F on green, and DV becomes D on desert_5. OV becomes V
        // on the badge's default warna_axis_2. Any other code is shown unchanged with no background
        // set. A null status throws here.
        if(status.equals("OI") || status.equals("DI"))
        {
            status = "X";
            statusData.setBackgroundResource(R.color.warna_desert_3);
        }
        else if(status.equals("FI"))
        {
            status = "X";
            statusData.setBackgroundResource(R.color.warna_desert_5);
        }
        else if(status.equals("OF") || status.equals("DF") || status.equals("FF"))
        {
            status = "F";
            statusData.setBackgroundResource(R.color.hijau0);
        }
        else if(status.equals("DV"))
        {
            status = "D";
            statusData.setBackgroundResource(R.color.warna_desert_5);
        }
        else if(status.equals("OV"))
        {
            status = "V";
            statusData.setBackgroundResource(R.color.warna_axis_2);
        }
        
        this.statusData.setText(status);
    }

    public TextView getNamaIbu()
    {
        return namaibu;
    }

    public void setNamaIbu(TextView namaibu)
    {
        this.namaibu = namaibu;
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

    public TextView getMeninggal()
    {
        return meninggal;
    }

    public void setMeninggal(TextView meninggal)
    {
        this.meninggal = meninggal;
    }

    public TextView getStatusData()
    {
        return statusData;
    }

    public void setStatusData(TextView statusData)
    {
        this.statusData = statusData;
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
    
}
