/*
 * Launcher activity that forwards every lifecycle call to an executor. If the class named in the
 * resource can't be loaded or isn't an AbstractEksekutorAktifitasAwal,
 * EksekutorAktifitasAwalDefault is used instead. The activity is handed over before the executor's
 * onCreate runs.
 */
package com.galvarel.android.rf.view.aktifitas;

import android.app.Activity;
import android.os.Bundle;

import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.view.AbstractEksekutorAktifitasAwal;
import com.galvarel.android.rf.view.EksekutorAktifitasAwalDefault;

/**
 * Layar awal (launcher). Isinya dikerjakan eksekutor yang dinamai R.string.default_eksekutor_aktifitas_awal.
 */
public class AktifitasAwal extends Activity {
	private AbstractEksekutorAktifitasAwal eksekutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eksekutor = Utils.loadObject(getString(R.string.default_eksekutor_aktifitas_awal),
				AbstractEksekutorAktifitasAwal.class);
		if (eksekutor == null)
			eksekutor = new EksekutorAktifitasAwalDefault();
		eksekutor.setAktifitas(this);
		eksekutor.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		eksekutor.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		eksekutor.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back is not passed to the Activity here; the executor decides, and can call
		// onSuperBackPressed to perform the normal back.
		eksekutor.onBackPressed();
	}

	/** Back milik Activity sendiri. */
	public void onSuperBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The executor is torn down before the Activity's own onDestroy.
		eksekutor.onDestroy();
		super.onDestroy();
	}
}
