package com.galvarel.android.core.net;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Mendefinisikan class convenience untuk bekerja dengan jaringan.
 */
public class NetHelper  {

    /**
     * Maps connection failures to a short user message. Returns "" for any other exception.
     * Android's bundled client wraps the socket's ConnectException in an HttpHostConnectException;
     * httpclient 4.5 throws it as it is.
     */
    public static String getInfoError(Exception e) {
            String info = "";
            if (   e instanceof  ConnectException) {
                Throwable t = e instanceof HttpHostConnectException && e.getCause() != null ? e.getCause() : e;
                if ( t instanceof ConnectException) {
                    String msg = t.getMessage();
                    // Matches on the socket message text, so the result depends on the
                    // platform's wording.
                    if (msg.contains("No route to host"))
                        info = "Server mati";
                    else if (msg.contains("unreachable"))
                        info = "Network tidak tersedia";
                    else info = "Server tidak merespon";
                }
            }
            else if (e instanceof SocketTimeoutException) {
                info = "Server tidak merespon atau koneksi lambat";
            }
            return info;
    }
}
