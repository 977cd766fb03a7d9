/*
 * Lets a component hand out the DataDriver it holds to callers that need it.
 */
package com.galvarel.android.rf.layanan;

public interface DataDriverPengguna 
{
	public DataDriver getDataDriver();
}
