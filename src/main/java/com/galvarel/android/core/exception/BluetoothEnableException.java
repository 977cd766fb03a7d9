/*
 * Checked exception that carries only a caller-supplied message and adds no fields.
 */
package com.galvarel.android.core.exception;

public class BluetoothEnableException extends Exception {
    private static final long serialVersionUID = 1903496711722942155L;

    public BluetoothEnableException(String pesan) {
        super(pesan);
    }
}
