package com.galvarel.android.core.ui;

import android.view.View;

/**
 * Baris sederhana, sebaris dalam daftar dengan atribut id dan korespondensi widget,
 * widget tersebut bisa berupa label, checkbox atau widget lainnya.
 * 
 * <p>Ini dimaksudkan agar mudah didesain untuk bekerja dengan layout versi list,
 * custom list view dan sejenisnya.</p>
 * 
 * <p>The class is also intended to hold the view holder abstract class
 * subtype as well.</p>
 *
 * @param <H> holder
 */
public interface BarisSederhana<H extends ViewHolder> {
	/**
	 * The adapter keys its holder map by this ID, so rows with equal IDs share one entry.
	 */
	public abstract String getID();
	
	/**
	 * Memberikan fungsi untuk mendapatkan vholder yang sesuai dengan
	 * corresponding baris ini. Gunakan ini untuk keperluan bekerja dengan
	 * AdapterDaftarCustom bawaan.
	 * 
	 * @return ViewHolder yang terasosiasi dengan baris.
	 */
	public abstract H buatHolder(View parent); 
}
