/*
 * Extends ConverterTipeParcelMessage with three lookups, all keyed by the same integer message
 * code: the URL, request type and kepentingan of an HTTP request.
 */
package com.galvarel.android.rf.layanan;

import com.galvarel.android.core.service.ConverterTipeParcelMessage;

/**
 * Adds HTTP lookups keyed by parcel code; null means the code is not handled.
 */
public interface ConverterTipeParcelMessageInet extends ConverterTipeParcelMessage
{
	public String		getHttpRequestUrl(int kode);
	
	public String		getHttpRequestType(int kode);
	
	public String		getHttpRequestKepentingan(int kode);
}
