/*
 * Checked exception that carries only a caller-supplied message and adds no fields.
 */
package com.galvarel.android.core.exception;

public class BluetoothAdapterNotFoundException extends Exception {
    private static final long serialVersionUID = 1039589974700950215L;

    public BluetoothAdapterNotFoundException(String pesan) {
        super(pesan);
    }
}
