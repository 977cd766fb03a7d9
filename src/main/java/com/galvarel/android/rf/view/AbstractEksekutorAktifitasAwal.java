/*
 * Declares hooks named after an activity's create, resume, pause, back-press and destroy callbacks
 * for subclasses to implement, and holds the AktifitasAwal they work on through a getter and
 * setter.
 */
package com.galvarel.android.rf.view;

import android.os.Bundle;

import com.galvarel.android.rf.view.aktifitas.AktifitasAwal;

public abstract class AbstractEksekutorAktifitasAwal {
	
	protected AktifitasAwal aktifitas;
	
	public abstract void onCreate(Bundle savedInstanceState);
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onBackPressed();
	public abstract void onDestroy();
	
	public AktifitasAwal getAktifitas() {
		return aktifitas;
	}

	public void setAktifitas(AktifitasAwal aktifitas) {
		this.aktifitas = aktifitas;
	}
}
