/*
 * Fills one summary tile for a death case type from an ItemSummaryKasusKematian: the case name,
 * counts for today, this month and this year, a percentage beside each, and a background colour
 * and icon chosen by tipe. Unlike the per-wilayah row, the getters take no argument, and all three
 * percentages share the same "<value>%" form.
 */
package com.galvarel.android.rf.ui.adapter.helper;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.ui.ItemSummaryKasusKematian;

public class VHItemSummaryKasusKematian extends ViewHolder
{
    /**
     * setBaris writes all seven text views plus latar and icon, so every field must be set before
     * binding.
     */
    private TextView    namaKasus,
                        jumlahHariIni,  jumlahBulanIni,     jumlahTahunIni,
                        persenHariIni,  persenBulanIni,     persenTahunIni;
    private LinearLayout  latar;
    private ImageView   icon;

    public VHItemSummaryKasusKematian()
    {

    }

    @Override
    public void setBaris(BarisSederhana<? extends ViewHolder> b)
    {
        // A row of any other type makes this cast throw ClassCastException.
        ItemSummaryKasusKematian baris = (ItemSummaryKasusKematian) b;
        
        this.namaKasus.setText(baris.getNamaKasus());
        
        // Concatenation with an empty string turns each count into its decimal text; for example,
        // 12 becomes "12".
        this.jumlahHariIni.setText("" + baris.getJumlahHariIni());
        this.jumlahBulanIni.setText("" + baris.getJumlahBulanIni());
        this.jumlahTahunIni.setText("" + baris.getJumlahTahunIni());
        
        // The same formatting arguments serve all three percentages, so they share one form.
        this.persenHariIni.setText(Utils.formatDouble(baris.getPersenHariIni(), 1, 0) + "%");
        this.persenBulanIni.setText(Utils.formatDouble(baris.getPersenBulanIni(), 1, 0) + "%");
        this.persenTahunIni.setText(Utils.formatDouble(baris.getPersenTahunIni(), 1, 0) + "%");
        
        // Tipe 1, 2 and 3 each get their own colour and icon; every other value, including 0 and
        // negatives, falls to the last branch. Each branch sets both background and icon, so a
        // reused holder never keeps a previous tile's look.
        if(baris.getTipe() == 1)
        {
            this.latar.setBackgroundResource(R.color.warna_element_2);
            this.icon.setImageResource(R.drawable.ic_signal);
        }
        else if(baris.getTipe() == 2)
        {
            this.latar.setBackgroundResource(R.color.warna_element_3);
            this.icon.setImageResource(R.drawable.ic_bakteri);
        }
        else if(baris.getTipe() == 3)
        {
            this.latar.setBackgroundResource(R.color.warna_element_4);
            this.icon.setImageResource(R.drawable.ic_lingkaran);
        }
        else
        {
            this.latar.setBackgroundResource(R.color.warna_element_1);
            this.icon.setImageResource(R.drawable.ic_darah);
        }
    }
    
    public TextView getNamaKasus()
    {
        return namaKasus;
    }

    public void setNamaKasus(TextView namaKasus)
    {
        this.namaKasus = namaKasus;
    }

    public ImageView getIcon()
    {
        return icon;
    }

    public void setIcon(ImageView icon)
    {
        this.icon = icon;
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

    public LinearLayout getLatar()
    {
        return latar;
    }

    public void setLatar(LinearLayout latar)
    {
        this.latar = latar;
    }    
    
}
