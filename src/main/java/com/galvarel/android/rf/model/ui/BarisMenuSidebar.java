/*
 * Represents a row with an id, a title and an icon resource id, and builds that row's view holder.
 * buatHolder finds the title and icon under the platform ids android.R.id.title and
 * android.R.id.icon and the background under R.id.bg_menu_item. The inflated row layout must
 * define all three, or the holder gets null views.
 */
package com.galvarel.android.rf.model.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisMenuSidebar;

public class BarisMenuSidebar implements BarisSederhana<VHBarisMenuSidebar> {
    private String id;
    private String judul;
    private int resIcon;

    public BarisMenuSidebar(String id, String judul, int resIcon){
        this.id = id;
        this.judul = judul;
        this.resIcon = resIcon;
    }

    public String getJudul() {
        return judul;
    }

    public int getIconResource() {
        return resIcon;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public void setIconResource(int resIcon) {
        this.resIcon = resIcon;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public VHBarisMenuSidebar buatHolder(View rowView) {
        VHBarisMenuSidebar holder = new VHBarisMenuSidebar();
        holder.setJudul((TextView) rowView.findViewById(android.R.id.title));
        holder.setIcon((ImageView) rowView.findViewById(android.R.id.icon));
        holder.setLatar((RelativeLayout) rowView.findViewById(R.id.bg_menu_item));
        return holder;
    }
}
