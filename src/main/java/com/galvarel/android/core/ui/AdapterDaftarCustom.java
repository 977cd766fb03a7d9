package com.galvarel.android.core.ui;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Daftar adapter untuk membuat berbagai macam daftar yang custom.
 */
public class AdapterDaftarCustom<B extends BarisSederhana<? extends ViewHolder>> extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so the clear and addAll in updateDaftar also change
	 * the list that was passed in.
	 */
	protected ArrayList<B> nilai;
	protected Activity context;
	protected int resId;
	/**
	 * Keyed by each row's getID(); a later row with the same ID replaces the earlier holder entry.
	 */
	protected HashMap<String, ViewHolder> vholder;
	protected KoreograferItem koreo;
	protected SparseBooleanArray pilihanBanyak;
	/**
	 * -1 means no single-select choice; isDipilih always reports -1 as not chosen.
	 */
	protected int dipilihSatu;
	protected boolean multiselect;
	protected boolean multitipe;
	/**
	 * Keys are fully qualified class names, so each concrete row class needs its own entry;
	 * subclasses do not inherit a parent's layout.
	 */
	protected HashMap<String, Integer> pilihanLayout;
	
	public interface KoreograferItem {
		/**
		 * Aksi koreografis untuk merender daftar item.
		 * 
		 * @param adapter
		 *            instan adapter yang akan merender isi daftar.
		 * @param baris
		 *            tampilan baris dari adapter.
		 * @param vh
		 *            instan view holder optional untuk menunjukkan tampilan
		 *            rows.
		 * @param posisi
		 *            informasi posisi penting untuk menentukan aksi koreografer.
		 */
		@SuppressWarnings("unchecked")
		public void render(AdapterDaftarCustom<? extends BarisSederhana<? extends ViewHolder>> adapter, View baris, ViewHolder vh, int posisi);
	}
	
	public AdapterDaftarCustom(Activity context, int resId, ArrayList<B> nilai) {
		this.context = context;
		this.resId = resId;
		this.nilai = nilai;
		
		this.vholder = new HashMap<String, ViewHolder>();
		this.dipilihSatu = -1;
		this.multiselect = false;
		this.pilihanBanyak = new SparseBooleanArray();
	}
	
	
	/**
	 * Mengganti items dari daftar yang disajikan.
	 * 
	 * @param baru daftar items baru untuk digunakan menggantikan daftar saat ini.
	 */
	public void updateDaftar(ArrayList<B> baru) {
		// Copied first, so the list this adapter already holds can be passed in again.
		ArrayList<B> isi = new ArrayList<B>(baru);
		nilai.clear();
		nilai.addAll(isi);
		
		//clear the selected items
		notifyDataSetChanged();
		dipilihSatu = -1;
		pilihanBanyak.clear();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (nilai == null ? 0 : nilai.size());
	}


	@Override
	public B getItem(int position) {
		return (nilai == null ? null : nilai.get(position));
	}


	/**
	 * One type per registered row class in multitype mode, so a recycled row keeps its layout and holder.
	 */
	@Override
	public int getViewTypeCount() {
		return multitipe ? Math.max(1, pilihanLayout.size()) : 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (!multitipe)
			return 0;
		// The map's key order stays the same while no type is added, which is all a type number needs.
		int tipe = 0;
		for (String kelas : pilihanLayout.keySet()) {
			if (kelas.equals(getItem(position).getClass().getName()))
				return tipe;
			tipe++;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever rows are added or removed.
		return position;
	}


	/**
	 * Meng-inflate layout baris (atau layout sesuai class item bila adapter multitipe),
	 * lalu membuat view holder lewat buatHolder dari item tersebut.
	 * 
	 * Rerender koreografer, bila ada, akan dilakukan di akhir proses pembuatan tampilan.
	 */
	@Override
	public View getView(int position, View baris, ViewGroup parent) {
		View renderView = baris;
		ViewHolder holder;
		// The item is read before inflating because multitype mode picks the layout from its
		// class.
		B skg = nilai.get(position);
		
		//inflate view baru dari layout dan view holder untuk item pada posisi ini.
		if(baris == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			if (!multitipe) {
				// With a null parent, the layout_ attributes on the row's root view are not
				// applied.
				renderView = inflater.inflate(resId, null);
			} else {
				// The class must be registered through tambahTipeItemLayout first; a missing entry
				// unboxes null and throws NullPointerException.
				int theID = pilihanLayout.get(skg.getClass().getName());
				renderView = inflater.inflate(theID, null);
			}
			holder = skg.buatHolder(renderView);
			
			// The holder is stored on the view so a recycled row can reuse it without new lookups.
			renderView.setTag(holder);
			vholder.put(skg.getID(), holder); //daftar view holder yang masih aktif.
		}
		else
			holder = (ViewHolder)renderView.getTag();
		
		// Runs for both new and recycled views, so a reused holder always shows the current item.
		holder.setBaris(skg);
		
		// The choreographer runs last, so it can override anything setBaris has drawn.
		if(koreo != null)
			koreo.render(this, renderView, holder, position);
		
		return renderView;
	}
	
	/**
	 * Menentukan apakah daftar ini menggunakan multiselect atau tidak.
	 * Jika multiselect diaktifkan, maka semua item mendapatkan hak pilih yang persistent.
	 * 
	 * @param multiselect true untuk membuat daftar tersebut multiselect, false sebagai single-select.
	 */
	public void aktifkanMultiSelect(boolean multiselect) {
		this.multiselect = multiselect;
	}
	
	/**
	 * Menentukan bahwa adapter ini menampilkan item berbeda pada layout yang berbeda.
	 * Ini untuk membuat daftar multitipe; yang kemudian harus ada pemetaan antara tipe dari class
	 * dengan ID Layout.
	 * 
	 * @param multitipe jika true di-set sebagai multitipe adapter, jika false sebagai single type dengan menggunakan layout
	 * yang ada dari parameter konstruktor adapter.
	 * 
	 * @see #tambahTipeItemLayout(Class, int) untuk meletakkan daftar layout.
	 */
	public void aktifkanMultiTipeItem(boolean multitipe) {
		this.multitipe = multitipe;
		// The map is created only once and kept when multitype is switched off, so earlier
		// registrations remain.
		if(multitipe && pilihanLayout == null)
			pilihanLayout = new HashMap<String, Integer>();
	}
	
	/**
	 * Meletakkan pemetaan antara class item dengan ID Layout.
	 * 
	 * @param clzItem class item to associate.
	 * @param tipe id layout.
	 * 
	 * @see #aktifkanMultiTipeItem(boolean) 
	 */
	public void tambahTipeItemLayout(Class<? extends BarisSederhana<? extends ViewHolder>> clzItem, int tipe) {
		// aktifkanMultiTipeItem(true) must be called first; until then pilihanLayout is null.
		pilihanLayout.put(clzItem.getName(), tipe);
	}
	
	/**
	 * Memilih atau tidak memilih posisi dalam adapter tersebut.
	 * @param posisi posisi item.
	 * @param dipilih true untuk dipilih, false sebagai tidak dipilih.
	 */
	public void pilih(int posisi, boolean dipilih) {
		// Multiselect only records the flag and does not redraw. In single-select mode only a
		// selection redraws.
		if(multiselect)
			pilihanBanyak.put(posisi, dipilih);
		else {
			if(dipilih) {
				dipilihSatu = posisi;
				notifyDataSetChanged();
			} else
				dipilihSatu = -1;
		}
	}
	
	/**
	 * Mendapatkan item terpilih, this is only mean-able if the item is
	 * single select.
	 * 
	 * @return item yang dipilih.
	 */
	public B getSelectedItem() {
		// With nothing selected the index is -1, and get throws IndexOutOfBoundsException.
		return nilai.get(dipilihSatu);
	}
	
	/**
	 * Mengecek apakah item ini dipilih atau tidak.
	 * @param posisi posisi item yang ingin diperiksa.
	 * @return true jika dipilih, false jika tidak.
	 */
	public boolean isDipilih(int posisi) {
		if(posisi == -1)
			return false;
		else {
			// Positions that were never set read as false.
			if(multiselect)
				return pilihanBanyak.get(posisi);
			else
				return (dipilihSatu == posisi);
		}
	}
	
	/**
	 * Untuk mendapatkan posisi item yang dipilih.
	 * @return daftar posisi yang dipilih.
	 */
	public SparseBooleanArray yangTerpilihBanyak() {
		// Returns the live array, so changes made by the caller change the adapter's selection.
		return pilihanBanyak;
	}
	
	/**
	 * Unchoose item pada posisi.
	 * 
	 * @param posisi item posisi.
	 */
	public void hapusPilihan(int posisi) {
		if(posisi != -1) {
			if(multiselect)
				pilihanBanyak.delete(posisi);
			else if(dipilihSatu == posisi)
				dipilihSatu = -1;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Membersihkan semua pilihan yang tersedia.
	 */
	public void bersihkanPilihan() {
		if(multiselect)
			pilihanBanyak.clear();
		else
			dipilihSatu = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Memberikan koreografer item untuk digunakan oleh adapter saat merender
	 * data di dalam Item.
	 * 
	 * @param koreo koreografer item.
	 */
	@SuppressWarnings("unchecked")
	public void setKoreografiItem(KoreograferItem koreo) {
		this.koreo = koreo;
	}
	
	/**
	 * Mendapatkan koreografi item yang ada untuk memungkinkan memanggil
	 * koreografer langsung dari addapter yang ada.
	 * 
	 * @return instan koreografer item.
	 */
	@SuppressWarnings("unchecked")
	public KoreograferItem getKoreografiItem() {
		return koreo;
	}
}
