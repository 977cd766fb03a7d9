package com.galvarel.android.core.net;

import android.util.Log;

import com.google.gson.Gson;
import com.galvarel.android.core.Konfigurator;
import com.galvarel.android.core.model.rest.Message;
import com.galvarel.android.core.model.rest.MintaFormJsonModel;
import com.galvarel.android.core.model.rest.UserModel;

/**
 * Kelas untuk menghandle session user pada REST API
 */
public class UserREST extends RESTClient
{
    /**
     * Compared against getKode() of the status in the login reply.
     */
    public static final int KODE_PESAN_ERROR_GAGAL_LOGIN = 101;
    public static final int KODE_PESAN_ERROR_SUDAH_LOGIN = 102;
    private static final String KONFIG_NAMA_SESI = "system.session.name";
    public static final String METHOD_GET_USER_SESSION = "ws/usr/session";
    public static final String METHOD_USER_LOGIN = "ws/usr/login";
    public static final String METHOD_USER_LOGOUT = "ws/usr/logout";
    /**
     * The trailing slash matters: formid and an optional "edit/" are appended after it.
     */
    public static final String METHOD_USER_MINTA_FORM = "ws/ui/form/";
    public static final int ROLE_OPERATOR = 2;
    public static final int ROLE_DEVELOPER = 3;
    public static final int ROLE_SMART_ADMIN = 4;
    public static final int ROLE_SMART_PENANGGUNGJAWAB = 6;

    private static final String TAG = UserREST.class.getName();
    // flag, apakah sudah login sama server
    private boolean loggedin;
    // status user (ada szudah login / belum)
    private UserState state = UserState.ServerTidakDitemukan;
    /**
     * Starts as an empty model so getUser has a value before the first request. Later requests
     * replace it with their reply, which can be null for an empty body.
     */
    private UserModel user = new UserModel();
    protected boolean selaluLogout = true;
    private Gson gson;

    /**
     * Methode untuk connection API rest
     * @param endpointURL
     * @param userAgent
     * @param timeout
     */
    public UserREST(String endpointURL, String userAgent, int timeout) {
        super(endpointURL, userAgent, timeout);
        expired = false;
        // 1800000 ms = 30 minutes.
        durasi = 1800000; // 30 menit
        gson = new Gson();
    }

    /**
     * Konstruktor dengan timeout bawaan.
     * @param endpointURL
     * @param userAgent
     */
    protected UserREST(String endpointURL, String userAgent) {
        // 10000 ms, twice the RESTClient default.
        this(endpointURL, userAgent, 10000); // timeout 10 detik
    }

    /**
     * set durasi adalah menyetel durasi (dalam milisecond)
     * @param durasi
     */
    public void setDurasi(int durasi) {
        this.durasi = durasi;
    }

    @Override
    public void inisialisasi() {
        // super runs first so the saved cookie is loaded before the session name is set.
        super.inisialisasi();
        selaluLogout = false;

        // Name of the session cookie matched in Set-Cookie; "kubus_sess" when not configured.
        session_name = Konfigurator.getProperty(KONFIG_NAMA_SESI, "kubus_sess");

        state = UserState.KoneksiTerhubung;
    }

    /**
     * Method untuk mendapatkan objek model
     */
    public UserModel getUser() {
        return user;
    }

    /**
     * Method untuk mengecek apakah sudah login
     */
    public boolean isLogin() {
        return loggedin;
    }

    /**
     * Method utnuk mendapatkan status object user
     */
    public UserState getState() {
         if ( state != UserState.ServerTidakDitemukan && state != UserState.KoneksiTerhubung)
            if (this.isLogin()) state = UserState.SudahLogin;
        return state;
    }

    /**
     * Method untuk load User dari session
     */
    public boolean muat()
    {
        // This local shadows the field. On any failure, including a null reply, false is returned
        // and the field keeps its earlier value.
        boolean loggedin = false;
        try
        {
                        //berdasarkan endpoint REST
            user = get(METHOD_GET_USER_SESSION, UserModel.class); // hit endpoint REST nya
            this.loggedin = user.isLogin();
            if (this.loggedin) this.state = UserState.SudahLogin;
            loggedin = this.loggedin;

        } catch (Exception ex) {
            Log.e(TAG, "Muat User GAGAL", ex);
        }
        return loggedin;
    }


