/*
 * Builds a String from a Bundle of values; each implementation chooses the format.
 */
package com.galvarel.android.rf.layanan;

import android.os.Bundle;

public interface FormatSmsHandler 
{
	public String buatString(Bundle data);
}
