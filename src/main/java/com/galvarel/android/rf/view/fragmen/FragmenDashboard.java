/*
 * Fills the dashboard's user fields once when the view is created, and shows a death total read
 * from the database. AktifitasUtama forwards service messages here through MessageHandler, and the
 * total is queried again when either of the two report-response codes arrives.
 */
package com.galvarel.android.rf.view.fragmen;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvarel.android.core.service.MessageHandler;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.model.db.WilayahModel;

/**
 * Dashboard: jumlah kematian maternal yang tercatat (diperbarui saat laporan masuk, 721/722) dan
 * data pengguna.
 */
public class FragmenDashboard extends Fragment implements MessageHandler {
	/**
	 * Set only in onCreateView; handleMessage checks isAdded before refreshing it.
	 */
	private TextView mTotal;

	/** The side menu passes no argument (null); the dashboard needs none. */
	public static FragmenDashboard newInstance(String target) {
		return new FragmenDashboard();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmen_dashboard, container, false);
		mTotal = (TextView) rootView.findViewById(R.id.kematian_total);
		KonteksAppMaternal app = KonteksAppMaternal.instance(getActivity());
		((TextView) rootView.findViewById(R.id.nama_user)).setText(app.getUserID());
		((TextView) rootView.findViewById(R.id.jabatan)).setText(app.getJabatanFungsional());
		// If the work area isn't found, the field keeps its layout text.
		WilayahModel wilayah = app.cariWilayah(app.getWilayahKerja());
		if (wilayah != null)
			((TextView) rootView.findViewById(R.id.wilayah_kerja)).setText(wilayah.getAttributeString("nama"));
		// tingkat indexes R.array.level_wilayah; a negative or too-large value leaves the field
		// untouched.
		String[] level = getResources().getStringArray(R.array.level_wilayah);
		int tingkat = app.getTingkatWilayah();
		if (tingkat >= 0 && tingkat < level.length)
			((TextView) rootView.findViewById(R.id.tingkat_wilayah)).setText(level[tingkat]);
		muatTotal();
		return rootView;
	}

	/** Laporan per ibu ditambah jumlah dari laporan per wilayah. */
	private void muatTotal() {
		// Each kematian_maternal row counts as one death, and each laporan_kematian row adds its
		// four cause counts. With 3 rows, plus report rows (1,0,2,0) and (0,1,0,0), the total is
		// 3+3+1=7. IFNULL turns the NULL SUM of an empty table into 0, so the total doesn't become
		// NULL.
		Cursor c = KonteksAppMaternal.instance(getActivity()).getDataAccess().rawQuery(
				"SELECT (SELECT COUNT(*) FROM kematian_maternal) + (SELECT IFNULL(SUM(perdarahan + eklamsi"
						+ " + infeksi + lain), 0) FROM laporan_kematian)", null);
		// A scalar SELECT always returns exactly one row, so moving to the first row is enough.
		c.moveToFirst();
		mTotal.setText(String.valueOf(c.getInt(0)));
		c.close();
	}

	@Override
	public void handleMessage(Message msg) {
		// Ignores all other codes, and skips the refresh when the fragment isn't attached to an
		// activity.
		if ((msg.what == KoneksiDataSmsMaternal.PESAN_RESPON_KEMATIAN_MATERNAL || msg.what == KoneksiDataSmsMaternal.PESAN_RESPON_LAPORAN_KEMATIAN) && isAdded())
			muatTotal();
	}
}
