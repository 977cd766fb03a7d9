/*
 * Holds the shared keys for a request and response exchange: int message codes, string action
 * names, extra keys, parcel type tags and HTTP method names. Codes and actions mostly come in
 * request and success pairs, so a sender and a receiver must use the same constant on each side
 * for a reply to be recognised. Every member is a static final constant, so the class holds no
 * state.
 */
package com.galvarel.android.core.konstanta;

public class Layanan {

    /**
     * Registration requests 1 and 2 answer with 17 and 18, each 16 higher than its request.
     */
    public static final int PESAN_REGISTRASI = 1;
    public static final int PESAN_BATALKAN_REGISTRASI = 2;
    public static final int PESAN_RESPON_REGISTRASI_BERHASIL = 17;
    public static final int PESAN_RESPON_BATALKAN_REGISTRASI_BERHASIL = 18;

    /**
     * Reset answers with the next code: 3, then 4.
     */
    public static final int PESAN_RESET_ENDPOINT = 3;
    public static final int PESAN_RESPON_RESET_ENDPOINT_BERHASIL = 4;

    /**
     * From here each operation has its own hundred, and a success reply is its request plus one,
     * e.g. 101 gives 102 and 103 gives 104; the declarations interleave these two pairs.
     */
    public static final int PESAN_LOGIN = 101;
    public static final int PESAN_MINTA_COOKIE = 103;
    public static final int PESAN_RESPON_LOGIN_BERHASIL = 102;
    public static final int PESAN_RESPON_COOKIE_BERHASIL = 104;

    public static final int PESAN_LOGOUT = 201;
    public static final int PESAN_RESPON_LOGOUT_BERHASIL = 202;

    public static final int PESAN_MUAT = 301;
    public static final int PESAN_RESPON_MUAT_BERHASIL = 302;
    public static final int PESAN_MINTA_USERMODEL = 303;
    public static final int PESAN_RESPON_USERMODEL_BERHASIL = 304;

    public static final int PESAN_MINTA_FORM = 401;
    public static final int PESAN_RESPON_FORM_BERHASIL = 402;

    public static final int PESAN_KIRIM_DATA = 501;
    public static final int PESAN_RESPON_DATA_BERHASIL = 502;
    /**
     * 503 is a second reply code in the 500 group, beside 502.
     */
    public static final int PESAN_RESPON_DATA_SEDANG_DIKIRIM = 503;

    /**
     * 1001 lies outside every group above, so one failure code can answer any request without
     * clashing with a success code.
     */
    public static final int PESAN_RESPON_GAGAL = 1001;


    /**
     * A value need not match its name: JOB_GLOBAL_LOGIN holds "JOB_LOGIN". The four protected job
     * names are visible only within this package and to subclasses.
     */
    public static final String JOB_GLOBAL_LOGIN = "JOB_LOGIN";
    public static final String JOB_GLOBAL_LOGOUT = "JOB_LOGOUT";
    protected static final String JOB_KIRIM_DATA = "JOB_KIRIM_DATA";
    protected static final String JOB_MUAT_SESSION = "JOB_MUAT_SESSION";
    protected static final String JOB_GLOBAL_RESET_ENDPOINT = "JOB_RESET_ENDPOINT";
    protected static final String JOB_MINTA_FORM = "JOB_MINTA_FORM";

    /**
     * String aksi untuk operasi mengirimkan data
     */
    public static final String AKSI_KIRIM_DATA = "com.galvarel.android.service.action.KIRIM_DATA";
    public static final String HASIL_RESPON_DATA = "com.galvarel.android.service.action.HR_DATA";
    /**
     * Holds "KEPENTINGAN", the same text as PARAM_KEPENTINGAN_KIRIM, so both names address one
     * extra key.
     */
    public static final String HASIL_RESPON_KEPENTINGAN_KIRIM = "KEPENTINGAN";
    public static final String HASIL_RESPON_TIPEDATA = "com.galvarel.android.service.action.HR_TIPEDATA";
    public static final String AKSI_RESPON_DATA_BERHASIL = "com.galvarel.android.service.action.RESPON_DATA";


    /**
     * From here each success action is its request value with "_BERHASIL" appended, e.g.
     * ...action.LOGIN gives ...action.LOGIN_BERHASIL. The data pair above differs: its success
     * action ends in RESPON_DATA.
     */
    public static final String AKSI_LOGIN = "com.galvarel.android.service.action.LOGIN";
    public static final String AKSI_RESPON_LOGIN_BERHASIL = "com.galvarel.android.service.action.LOGIN_BERHASIL";


