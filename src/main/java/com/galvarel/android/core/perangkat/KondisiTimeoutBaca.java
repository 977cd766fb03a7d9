package com.galvarel.android.core.perangkat;

/**
 * Registered through setTimeoutPembaca. Each timeout callback receives the link and the text it
 * concerns.
 */
public interface KondisiTimeoutBaca
{
	public static final long TIMEOUT_INVINITE=-1;

	/**
	 * batas waktu maksimal pencarian pola yang cocok dengan <code>EventPenerjemah</code>
	 * Jika dalam rentang waktu tersebut tidak ada pola yang cocok maka akan terjadi TimeoutPenerjemahCocok
	 */
	public int getTimeoutPenerjemahCocok();

	/**
	 * batas waktu maksimal penunggguan pada proses pembacaan <code>input stream</code>
	 */
	public int getTimeoutBaca();

	public void ketikaTerjadiTimeoutBaca(Komunikasi device, String teks);

	public void ketikaTerjadiTimeoutPenerjemahCocok(Komunikasi device, String teks);
}
