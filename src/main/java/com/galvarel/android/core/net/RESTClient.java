package com.galvarel.android.core.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galvarel.android.core.Konfigurator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

/**
 * Class generik untuk pekerjaan akses REST, sesuai dengan format protokol:<br>
 * <b>Request dan respon menggunakan format JSON</b><br>
 * <b>Cookie sebagai penanda unik sebuah sesi dan pengguna dikelola secara otomatis</b>
 */
public class RESTClient extends AbstractClient {



    protected Date waktu; //waktudetik sekarang
    /**
     * UserREST sets this to 1800000, that is 30 × 60 × 1000 ms.
     */
    protected int durasi; // periode berlakunya cookie (milisecond)
    /**
     * Picks which Set-Cookie element gets stored. While it is null, no cookie from a reply is ever
     * kept.
     */
    protected String session_name; //nama yg dikembalikan sama api untuk sesi
    protected String session_id; // id sesi
    protected String session_data;


    /**
     * One client per instance is reused for every request, so parameters set on it carry over
     * between calls.
     */
    private DefaultHttpClient httpClient;
    private int timeout;


    public DefaultHttpClient getHttpClient()
    {
        return httpClient;
    }
    //constructor
    public RESTClient(String endpointURL, String userAgent, int timeout) {
        super(endpointURL, userAgent);
        // Forces a trailing slash so getFullURL can join paths like "ws/usr/login" directly.
        if (!endpointURL.endsWith("/"))
            this.endpointURL = endpointURL + "/";
       httpClient = new DefaultHttpClient();
        this.timeout = timeout;
    }

    /**
     * 5000 ms by default; UserREST passes its own 10000.
     */
    public RESTClient(String endpointURL, String userAgent) {
        // kalau tidak ada timeout, timeout berlangsung 5 detik
        this(endpointURL, userAgent, 5000);

    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void inisialisasi() {

        // Picks up the cookie siapkanReader last stored under system.session.cookie, or null if
        // none.
        cookie = Konfigurator.getProperty("system.session.cookie", null);


    }

    public String getSessionName() {


        return this.session_name;



    }

    /**
     * Method utilitas untuk membuat entitas.
     */
    private StringEntity buatEntitas(HttpRequestBase request, String jsonString) throws UnsupportedEncodingException {
        // The body goes out in UTF-8, labelled as application/json with charset UTF-8.
        StringEntity entity = new StringEntity(jsonString, "UTF-8");
        entity.setContentType("application/json;charset=UTF-8");
        entity.setContentEncoding(new BasicHeader("Content-Type",
                "application/json;charset=UTF-8"));
        return entity;
    }

    /**
     * Method utilitas untuk menyiapkan objek InputStream untuk membaca respon.
     *
     * @param request Request berupa object HTTP Request
     * @param jsonString Object JSON
     * @throws IOException
     * @throws IllegalStateException
     */
    private InputStream siapkanReader(HttpRequestBase request, String jsonString) throws IOException {
        // Headers are set before the body and before execute. The Cookie header is sent only when
        // a non-empty cookie is held.
        request.setHeader("Accept", "application/json");
        if (cookie != null && !cookie.isEmpty()) {
            request.setHeader("Cookie", cookie);
            Log.i("COOKIE","cookieAda");

        }else{
            Log.i("COOKIE","cookieNull");

        }
        if (userAgent != null && !userAgent.isEmpty()) {
            request.setHeader("User-Agent", userAgent);
        }

        // setentitas
        if (request instanceof HttpEntityEnclosingRequestBase) {
            ((HttpEntityEnclosingRequestBase)request).setEntity(buatEntitas(request, jsonString));
        }

        // Timeouts go on the shared client params, so each call applies this instance's current
        // value in ms to both connecting and reading.
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);

        // The stream is returned open; the caller reads and closes it.
        HttpResponse response = httpClient.execute(request);
        // A reply without a body, such as 204 No Content, reads as an empty stream.
        InputStream in = response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);

        //!AMBIL COOKIE DAN KIRIM LAGI DALAM REQ BERIKUTNYA

        Header[] cookies = response.getHeaders("Set-Cookie");
        // A header with an element named session_name replaces the stored cookie and is saved,
        // keeping the whole header value including attributes. break leaves only the inner loop,
        // so with several matching headers the last one wins.
        for (Header cook: cookies) {

            HeaderElement[] el = cook.getElements();
            if (el != null) {
                if (el.length > 0) {
                    for (HeaderElement e : el) {
                        if (e.getName().equals(session_name)) {

                            cookie = cook.getValue();

                            Konfigurator.setPropertyString("system.session.cookie", cookie);

                            break;
                        }
                    }
                }
            }

        }

