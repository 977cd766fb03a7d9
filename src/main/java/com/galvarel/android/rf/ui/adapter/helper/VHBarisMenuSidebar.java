package com.galvarel.android.rf.ui.adapter.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.rf.model.ui.BarisMenuSidebar;

public class VHBarisMenuSidebar extends ViewHolder
{
    private RelativeLayout  latar;
    private TextView        judul;
    private ImageView       icon;
    
    @Override
    public void setBaris(BarisSederhana<? extends ViewHolder> baris)
    {
        BarisMenuSidebar b = (BarisMenuSidebar) baris;
        this.judul.setText(b.getJudul());
        // A resource id of 0 or below means no icon. INVISIBLE keeps the icon's space so titles
        // stay aligned; a recycled holder shows its icon again for a row that has one.
        if(b.getIconResource() > 0) {
            this.icon.setImageResource(b.getIconResource());
            this.icon.setVisibility(View.VISIBLE);
        } else
            this.icon.setVisibility(View.INVISIBLE);
    }

    public VHBarisMenuSidebar()
    {
        
    }

    public RelativeLayout getLatar()
    {
        return latar;
    }

    public TextView getJudul()
    {
        return judul;
    }

    public ImageView getIcon()
    {
        return icon;
    }

    public void setLatar(RelativeLayout latar)
    {
        this.latar = latar;
    }

    public void setJudul(TextView judul)
    {
        this.judul = judul;
    }

    public void setIcon(ImageView icon)
    {
        this.icon = icon;
    }
    
}
