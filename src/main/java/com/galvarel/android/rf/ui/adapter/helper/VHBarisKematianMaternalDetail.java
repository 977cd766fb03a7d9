/*
 * Fills the detail view of one maternal death record from a BarisKematianMaternalDetail. setBaris
 * copies the text fields across and formats the record time and the date of death with the two
 * shared formatters held by the row class. It then picks the source icon from tipe. The views come
 * in through the setters before binding.
 */
package com.galvarel.android.rf.ui.adapter.helper;

import android.widget.ImageView;
import android.widget.TextView;

import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.ui.BarisKematianMaternalDetail;

public class VHBarisKematianMaternalDetail extends ViewHolder
{
    private ImageView tipe;
    
    /**
     * setBaris writes to eleven of these, so each of them must be set before binding, or it throws
     * NullPointerException.
     */
    private TextView    namaibu,            msgID,              waktu,
                        nik,                umur,               alamatNIK,
                        kabupatenAsal,      tempatKejadian,     kabupatenTempatKejadian,
                        meninggal,          nomorKasus,         penyebab;

    @Override
    public void setBaris(BarisSederhana<? extends ViewHolder> b)
    {
        // A row of any other type makes this cast throw ClassCastException.
        BarisKematianMaternalDetail baris = (BarisKematianMaternalDetail) b;
        
        namaibu.setText(baris.getNamaIbu());
        this.nik.setText(baris.getNIK());
        // The age is joined to " tahun" by string concatenation, so whatever getUmur returns is
        // printed as is; for example, 32 becomes "32 tahun".
        this.umur.setText(baris.getUmur() + " tahun");
        this.alamatNIK.setText(baris.getAlamatNIK());
        this.kabupatenAsal.setText(baris.getKabupatenAsal());
        this.tempatKejadian.setText(baris.getTempatKejadian());
        this.kabupatenTempatKejadian.setText(baris.getKabupatenTempatKejadian());
        this.nomorKasus.setText(baris.getNomorKasus());
        this.penyebab.setText(baris.getPenyebab());
        // There is no null fallback here: a missing date reaches the formatter as is.
        this.waktu.setText(BarisKematianMaternalDetail.SDF.format(baris.getWaktu()));
        this.meninggal.setText(BarisKematianMaternalDetail.SDF1.format(baris.getMeninggal()));
        
        // Only tipe 0 gets the server icon; any other value gets the other one. Both branches set
        // an image, so a reused holder never keeps an old icon.
        if(baris.getTipe() == 0)
            tipe.setImageResource(R.drawable.ic_dari_server);
        else
            tipe.setImageResource(R.drawable.ic_dari_dirisendiri);
    }

    public TextView getNamaIbu()
    {
        return namaibu;
    }

    public void setNamaIbu(TextView namaibu)
    {
        this.namaibu = namaibu;
    }

    public TextView getWaktu()
    {
        return waktu;
    }

    public void setWaktu(TextView waktu)
    {
        this.waktu = waktu;
    }

    public TextView getMsgID()
    {
        return msgID;
    }

    public void setMsgID(TextView msgID)
    {
        this.msgID = msgID;
    }

    public TextView getNIK()
    {
        return nik;
    }

    public void setNIK(TextView nik)
    {
        this.nik = nik;
    }
    
    public TextView getUmur()
    {
        return umur;
    }

    public void setUmur(TextView umur)
    {
        this.umur = umur;
    }

    public TextView getAlamatNIK()
    {
        return alamatNIK;
    }

    public void setAlamatNIK(TextView alamatNIK)
    {
        this.alamatNIK = alamatNIK;
    }

    public TextView getKabupatenAsal()
    {
        return kabupatenAsal;
    }

    public void setKabupatenAsal(TextView kabupatenAsal)
    {
        this.kabupatenAsal = kabupatenAsal;
    }

    public TextView getTempatKejadian()
    {
        return tempatKejadian;
    }

    public void setTempatKejadian(TextView tempatKejadian)
    {
        this.tempatKejadian = tempatKejadian;
    }
    
    public TextView getKabupatenTempatKejadian()
    {
        return kabupatenTempatKejadian;
    }

    public void setKabupatenTempatKejadian(TextView kabupatenTempatKejadian)
    {
        this.kabupatenTempatKejadian = kabupatenTempatKejadian;
    }

    public TextView getNomorKasus()
    {
        return nomorKasus;
    }

    public void setNomorKasus(TextView nomorKasus)
    {
        this.nomorKasus = nomorKasus;
    }

    public TextView getPenyebab()
    {
        return penyebab;
    }

    public void setPenyebab(TextView penyebab)
    {
        this.penyebab = penyebab;
    }
    
    public TextView getMeninggal()
    {
        return meninggal;
    }

    public void setMeninggal(TextView meninggal)
    {
        this.meninggal = meninggal;
    }

    public ImageView getTipe()
    {
        return tipe;
    }

    public void setTipe(ImageView tipe)
    {
        this.tipe = tipe;
    }
    
}
