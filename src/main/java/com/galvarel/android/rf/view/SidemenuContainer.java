/*
 * Fills in the side menu header and swaps the main page for the chosen menu entry. muatFotoProfil
 * shows a rounded profile photo from the assets, or a bundled icon. It also shows the user id, the
 * name of the work region, and a title and institution derived from the functional role.
 * aktifkanHalaman opens the POGI death report page or the settings. Both methods use the context
 * activity and app object from AbstractSidemenuContainer.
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
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.db.WilayahModel;
import com.galvarel.android.rf.model.ui.BarisMenuSidebar;
import com.galvarel.android.rf.view.fragmen.FragmenLaporanKematianPOGI;

import java.io.IOException;
import java.io.InputStream;

public class SidemenuContainer extends AbstractSidemenuContainer 
{
	@Override
	protected  void muatFotoProfil(){
		//load the input stream
		 AssetManager  aset = context.getAssets();
		 Bitmap bitmap;
		 ImageView profil = (ImageView) context.findViewById(R.id.foto_profil);
		 try {
			// An IOException while opening or closing the asset falls back to the ic_user
			// drawable; both paths pass the same value to getRoundedCornerBitmap.
			InputStream foto = aset.open("profil.jpg");
			bitmap = ImageHelper.getRoundedCornerBitmap(BitmapFactory.decodeStream(foto), -13221044);
			foto.close();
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
		 // The region label is set only for a region that was found and whose id is not -1;
		 // otherwise namawil stays "" and the label keeps its existing text.
		 if(wilmodel!=null && wilmodel.getId() != -1){
			 namawil = wilmodel.getAttributeString("nama");
			 wilayah.setText(namawil);
		 }
		 String jab = app.getJabatanFungsional();
		 // Each known role string maps to a title and an institution; an unmatched role leaves
		 // both labels unchanged, and a null role would throw on equals.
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
			 // The region name picks city or regency wording: a name starting with "Kota" gives
			 // Walikota and Kotamadya, while any other name gives Bupati and Kabupaten. This
			 // includes "" when no region was found.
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
    	// Registers the new fragment under "laporanKematian" in the activity's map; the cast
    	// requires the fragment to implement MessageHandler.
    	if(id.equals("kematian")){
			f = FragmenLaporanKematianPOGI.newInstance(-1);
			context.getFragment().put("laporanKematian", (MessageHandler) f);
    	}else if(id.equals("konfigurasi")){
    		// Settings leaves f null, so nothing is committed and the current page stays; unknown
    		// ids behave the same way.
    		context.tampilkanHalamanSettings();
    	}
    	if(f!=null) ft.replace(R.id.fragmen_halaman_utama, f).commit();
	}
}
