/*
 * Wraps a LaporanKematianData in an ObjectModel backed by the laporan_kematian table, the same
 * table LaporanKematianModel uses. fromContentValues fills a new model's data and registers that
 * model as an observer of its data.
 */
package com.galvarel.android.rf.model.eksperimen;

import android.content.ContentValues;

import com.galvarel.android.core.db.DataAccess;
import com.galvarel.android.core.db.ObjectModel;

public class LaporanKematianOM extends ObjectModel<LaporanKematianData> {
	private static final String NAMA_TABEL = "laporan_kematian";
	
	public LaporanKematianOM(DataAccess database) {
		super(database);
		// Each instance starts with its own empty data object whose timestamp is the creation
		// time.
		data = new LaporanKematianData();
	}

	@Override
	public String getTableName() {
		return NAMA_TABEL;
	}

	@Override
	public ObjectModel<LaporanKematianData> fromContentValues(ContentValues c) {
		LaporanKematianOM m = new LaporanKematianOM(getDataAccess());
		m.data.fromContentValues(c);
		m.data.addObserver(m);
		return m;
	}
}
