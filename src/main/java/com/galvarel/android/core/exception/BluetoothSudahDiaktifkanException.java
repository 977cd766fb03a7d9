/*
 * Subclass of IOException, so a catch of IOException also catches it; it carries only a message.
 */
package com.galvarel.android.core.exception;

import java.io.IOException;

public class BluetoothSudahDiaktifkanException extends IOException {
    private static final long serialVersionUID = 2061211972115681218L;

    public BluetoothSudahDiaktifkanException(String pesan) {
        super(pesan);
    }
}