    public static final String AKSI_LOGOUT = "com.galvarel.android.service.action.LOGOUT";
    public static final String AKSI_RESPON_LOGOUT_BERHASIL = "com.galvarel.android.service.action.LOGOUT_BERHASIL";

    public static final String AKSI_MINTA_USERMODEL = "com.galvarel.android.service.action.USERMODEL";
    public static final String AKSI_RESPON_USERMODEL_BERHASIL = "com.galvarel.android.service.action.USERMODEL_BERHASIL";

    public static final String AKSI_MUAT = "com.galvarel.android.service.action.MUAT";
    public static final String AKSI_RESPON_MUAT_BERHASIL = "com.galvarel.android.service.action.MUAT_BERHASIL";

    public static final String AKSI_RESET_ENDPOINT = "com.galvarel.android.service.action.RESET_ENDPOINT";
    public static final String AKSI_RESPON_RESET_ENDPOINT_BERHASIL =
            "com.galvarel.android.service.action.RESET_ENDPOINT_BERHASIL";

    public static final String AKSI_MINTA_FORM = "com.galvarel.android.service.action.MINTA_FORM";
    public static final String AKSI_RESPON_FORM_BERHASIL =
            "com.galvarel.android.service.action.MINTA_FORM_BERHASIL";


    public static final String HASIL_RESPON_COOKIE = "com.galvarel.android.service.action.HR_COOKIE";
    public static final String HASIL_RESPON_NAMASESSION = "com.galvarel.android.service.action.HR_SESSION";

    public static final String HASIL_RESPON_GAGAL = "com.galvarel.android.service.action.HR_GAGAL";
    public static final String HASIL_RESPON_INFO_GAGAL = "com.galvarel.android.service.action.HR_INFO_GAGAL";

    /**
     * Uses the com.galvarel.android.core prefix instead of the service.action prefix shared by the
     * other actions.
     */
    public static final String AKSI_APLIKASI_DIHIDUPKAN = "com.galvarel.android.core.AKSI_APLIKASI_DIHIDUPKAN";
    public static final String AKSI_RESPON_GAGAL = "com.galvarel.android.service.action.RESPON_GAGAL";

    public static final String PARAM_APP_ID = "PARAM_APP_ID";
    public static final String PARAM_USERNAME = "PARAM_USERNAME";
    public static final String PARAM_PASSWORD = "PARAM_PASSWORD";
    public static final String PARAM_STRING_DATA = "PARAM_STRING_DATA";
    public static final String PARAM_PARCEL_DATA = "PARAM_PARCEL_DATA";
    public static final String PARAM_TIPE_HTTP_REQUEST = "PARAM_TIPE_HTTP_REQUEST";
    public static final String PARAM_PATH_HTTP_REQUEST = "PARAM_PATH_HTTP_REQUEST";

    /**
     * The value is "PARAM_ENDPOINT", not the constant's own name, so the key must be taken from
     * this constant and not retyped from its name.
     */
    public static final String PARAM_ENDPOINT_BARU = "PARAM_ENDPOINT";
    public static final String PARAM_KEPENTINGAN_KIRIM = "KEPENTINGAN";
    public static final String PARAM_FORM_ID = "PARAM_FORM_ID";
    public static final String PARAM_FORM_EDIT = "PARAM_FORM_EDIT";

    /**
     * Parameter kunci untuk menandakan nama kelas yang akan menjadi target
     * pesan respon dari Service/IntentService
     */
    public static final String PARAM_CLASS_TARGET = "CLASS_TARGET_RESPON";

    /**
     * Parameter kunci untuk tipe parcel respon
     */
    public static final String KEY_TIPE_PARCEL = "tipeParcelIntent";
    /**
     * Tipe parcel respon berupa UserModel
     */
    public static final int TIPEPARCEL_USERMODEL = 1;
    /**
     * Tags 1 to 3 are distinct, so a reader of KEY_TIPE_PARCEL can tell the three parcel types
     * apart.
     */
    public static final int TIPEPARCEL_MINTAFORMJSON = 2;
    public static final int TIPEPARCEL_MESSAGE_WRAPPER = 3;
    public static final String KODE_HASIL = "kodeHasil";

    /**
     * The method names are lower-case, so a case-sensitive equals against "GET" or "POST" does not
     * match them.
     */
    public static final String HTTP_REQUEST_DELETE = "delete";
    public static final String HTTP_REQUEST_GET = "get";
    public static final String HTTP_REQUEST_PUT = "put";
    public static final String HTTP_REQUEST_POST = "post";

}
