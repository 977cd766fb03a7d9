/*
 * Stages of a UserREST session, which starts at ServerTidakDitemukan.
 */
package com.galvarel.android.core.net;

/**
 * Enumerator user state.
 */
public enum UserState {
    ServerTidakDitemukan,
    KoneksiTerhubung,
    LayananSiapDiakses,
    SudahLogin,
    SesiHabis
}
