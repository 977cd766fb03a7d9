/*
 * Builds a sliding side menu for AktifitasUtama. setContext stores the activity and the app
 * context and sets the slide-menu layout; init then inflates the main page and the sidebar into
 * the SlideMenu, configures it and fills the menu list from parallel resource arrays. Tapping a
 * row, or calling aktifkanMenu, stores a target id, and pilihMenuAktif highlights the matching
 * row, closes the menu and passes the row to the subclass's aktifkanHalaman. Subclasses also
 * supply loading of the profile photo.
 */
package com.galvarel.android.rf.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.ui.BarisMenuSidebar;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisMenuSidebar;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

import java.util.ArrayList;

import me.tangke.slidemenu.SlideMenu;

public abstract class AbstractSidemenuContainer {
	
	protected SlideMenu mSlideMenu;
	
	protected ListView mDaftarMenu;
	protected Button mTombolLogout;
	
	protected KonteksAppMaternal app;
	protected AktifitasUtama context;
	protected AdapterDaftarCustom<BarisMenuSidebar> mMenuAdapter;
	
	protected ArrayList<BarisMenuSidebar> items;
	
	protected String target, subtarget;
	
	/**
	 * Must be called before init, because init looks up views in the layout set here.
	 */
	public void setContext(AktifitasUtama context) {
		this.context = context;
		app = KonteksAppMaternal.instance(context);
		context.setContentView(R.layout.aktifitas_dengan_slidemenu);
	}
	
	public void init() {
		mSlideMenu = (SlideMenu) context.findViewById(R.id.slideMenu);
		
		setSlideRole(R.layout.halaman_utama); 
		setSlideRole(R.layout.sidebar_menu);

        mSlideMenu.setSlideMode(1);
        mSlideMenu.setSlideDirection(2);
        mSlideMenu.setEdgeSlideEnable(true);
        mSlideMenu.setEdgetSlideWidth(40);
        mSlideMenu.setPrimaryShadowWidth(18);
        
        initSidebarMenu();
	}
	
	public void open(boolean open, boolean right) {
		mSlideMenu.open(false, true);
	}
	
	/**
	 * A null argument keeps the current value, so aktifkanMenu(null, null) just reselects the
	 * current target.
	 */
	public void aktifkanMenu(String target, String subtarget) {
		if (target != null)
			this.target = target;
		if (subtarget != null)
			this.subtarget = subtarget;
		
		pilihMenuAktif();
	}
	
	/**
	 * Does nothing until init has found mSlideMenu.
	 */
	public void setSlideRole(int res) {
		if (mSlideMenu != null)
			context.getLayoutInflater().inflate(res, mSlideMenu, true);
	}
	
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSubtarget() {
		return subtarget;
	}

	public void setSubtarget(String subtarget) {
		this.subtarget = subtarget;
	}

	private void initSidebarMenu() {
		
		mDaftarMenu = (ListView) context.findViewById(R.id.daftar_menu);
		mTombolLogout = (Button) context.findViewById(R.id.logout);
		
		mTombolLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				context.logout();
			}
			
		});
		
		// The rows, adapter and click listener are built only on the first init; later calls keep
		// them but still reload the profile photo.
		if (items == null) {
			items = new ArrayList<BarisMenuSidebar>();
			
			String[] ids	= context.getResources()
							  .getStringArray(R.array.daftar_id_menu_utama);
			String[] judul	= context.getResources()
							  .getStringArray(R.array.daftar_judul_menu_utama);
			int[] icon 		= context.getResources()
							  .getIntArray(R.array.daftar_icon_menu_utama);
			
			// Stops at the shorter of the title and icon arrays: for example, 6 titles and 5 icons
			// give 5 rows. The id array must be at least that long.
			for (int i = 0; i < judul.length && i < icon.length; i++) {
				BarisMenuSidebar b = new BarisMenuSidebar(ids[i], judul[i], icon[i]);
				items.add(b);
			}
			
			mMenuAdapter = new AdapterDaftarCustom<BarisMenuSidebar>(context, 
							R.layout.drawer_list_item, items);
			
			mMenuAdapter.setKoreografiItem(new AdapterDaftarCustom.KoreograferItem() {

				@Override
				public void render(
						AdapterDaftarCustom<? extends BarisSederhana<? extends ViewHolder>> adapter, 
						View item, ViewHolder holder, int position) {
					
					// The selected row gets the highlighted background and every other row gets
					// the normal selector.
					if (adapter.isDipilih(position)) {
						((VHBarisMenuSidebar) holder).getLatar().setBackgroundResource(
								R.drawable.tombol_menu_selected);
					} else {
						((VHBarisMenuSidebar) holder).getLatar().setBackgroundResource(
								R.drawable.sidemenu_item_selector);
					}
				}
				
			});
			
			mDaftarMenu.setAdapter(mMenuAdapter);
			
			mDaftarMenu.setOnItemClickListener(
					new ListView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,
								int position, long id) {
							target = mMenuAdapter.getItem(position).getID();
							pilihMenuAktif();
						}
			});
		}
		
        muatFotoProfil();
	}

	protected void pilihMenuAktif() {
		
		// With no target, the default id from resources is used and kept for later calls.
		if (target == null) 
			target = context.getResources().getString(R.string.default_target_menu);
		
		int j = 0;
		// Searches linearly by id and activates only the first match; a target with no matching
		// row changes nothing.
		for (BarisMenuSidebar b : items) {
			if (b.getID().equals(target)) {
				mMenuAdapter.pilih(j, true);
				mSlideMenu.close(true);
				aktifkanHalaman(b, j);
				break;
			}
			
			j++;
		}
	}
	
	protected abstract void aktifkanHalaman(BarisMenuSidebar halaman, int position);
	protected abstract void muatFotoProfil();
	
}
