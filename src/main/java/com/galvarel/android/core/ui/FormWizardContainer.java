package com.galvarel.android.core.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kontainer form wizard yang akan selalu bersisian dengan form yang lain
 * digunakan secara aktif bersamaan dengan tombol Kembali, Maju dan Selesai.
 */
public class FormWizardContainer {
	/**
	 * Position before any page has been shown; maju then opens page 0.
	 */
	public static final int POSISI_INVALID = -1;

	private FormValidasi formValidasi;
	private OnClickListener klikKembali;
	private OnClickListener klikSelesai;
	private OnClickListener klikLanjut;
	private View rootView;
	private View aktif;
	private ArrayList<View> halaman;
	private Button mTombolLanjut;
	private Button mTombolKembali;
	private Button mTombolSelesai;
	private int posisi;
	
	public FormWizardContainer(Activity activity, int resIdTombolKembali, int resIdTombolLanjut, int resIdTombolSelesai) {
		// The buttons must be inside the activity's content view.
		this(activity.getWindow().getDecorView().findViewById(android.R.id.content), resIdTombolKembali, resIdTombolLanjut, resIdTombolSelesai);
	}
	
	public FormWizardContainer(Fragment fragment, int resIdTombolKembali, int resIdTombolLanjut, int resIdTombolSelesai) {
		// getView() returns null until onCreateView has returned, so this must be called after
		// that.
		this(fragment.getView(), resIdTombolKembali, resIdTombolLanjut, resIdTombolSelesai);
	}
	
	public FormWizardContainer(View rootView, int resIdTombolKembali, int resIdTombolLanjut, int resIdTombolSelesai) {
		this.rootView = rootView;
		
		mTombolKembali = (Button)this.rootView.findViewById(resIdTombolKembali);
		mTombolLanjut = (Button)this.rootView.findViewById(resIdTombolLanjut);
		mTombolSelesai = (Button)this.rootView.findViewById(resIdTombolSelesai);
		posisi = POSISI_INVALID;
		halaman = new ArrayList<View>();
		
		// Missing buttons are skipped here; menuju skips a missing back button, but uses the next
		// and finish buttons directly.
		if(mTombolKembali != null) {
			mTombolKembali.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean valid = true;
					if(formValidasi != null)
						valid = formValidasi.valid(aktif, posisi);
					if(valid) {
						// A custom listener replaces the default navigation instead of adding to
						// it.
						if(klikKembali != null)
							klikKembali.onClick(v);
						else
							mundur();
					}
				}
			});
		}
		
		if(mTombolLanjut != null) {
			mTombolLanjut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean valid = true;
					if(formValidasi != null)
						valid = formValidasi.valid(aktif, posisi);
					
					if(valid) {
						if(klikLanjut != null)
							klikLanjut.onClick(v);
						else
							maju();
					}
				}
			});
		}
		
		if(mTombolSelesai != null) {
			mTombolSelesai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean valid = true;
					if(formValidasi != null)
						valid = formValidasi.valid(aktif, posisi) && formValidasi.validasiSemua();
					
					if(valid && klikSelesai != null)
						klikSelesai.onClick(v);
				}
			});
		}
	}
	
	public void tambahHalaman(View hal) {
		halaman.add(hal);
	}
	
	public View getHalaman(int pos) {
		return halaman.get(pos);
	}
	
	public Button getTombolKembali() {
		return mTombolKembali;
	}

	public void setKlikKembali(OnClickListener klikKembali) {
		this.klikKembali = klikKembali;
	}
	
	public Button getTombolLanjut() {
		return mTombolLanjut;
	}

	public void setKlikLanjut(OnClickListener klikLanjut) {
		this.klikLanjut = klikLanjut;
	}

	public Button getTombolSelesai() {
		return mTombolSelesai;
	}

	/**
	 * Menampilkan tombol Selesai dan menyembunyikan tombol Lanjut, atau sebaliknya.
	 * 
	 * @param muncul true untuk menampilkan tombol Selesai.
	 */
	public void munculkanTombolSelesai(boolean muncul) {
		if(muncul) {
			mTombolSelesai.setVisibility(View.VISIBLE);
			mTombolLanjut.setVisibility(View.GONE);
		} else {
			mTombolSelesai.setVisibility(View.GONE);
			mTombolLanjut.setVisibility(View.VISIBLE);
		}
	}
	
	public void setKlikSelesai(OnClickListener klikSelesai) {
		this.klikSelesai = klikSelesai;
	}
		
	public void setFormValidasi(FormValidasi formValidasi) {
		this.formValidasi = formValidasi;
	}

	public int getPosisi() {
		return posisi;
	}
	
	public View getAktif() {
		return aktif;
	}
	
	/**
	 * Menampilkan halaman pada posisi tertentu dan menyembunyikan halaman lainnya.
	 * 
	 * @param posisi posisi halaman tujuan.
	 * @return true jika posisi valid, false jika tidak.
	 */
	public boolean menuju(int posisi) {
		// An out-of-range position returns false and leaves pages and state unchanged.
		if(posisi < 0 || posisi >= halaman.size())
			return false;
		
		View h;
		int i = 0;
		Iterator<View> iter = halaman.iterator();
		while(iter.hasNext()) {
			h = iter.next();
			if(i == posisi) {
				aktif = h;
				aktif.setVisibility(View.VISIBLE);
				this.posisi = posisi;
				// Back is hidden on the first page, and Finish replaces Next on the last page.
				if(mTombolKembali != null)
					mTombolKembali.setVisibility(posisi == 0 ? View.GONE : View.VISIBLE);
				munculkanTombolSelesai(posisi == halaman.size() - 1);
			} else
				h.setVisibility(View.GONE);
			i++;
		}
		return true;
	}

	/**
	 * Menampilkan halaman tertentu; halaman lainnya disembunyikan.
	 * 
	 * @param hal halaman tujuan.
	 * @return true jika halaman ditemukan, false jika tidak.
	 */
	public boolean menuju(View hal) {
		boolean ada = false;
		View h;
		int i = 0;
		Iterator<View> iter = halaman.iterator();
		while(iter.hasNext()) {
			h = iter.next();
			
			// Pages are matched by identity; every other page is hidden. With no match, every page
			// is hidden and aktif and posisi stay the same.
			if(hal == h) {
				aktif = h;
				aktif.setVisibility(View.VISIBLE);
				posisi = i;
				if(mTombolKembali != null)
					mTombolKembali.setVisibility(posisi == 0 ? View.GONE : View.VISIBLE);
				munculkanTombolSelesai(posisi == halaman.size() - 1);
				
				ada = true;
			} else
				h.setVisibility(View.GONE);
			
			i++;
		}
				
		return ada;		
	}
	
	public boolean maju() {
		if(halaman.isEmpty())
			return false;
		
		if(posisi == POSISI_INVALID)
			return menuju(0);
		else if(posisi < halaman.size() - 1)
			return menuju(++posisi);
		
		return false;
	}
	
	public boolean mundur() {
		// Does nothing on the first page or before any page has been shown.
		if(!halaman.isEmpty() &&  posisi != POSISI_INVALID && posisi > 0)
			return menuju(--posisi);
		return false;
	}
}