    /**
     * Method untuk load User dari session
     * @throws Exception
     */
    public UserModel connect() throws Exception
    {
        // Unlike muat, changes no field. Returns null when the request fails.
        UserModel user2 = null;
        try
        {
            //berdasarkan endpoint REST
            user2 = get(METHOD_GET_USER_SESSION, UserModel.class); // hit endpoint REST nya
        }
        catch (Exception ex) {
            Log.e(TAG, "Muat User GAGAL", ex);
        }
        return user2;
    }



    /**
     * Metode: login method. <b>Metode log</b> untuk melakukan operasi login. Method ini melempar
     * exception apabila terjadi kegagalan (salah username atau salah passwd atau server gagal
     * merespon).
     *
     * @return Objek user (objek prinsipal) yang sudah muat.
     * @throws Exception Exception yang terjadi saat proses autentifikasi.
     */
    public UserModel login(String username, String password) throws Exception
    {
        Log.i(TAG, "login dengan username " + username);



        // Gson turns LoginArgument's field names into the JSON keys username and password.
        LoginArgument arg = new LoginArgument(username, password);
        user = post(METHOD_USER_LOGIN, gson.toJson(arg), UserModel.class);

        // cek respon user login
        if (user==null)
        {
            // harusnya ini g terjadi
            throw new NullPointerException("user null 2");
        }
        else
        {
            // Success needs a non-null status of type Sukses. muat() then refetches the session
            // and replaces user, so the returned object is the session reply unless that request
            // fails.
            if(user.getStatus() !=null && user.getStatus().getTipe()== Message.Tipe.Sukses){

                state = UserState.SudahLogin;

                loggedin = true;

                muat();

                Log.i(TAG, "login BERHASIL");
            }

            else {
                // Any other reply is a refusal: state and loggedin stay unchanged and it is thrown
                // with the server's message.
                if (user.getStatus() != null)
                    Log.i(TAG, "Pesan login: Error #" + user.getStatus().getKode() + " " + user.getStatus().getPesan());

                // Code 102, already logged in, is handled like success.
                if(user.getStatus() !=null && user.getStatus().getKode()==KODE_PESAN_ERROR_SUDAH_LOGIN ){

                    state = UserState.SudahLogin;

                    loggedin = true;

                    muat();

                    Log.i(TAG, "login BERHASIL");
                }
                else
                    throw new Exception(user.getStatus() != null ? user.getStatus().getPesan() : "login gagal");

            }

        }

        return user;
    }

    /**
     * Method Logout.
     */
    public void logout()
    {
        try
        {

            // user is replaced by the logout reply. The flags are reset only when the request did
            // not throw.
            user = get(METHOD_USER_LOGOUT, UserModel.class);


            Log.i(TAG, "Logout BERHASIL");
            loggedin = false;
            state = UserState.LayananSiapDiakses;



        } catch (Exception ex) {
            Log.e(TAG, "Logout GAGAL", ex);

        }

    }


    /**
     * Metode: ambil form dalam format json.
     *
     * @param formid Class yang bersangkutan.
     * @param aksi Aksi : nambah atau edit
     * @param edit True: Edit, false: nambah
     * @return model form hasil json, atau null bila gagal
     */
    public MintaFormJsonModel mintaFormJson(String formid, String aksi, boolean edit) {

        // For formid "A", edit true and aksi "x" this builds
        // "ws/ui/form/A/edit/?format=json&aksi=x". aksi is appended as given.
        String metd = METHOD_USER_MINTA_FORM + formid + "/";

        if (edit) {
		    metd += "edit/";
        }

        metd += "?format=json&aksi=" + aksi;

        MintaFormJsonModel formJson = null;
        try
        {
            formJson = get(metd, MintaFormJsonModel.class); // hit endpoint REST nya

            // A null reply fails here and ends in the catch, so the method returns null.
            Log.println(Log.INFO, TAG, "Minta form " + formid + " BERHASIL => token [" + formJson.getToken() + "]");
        } catch(Exception ex)
        {
            Log.e(TAG, "Minta Form "+formid+" GAGAL", ex);
            formJson = null;
        }

        return formJson;


    }






    /**
     * Serialized by Gson as the login body, so the field names are the wire keys.
     */
    private static class LoginArgument
    {
        private String username;
        private String password;

        public LoginArgument(String username, String password)
        {
            this.username = username;
            this.password = password;
        }


    }




}
