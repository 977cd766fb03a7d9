package com.galvarel.android.core.service;

/**
 * Ini untuk class-class (Activity, Service, Fragment etc) aplikasi yang 
 * menggunakan method-method tertentu dari {@link ServiceContainerService}
 * agar bisa berkomunikasi dengan para client tertentu.
 * 
 */
public interface ServiceContainer {

    /**
     * @return Sebuah {@link ServiceHelperPengguna}.
     */
    public ServiceHelperPengguna getServiceHelperPengguna();
    
}
