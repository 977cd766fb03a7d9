package com.galvarel.android.core.ui;

import android.os.Parcelable;

/**
 * Baris sederhana, sebaris dalam daftar dengan atribut id dan korespondensi widget,
 * widget tersebut bisa berupa label, checkbox atau widget lainnya.
 */
public abstract class Baris<T extends ViewHolder> implements BarisSederhana<T>, Parcelable {
}
