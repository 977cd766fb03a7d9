package com.galvarel.android.core.ui;

import android.view.View;

/**
 * Formvalidasi, validasi input formulir sebelum pengguna melanjutkan
 * proses membuka halaman.
 */
public interface FormValidasi {
	/**
	 * Fungsi validasi input form sebelum melanjutkan proses.
	 * @param halHabis halaman sebelum habis dipakai.
	 * @param konteksHal posisi halaman yang sedang aktif,
	 * -1 jika belum ada halaman aktif.
	 * @return true jika valid, false jika tidak valid.
	 */
	public boolean valid(View halHabis, int konteksHal);
	
	/**
	 * Validasi semua input form sebelum menyelesaikan proses.
	 * @return true jika semua valid, false jika tidak.
	 */
	public boolean validasiSemua();
}
