/*
 * Source of an app's SMS sender filters and content translators; PengelolaSMS loads from it while
 * isLoaded is false, then calls setReload(true).
 */
package com.galvarel.android.core.sms;

import android.content.Context;

import java.util.ArrayList;

/**
 * Memuat penerjemah header dan isi SMS milik aplikasi.
 */
public interface PemuatPenerjemahStatis {
	boolean isLoaded();

	void setReload(boolean reload);

	ArrayList<PenerjemahHeaderSms> getPenerjemahHeader(Context context);

	ArrayList<PenerjemahSmsMasuk> getPenerjemahKonten(Context context);
}
