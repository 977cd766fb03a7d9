package com.galvarel.android.core.net;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Base for clients kept one per subclass in a static registry, so each client class is built once
 * and then shared.
 */
public abstract class AbstractClient  {

    // konfig

    protected static final String KONF_MAKSIMUM_MASA_SESI = "system.session.timeout"; // default: 30 menit
    protected static final int NILAI_MAKSIMUM_MASA_SESI = 30; // menit
    protected String cookie;
    protected boolean expired;
    protected String endpointURL;

    protected static HashMap<Class<? extends  AbstractClient>, AbstractClient> _client
            = new HashMap<Class<? extends AbstractClient>, AbstractClient>();

    protected String userAgent;

    protected AbstractClient(String endpointURL, String userAgent) {
        this.endpointURL = endpointURL;
        this.userAgent = userAgent;
    }

    public String getEndpointURL() {
        return endpointURL;
    }

    public boolean isExpired() {
        return expired;
    }


    /**
     * Plain concatenation: endpoint "base/" plus "ws/usr/login" gives "base/ws/usr/login", so url
     * should not start with a slash.
     */
    public String getFullURL(String url) {
        return endpointURL + url;
    }

    /**
     * Never returns null; an unset cookie reads as "".
     */
    public String getCookie() {
        return cookie == null ?"": cookie;
    }

    /**
     * Inisialisasi kelas client. Method ini dipanggil setelah kelas client dibuat (satu kali
     * konstruksi).
     */
    public abstract void inisialisasi();

    /**
     * When the class is already registered, the existing instance is returned, endpointURL is
     * ignored and inisialisasi does not run again. The class needs a public constructor taking the
     * endpoint URL.
     */
    public static <T extends  AbstractClient> T  buatClient(String endpointURL,  Class<T> clz) throws Exception {
        if (!_client.containsKey(  clz)) {
            Constructor<T> ctor= clz.getConstructor(String.class);
            T cl =   ctor.newInstance(endpointURL);
            cl.inisialisasi();
            _client.put( clz, cl);
        }

        return (T) _client.get(clz);

    }



    /**
     * Returns null if no client of that class has been built yet.
     */
    public static <T extends AbstractClient> T getClient(Class<T> clz) {
        return (T) _client.get(clz);
    }

    public static <T extends AbstractClient> boolean sudahDibuat(Class<T> clz) {
        return _client.containsKey(clz);
    }
}
