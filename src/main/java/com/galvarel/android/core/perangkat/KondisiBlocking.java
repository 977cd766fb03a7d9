package com.galvarel.android.core.perangkat;

public interface KondisiBlocking
{
	public static final long TIMEOUT_INVINITE=-1;

	public int getTimeout();

	/**
	 * blockSampaiKondisiTercapai keeps blocking until this returns true.
	 */
	public boolean isTercapai();

	/**
	 * <strong>Perhatian:</strong> aktifitas yang dilakukan didalam method ini akan berulang-ulang dilakukan sampai kondisi pemberhentian blocking tercapai
	 */
	public void aktifitasKetikaBlocking();
}
