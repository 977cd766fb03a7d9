package com.galvarel.android.core.ui;

/**
 * viewholder, super class view untuk memproses widgets dalam layout.
 * 
 * <p>untuk setiap subclass, it must hold reference each widget and/or
 * other complex widget layout. Misalnya: layout menggunakan LinearLayout sebagai root
 * container terhadap dua TextView, maka holder
 * prosedur anda akan cached yaitu LinearLayout reference sebagai root
 * holding ini dari dua TextViews.</p>
 */
public abstract class ViewHolder {
	/**
	 * Sets the model items or rows into the upper-level widget
	 * inherited from {@link android.widget.BaseAdapter}.
	 * @param row instan BarisSederhana item untuk dicocokkan dengan
	 * views-nya.
	 */
	public abstract void setBaris(BarisSederhana<? extends ViewHolder> row);
}