        return in;


    }

    /**
     * Method utilitas untuk melakukan koneksi dan unmarshalling respon.
     *
     * @param <T>
     * @param request
     * @param jsonString
     * @param cls
     * @throws UnsupportedEncodingException
     * @throws JsonSyntaxException
     * @throws IOException
     * @throws Exception
     */
    public <T> T kirimData(HttpRequestBase request, String jsonString, Class<T> cls)
            throws UnsupportedEncodingException, JsonSyntaxException, IOException, Exception {

        InputStream reader = siapkanReader(request,jsonString );

        // The "\\A" delimiter makes next() return the whole stream as one string; an empty body
        // gives "".
        Scanner sc = new Scanner(reader).useDelimiter("\\A");
        String result = sc.hasNext() ? sc.next() : "";


        Object obj = null;
        Log.i("RESPONSE", result);
        try {
            // Gson returns null for an empty body, and that null is passed back to the caller.
            obj =    new Gson().fromJson(result, cls);
            reader.close();
        }
        catch (NullPointerException e) {
                    Log.e("Null poiner",result);
                }

            catch (Exception e) {
            // The raw body is logged before rethrowing so a parse failure can be traced to the
            // reply.
            Logger.getLogger(RESTClient.class.getName()).log(Level.SEVERE,
                    "KONTEN RESPON: {0}", result);
            throw e;
        }

        if(obj==null){

            Log.i("Null pointer", result);

        }

        return (T) obj;
    }

    /**
     * Method utilitas untuk melakukan koneksi dan unmarshalling respon.
     *
     * @param <T>
     * @param request
     * @param jsonString
     * @param type
     * @throws UnsupportedEncodingException
     * @throws JsonSyntaxException
     * @throws IOException
     * @throws Exception
     */
    public <T> T kirimData(HttpRequestBase request, String jsonString, Type type)
            throws UnsupportedEncodingException, JsonSyntaxException, IOException, Exception {

        InputStream reader = siapkanReader(request,jsonString );

        Scanner sc = new Scanner(reader).useDelimiter("\\A");
        String result = sc.hasNext() ? sc.next() : "";
        try {
            // Type overload for generic targets such as lists, where a Class cannot carry the
            // element type.
            T host =    new Gson().fromJson(result,type);
            reader.close();
            return host;
        } catch (Exception e) {
            Logger.getLogger(RESTClient.class.getName()).log(Level.SEVERE,
                    "KONTEN RESPON: {0}", result);
            throw e;
        }

    }

    /**
     * Menyediakan server POST method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param jsonString Object JSON.
     * @param cls Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T post(String url, String jsonString, Class<T> cls)
            throws UnsupportedEncodingException, Exception, IOException {
        // url is relative to endpointURL, without a leading slash.
        HttpPost request = new HttpPost(getFullURL(url));

        return kirimData(request,jsonString, cls );
    }

    /**
     * Menyediakan server POST method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param jsonString Object JSON.
     * @param type Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T post(String url, String jsonString, Type type)
            throws UnsupportedEncodingException, Exception, IOException {
        HttpPost request = new HttpPost(getFullURL(url));
        return kirimData(request,jsonString, type );
    }

    /**
     * Menyediakan server PUT method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param jsonString Object JSON.
     * @param cls Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T put(String url, String jsonString, Class<T> cls)
            throws UnsupportedEncodingException, Exception, IOException {
        HttpPut request = new HttpPut(getFullURL(url));
        return kirimData(request,jsonString, cls );
    }

    /**
     * Menyediakan server PUT method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param jsonString Object JSON.
     * @param type Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T put(String url, String jsonString, Type type)
            throws UnsupportedEncodingException, Exception, IOException {
        HttpPut request = new HttpPut(getFullURL(url));
        return kirimData(request,jsonString, type );
    }

    /**
     * Menyediakan server DELETE method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param cls Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T delete(String url, Class<T> cls)
            throws UnsupportedEncodingException, Exception, IOException {
        // DELETE and GET send no body, so jsonString is null.
        HttpDelete request = new HttpDelete(getFullURL(url));
        return kirimData(request,null, cls );
    }

    /**
     * Menyediakan server DELETE method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param type Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T delete(String url, Type type)
            throws UnsupportedEncodingException, Exception, IOException {
        HttpDelete request = new HttpDelete(getFullURL(url));
        return kirimData(request,null, type );
    }

    /**
     * Menyediakan server GET method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param cls Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T get(String url, Class<T> cls)
            throws UnsupportedEncodingException, Exception, IOException {
        HttpGet request = new HttpGet(getFullURL(url));
        return kirimData(request,null, cls );
    }

    /**
     * Menyediakan server GET method.
     *
     * @param <T> Menunjukkan kelas tipe.
     * @param url URL akses RESTful service.
     * @param type Objek kelas tipe.
     * @return Respon server.
     * @throws UnsupportedEncodingException
     * @throws Exception
     * @throws IOException
     */
    public <T> T get(String url, Type type)
            throws UnsupportedEncodingException, Exception, IOException {
        HttpGet request = new HttpGet(getFullURL(url));
        return kirimData(request,null, type );
    }


}
