package com.galvarel.android.core.bt;

/**
 * Penanda untuk komunikasi lewat bluetooth
 * 
 */
public interface KomunikasiBluetooth {
}
