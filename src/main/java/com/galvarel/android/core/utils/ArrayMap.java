package com.galvarel.android.core.utils;

import java.util.LinkedHashMap;

/**
 * Map yang keySet() dan values()-nya berurutan sama, urutan penambahan: posisi ke-n spinner adalah kunci ke-n.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
}
