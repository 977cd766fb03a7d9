package com.galvarel.android.core.serial;

/**
 * Interface dasar untuk komunikasi berbagai koneksi
 */
public interface KoneksiSerial {
}
