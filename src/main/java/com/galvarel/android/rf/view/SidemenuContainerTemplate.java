/*
 * Uses the same header logic as SidemenuContainer with a wider set of pages. aktifkanHalaman maps
 * the menu id to the dashboard, maternal, ANC, IVA or settings pages. The maternal entry depends
 * on the user's access rights: holders of PELAPOR_KM get FragmenMaternal opened at subtarget,
 * others get the death report page. Dashboard and maternal fragments are registered as
 * MessageHandler in the activity's fragment map, under target or "laporanKematian", before the
 * replace is committed.
 */
package com.galvarel.android.rf.view;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvarel.android.core.service.MessageHandler;
import com.galvarel.android.core.utils.ImageHelper;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.db.WilayahModel;
import com.galvarel.android.rf.model.ui.BarisMenuSidebar;
import com.galvarel.android.rf.view.fragmen.FragmenANC;
import com.galvarel.android.rf.view.fragmen.FragmenDashboard;
import com.galvarel.android.rf.view.fragmen.FragmenLaporanKematian;
import com.galvarel.android.rf.view.fragmen.FragmenMaternal;

import java.io.IOException;

public class SidemenuContainerTemplate extends AbstractSidemenuContainer 
{
	@Override
	protected  void muatFotoProfil(){
		//load the input stream
		 AssetManager  aset = context.getAssets();
		 Bitmap bitmap;
		 ImageView profil = (ImageView) context.findViewById(R.id.foto_profil);
		 try {
			// An IOException from opening the asset falls back to the ic_user drawable.
			bitmap = ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeStream(aset.open("profil.jpg")), -13221044);
		 } catch (IOException e) {
			//jika file tidak ditemukan, muat default '/res/drawable'
			bitmap = ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user), -13221044);
		 }
		 profil.setImageBitmap(bitmap);
		 //muat data profil pengguna
		 TextView nama = (TextView) context.findViewById(R.id.label_nama);
		 TextView jabatan = (TextView) context.findViewById(R.id.label_jabatan);
		 TextView wilayah = (TextView) context.findViewById(R.id.label_wilayah_institusi);
		 TextView institusi = (TextView) context.findViewById(R.id.label_institusi);
		 nama.setText(app.getUserID());
		 String wilid = app.getWilayahKerja();
		 WilayahModel wilmodel = app.cariWilayah(wilid);
		 String namawil = "";
		 // Only a region that was found, with an id other than -1, sets the region label and
		 // namawil, which the Kota checks below read.
		 if(wilmodel!=null && wilmodel.getId() != -1){
			 namawil = wilmodel.getAttributeString("nama");
			 wilayah.setText(namawil);
		 }
		 String jab = app.getJabatanFungsional();
		 // Role strings map to a title and an institution; unmatched roles leave both labels as
		 // they were.
		 if(jab.equals("MENKES RI")){
			 jabatan.setText("MENKES —");
			 institusi.setText("RI");
		 }else if(jab.equals("GUBENUR")){
			 jabatan.setText("GUBENUR —");
			 institusi.setText("Provinsi");
		 }else if(jab.equals("DINKES PROVINSI")){
			 jabatan.setText("Kepala Dinas —");
			 institusi.setText("DINKES PROV");
		 }else if(jab.equals("BUPATI_WALIKOTA")){
			 // Example: role BUPATI_WALIKOTA with a region name starting with "Kota" shows
			 // "Walikota —" and "Kotamadya". With no region found, namawil is "" and the Bupati
			 // wording is used.
			 if(namawil.startsWith("Kota")){
				 jabatan.setText("Walikota —");
				 institusi.setText("Kotamadya");
			 }else{
				 jabatan.setText("Bupati —");
				 institusi.setText("Kabupaten");
			 }
		 }else if(jab.equals("DINKES KABUPATEN KOTA")){
			 jabatan.setText("Kepala Dinas —");
			 if(namawil.startsWith("Kota")){
				 institusi.setText("DINKES KOTA");
			 }else{
				 institusi.setText("DINKES KAB.");
			 }
		 }else if(jab.equals("BIDAN KOORDINATOR KABUPATEN KOTA")){
			 jabatan.setText("BIKOR —");
			 if(namawil.startsWith("Kota")){
				 institusi.setText("DINKES KOTA");
			 }else{
				 institusi.setText("DINKES KAB.");
			 }
		 }else if(jab.equals("CAMAT")){
			 jabatan.setText("Camat —");
			 institusi.setText("Kecamatan");	 
		 }else if(jab.equals("BIDAN KOORDINATOR")){
			 jabatan.setText("BIKOR —");
			 institusi.setText("Puskesmas");
		 }else if(jab.equals("DOKTER PKM")){
			 jabatan.setText("DOKTER —");
			 institusi.setText("Puskesmas");
		 }else if(jab.equals("DOKTER RS")){
			 jabatan.setText("DOKTER OBG —");
			 institusi.setText("Rumah Sakit");
		 }else if(jab.equals("BIDAN")){
			 jabatan.setText("BIDAN —");
			 institusi.setText("Desa/Kelurahan");
		 }
	}
	 
	@Override
	protected void aktifkanHalaman(BarisMenuSidebar menu, int posisi){
    	String id = menu.getID();
    	FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
    	Fragment f = null;
    	if(id.equals("dashboard")){
			f = FragmenDashboard.newInstance(null);
			// Registered under target, a key held by the base class, and cast to MessageHandler.
			context.getFragment().put(target, (MessageHandler) f);
		}else if(id.equals("maternal")){
			// The PELAPOR_KM access right decides between the maternal page and the plain death
			// report page.
			boolean pelapor = Utils.exists("PELAPOR_KM", app.getHakAksesUser());
			if(pelapor){
				// Defaults the opening sub page and stores it in the field, so it stays set for
				// later calls.
				if(subtarget == null) subtarget = "laporanKematian";
				f = FragmenMaternal.newInstance(subtarget);
				context.getFragment().put(target, (MessageHandler) f);
			} else{
				f = FragmenLaporanKematian.newInstance(-1);
				// Users without that right get the report page registered under the fixed key
				// "laporanKematian".
				context.getFragment().put("laporanKematian", (MessageHandler) f);
			}  
		}else if(id.equals("anc")){
			// ANC and IVA both open FragmenANC with -1 and, unlike the pages above, are not added
			// to the fragment map.
			f = FragmenANC.newInstance(-1);
		}else if(id.equals("iva")){
			f = FragmenANC.newInstance(-1);
		}else if(id.equals("konfigurasi")){
			context.tampilkanHalamanSettings();
		}
    	// Only committed when a fragment was made, so "konfigurasi" (the settings dialog) leaves the
    	// current page in place.
    	if(f!=null) ft.replace(R.id.fragmen_halaman_utama, f).commit();
	}
}
