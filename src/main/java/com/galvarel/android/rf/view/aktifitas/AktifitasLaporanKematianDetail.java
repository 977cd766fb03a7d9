/*
 * Adds a FragmenLaporanKematianDetail, built from four intent extras, on first creation only;
 * after a recreation the fragment manager restores the fragment it already has.
 */
package com.galvarel.android.rf.view.aktifitas;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvarel.android.rf.R;
import com.galvarel.android.rf.view.fragmen.FragmenLaporanKematianDetail;

/**
 * Detail satu laporan kematian (per ibu atau per wilayah). Membuka detail menandai data terbaca,
 * maka hasilnya RESULT_OK: daftar pemanggil dimuat ulang.
 */
public class AktifitasLaporanKematianDetail extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aktifitas_kmaternal_detail);
		setTitle(R.string.title_kmaternal_detail);
		if (savedInstanceState == null) {
			// Sets the class loader so the Parcelable extra ARG_ITEM_DATA can be rebuilt with the
			// app's own classes.
			getIntent().setExtrasClassLoader(getClassLoader());
			FragmenLaporanKematianDetail fragmen = FragmenLaporanKematianDetail.newInstance(
					getIntent().getStringExtra(FragmenLaporanKematianDetail.ARG_ITEM_ID),
					getIntent().getBooleanExtra(FragmenLaporanKematianDetail.ARG_DETAIL_FLAG, false),
					getIntent().getParcelableExtra(FragmenLaporanKematianDetail.ARG_ITEM_DATA),
					getIntent().getBooleanExtra(FragmenLaporanKematianDetail.ARG_FLAG_RESUME, false));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.kmaternal_detail_container, fragmen).commit();
		}
		// Runs on every creation, including recreation, whether or not the fragment was added this
		// time.
		setResult(RESULT_OK);
	}
}
