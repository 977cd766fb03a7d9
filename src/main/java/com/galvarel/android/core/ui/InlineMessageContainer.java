package com.galvarel.android.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvarel.android.core.R;

public class InlineMessageContainer {
	/**
	 * The value is used as the single state in each ColorStateList entry below; it is not 0, which
	 * would end the entry and match every state.
	 */
	public enum Status {
		OK(1),
		Warning(2),
		Error(3);
		
		private int nilai;
		
		private Status(int nilai) {
			this.nilai = nilai;
		}
		
		public int getNilai() {
			return this.nilai;
		}
	}
	
	/**
	 * Each entry's state set holds only one Status value, and getColorForState returns the first
	 * entry whose value is in the queried set.
	 */
	protected ColorStateList stateLatar = new ColorStateList(
			new int[][]{
					new int[]{Status.OK.getNilai()},
					new int[]{Status.Warning.getNilai()},
					new int[]{Status.Error.getNilai()}
			},
			new int[]{
					 0xFF6CAB1B,
					 0xFFF6722A,
					 0xFF97123A
			}
		);
	
	protected ColorStateList stateTulisan = new ColorStateList(
			new int[][]{
					new int[]{Status.OK.getNilai()},
					new int[]{Status.Warning.getNilai()},
					new int[]{Status.Error.getNilai()}
			},
			new int[]{
					 0x32B7ED72,
					 0x64FAE25A,
					 0x20E12F73
			}
		);
	
	/**
	 * This stores drawable resource ids rather than colours and reads them back as ints through
	 * getColorForState.
	 */
	protected ColorStateList stateIcon = new ColorStateList(
			new int[][]{
					new int[]{Status.OK.getNilai()},
					new int[]{Status.Warning.getNilai()},
					new int[]{Status.Error.getNilai()}
			},
			new int[]{
					 R.drawable.ic_launcher,
					 R.drawable.ic_launcher,
					 R.drawable.ic_launcher
			}
		);
	
	protected Context context;
	protected View latar;
	protected Button tombolTutup;
	protected ImageView icon;
	protected TextView teks;
	protected Status status;
	
	public InlineMessageContainer(Context context, View latar) {
		this.context = context;
		this.latar = latar;
		// Hidden from construction until tampilkanPesan shows it.
		this.latar.setVisibility(View.GONE);
		// Children are found by the framework ids closeButton, icon and message; the message
		// TextView is required because tampilkanPesan uses it without a null check.
		this.tombolTutup = (Button)this.latar.findViewById(android.R.id.closeButton);
		this.icon = (ImageView)this.latar.findViewById(android.R.id.icon);
		this.teks = (TextView)this.latar.findViewById(android.R.id.message);
		
		if(tombolTutup != null)
			this.tombolTutup.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					sembunyikanPesan();
				}
			});
	}
	
	/**
	 * Memberikan warna untuk latar belakang yang sesuai dengan 
	 * Status.
	 * 
	 * @param template template untuk warna.
	 */
	public void setTemplateLatar(ColorStateList template) {
		this.stateLatar = template;
	}
	
	/**
	 * Memberikan warna untuk teks yang sesuai dengan 
	 * Status.
	 * 
	 * @param stateTulisan templat warna.
	 */
	public void setTemplateTulisan(ColorStateList stateTulisan) {
		this.stateTulisan = stateTulisan;
	}
	
	public Status getStatus() {
		return status;
	}
	
	/**
	 * Only stores the value; tampilkanPesan neither reads nor updates it.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}
	
	public View getLatar() {
		return latar;
	}
	
	/**
	 * The children and close listener stay bound to the previous view.
	 */
	public void setLatar(View latar) {
		this.latar = latar;
	}
	
	public Button getTombolTutup() {
		return tombolTutup;
	}
	
	public ImageView getIcon() {
		return icon;
	}
	
	public TextView getTeks() {
		return teks;
	}
	
	/**
	 * Menampilkan pesan ke dalam tampilan latar.
	 * 
	 * @param tipe tipe pesan.
	 * @param pesan pesan yang akan ditampilkan.
	 * @param input dokus input dari masalah yang ada untuk memberikan umpan balik.
	 */
	public void tampilkanPesan(Status tipe, String pesan, View input) {
		int warnaDepan = stateTulisan.getColorForState(new int[]{tipe.getNilai()}, 0x32B7ED72);		
		int warnaBelakang = stateLatar.getColorForState(new int[]{tipe.getNilai()}, 0xFF6CAB1B);
		// With resIcon 0 the icon is left unchanged, because of the > 0 checks below.
		int resIcon = stateIcon.getColorForState(new int[]{tipe.getNilai()}, 0);
		
		teks.setTextColor(warnaDepan);
		latar.setBackgroundColor(warnaBelakang);
		
		//lakukan prosedur umutk tipe teks
		switch(tipe) {
		case OK:
			if(icon != null && resIcon > 0)
				icon.setImageResource(resIcon);
			break;
			
		case Warning:
			if(icon != null && resIcon > 0)
				icon.setImageResource(resIcon);
			if(input != null && input instanceof EditText) {
				//set teks mengeditkan err
				((EditText)input).setError(pesan);
				((EditText)input).requestFocus();
			}
			break;
			
		case Error:
			if(icon != null && resIcon > 0)
				icon.setImageResource(resIcon);
			// Unlike Warning, Error marks and focuses the input only when it is visible.
			if(input != null && input instanceof EditText && input.getVisibility() == View.VISIBLE) {
				//set err
				((EditText)input).setError(pesan);
				((EditText)input).requestFocus();
			}
			break;
		}
		
		//tulis pesan
		teks.setText(pesan);
		//jadikan tampak pada layar
		latar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Menyembunyikan latar.
	 */
	public void sembunyikanPesan() {
		latar.setVisibility(View.GONE);
	}
}
