package com.galvarel.android.core.perangkat;

/**
 * Kelas dasar untuk perangkat medik
 *
 */
public interface PerangkatMedik {
    /**
     * Set perintah Utama untuk mendapatkan nilai
     * dari PerangkatMedik.
     *
     * @param str
     */
    public void setPerintah(String str);

    /**
     * Drver untuk perangkat medik harus menyediakan
     * peintah tertentu sebagai perintah pertama yang
     * dikirim ketika awal sambungan berhasil
     */
    public void aktifkanPerintahDefault();

    /**
     * Set Komunikasi
     *
     * @param device
     */
    public void setDevice(Komunikasi device);

    /**
     * Mendapatkan Komunikasi
     *
     * @return
     */
    public Komunikasi getDevice();

    /**
     * Mendapatkan objek NilaiPembacaan
     *
     * @return Objek dari properti nilai
     * {@link NilaiPembacaan}
     */
    NilaiPembacaan getNilai();

    /**
     * Mendapatkan penerjemah default dari perangkat medik
     *
     * @return EventPenerjemah
     */
    public EventPenerjemah getDefaultPenerjemah();

}
