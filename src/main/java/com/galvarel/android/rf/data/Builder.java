/*
 * Two-way conversion between a data object and its SMS text: buatString encodes the object, and
 * buatData parses the text back.
 */
package com.galvarel.android.rf.data;

public interface Builder<T> {
	
	public abstract String buatString(T object);
    public abstract T buatData(String string);

}
