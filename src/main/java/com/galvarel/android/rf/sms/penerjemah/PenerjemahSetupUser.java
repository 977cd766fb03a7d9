/*
 * Applies a setup SMS that configures this device's user: wilayah kerja, user ID, jabatan, hak
 * akses, wilayah levels, SMSC numbers and institution. terjemahkan accepts a parsed message only
 * when its application ID matches the app_id string resource, and keeps it in the km field.
 * onTerjemahanSukses reads that field, writes each present value into KonteksAppKM, and brackets
 * the refresh with mulaiInstall and selesaiInstall. The other translators use the RESPON_SERVER
 * constants to choose between success and failure broadcasts.
 */
package com.galvarel.android.rf.sms.penerjemah;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.galvarel.android.core.sms.PenerjemahSmsMasuk;
import com.galvarel.android.core.sms.SmsMasuk;
import com.galvarel.android.rf.KonteksAppKM;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.data.SetupUserSMS;
import com.galvarel.android.rf.model.data.SetupUserParcel;

import java.util.ArrayList;

public class PenerjemahSetupUser implements PenerjemahSmsMasuk{
    public static final String HEADER_SMS = "[RFK:SA]";
    public static final int RESPON_SERVER_GAGAL = 0;
    public static final int RESPON_SERVER_OK = 1;

    private SetupUserParcel km;

    @Override
    public int getPrioritas() {
        return 0;
    }

    @Override
    public PenerjemahSmsMasuk.StatusPenerjemahan terjemahkan(Context context, SmsMasuk sms) {
        SetupUserSMS susms = new SetupUserSMS();
        // This local km shadows the field, and the field changes only when the app ID matches, so
        // a rejected message leaves the previous setup in place.
        SetupUserParcel km = susms.buatData(sms.getPesan());
        StatusPenerjemahan status = null;
        if(km != null){
            String app_id = context.getResources().getString(R.string.app_id);
            if(app_id.equals(km.getApplicationID())) {
                this.km = km;
                status = StatusPenerjemahan.TerjemahanOK;
            }else{
                String comments = "Dibutuhkan appID["+ app_id +"] == [GAGAL]";
                Log.i("PenerjemahSU","Terjemah SMS appID ["+ km.getApplicationID() + "] --> " + comments);
                status = PenerjemahSmsMasuk.StatusPenerjemahan.TerjemahanInvalid;
            }
        }else {
            status = PenerjemahSmsMasuk.StatusPenerjemahan.TerjemahanInvalid;
        }

        return status;
    }

    @Override
    public Parcelable getHasilTerjemahan() {
        return km;
    }

    @Override
    public void onTerjemahanSukses(Context context, SmsMasuk pesan, Parcelable parcel) {
        KonteksAppKM app = KonteksAppKM.instance(context);
        app.init();

        Log.w("PenerjemahSetupUser", "Memulai onTerjemahanSukses + "+ this.km.toString());
        // Only tipe 0 is handled; any other tipe does nothing and sends no broadcast.
        if(km.getTipe() == 0){
            if(km.getWilayahKerja() != null && !km.getWilayahKerja().equals("")) {
                try {
                    // The wilayah kerja is applied before the user ID is checked, so a message
                    // with a wilayah but no user ID changes it and still reports Gagal.
                    app.setWilayahKerja(km.getWilayahKerja());
                } catch (Exception e) {
                    sendBroadcast(context, RESPON_SERVER_GAGAL);
                    return;
                }
            }
            if(km.getUserID() != null && !km.getUserID().equals("")){
                app.setUserID(km.getUserID());
                // A negative value means absent for jabatan, hak akses and both levels, and leaves
                // that setting untouched.
                if(km.getJabatan() >= 0)
                    app.setJabatanFungsional(km.getJabatan());

                int ha = km.getHakAkses();
                if(ha >= 0){
                    // Codes map to access lists: 1 gives PELAPOR_KM and LAPORAN_DETAIL_KM, 2 gives
                    // LAPORAN_DETAIL_KM, and 3 gives RESUME_KM. Any other non-negative code, such
                    // as 0 or 4, stores an empty list.
                    String[] akses = new String[]{};
                    switch (ha) {
                        case 1:
                            akses = new String[]{"PELAPOR_KM", "LAPORAN_DETAIL_KM"};
                            break;
                        case 2:
                            akses = new String[]{"LAPORAN_DETAIL_KM"};
                            break;
                        case 3:
                            akses = new String[]{"RESUME_KM"};
                            break;
                    }
                    app.setHakAksesUser(akses);
                }

                if(km.getLevelMinimal() >= 0)
                    app.setTingkatWilayahTerbawah(km.getLevelMinimal());

                if(km.getLevelMaximal() >= 0)
                    app.setTingkatWilayahTertinggi(km.getLevelMaximal());

                if(km.getSMSC() != null && !km.getSMSC().equals(""))
                    app.setDefaultSMSC(km.getSMSC());

                ArrayList<String> smsc = km.getDaftarSmsc();
                if(smsc != null && smsc.size() > 0)
                    app.setDaftarSMSC(smsc.toArray(new String[smsc.size()]));

                // Only the ID is checked, so a null institution name is stored as given.
                if(km.getIdPuskesmas() != null) {
                    app.setIdInstitusi(km.getIdPuskesmas());
                    app.setNamaInstitusi(km.getNamaPuskesmas());
                }

                // The success broadcast goes out between mulaiInstall and selesaiInstall, after
                // the preferences are refreshed.
                app.mulaiInstall();
                app.refreshPreference();

                Log.e("SETUPUSER", "Message Setup untuk "+ this.km.getUserID());
                sendBroadcast(context, RESPON_SERVER_OK);

                app.selesaiInstall();
            }else{
                sendBroadcast(context, RESPON_SERVER_GAGAL);
            }
        }
    }

    private void sendBroadcast(Context context, int responseServer) {
        Intent pesan = null;
        switch (responseServer){
            case RESPON_SERVER_OK:
                pesan = new Intent("LayananSmsRF.SmsMasukSetup.Sukses");
                pesan.putExtra("com.galvarel.android.service.action.HR_DATA", this.km);
                break;
            default:
                pesan = new Intent("LayananSmsRF.SmsMasukSetup.Gagal");
                // Only the failure intent carries HR_INFO_GAGAL, a message for the user; the
                // success intent carries the setup parcel instead.
                pesan.putExtra("com.galvarel.android.service.action.HR_INFO_GAGAL", "Setup User ditolak oleh server. Silahkan hubungi administrator untuk menanyakan mengenai hal ini");
                break;
        }
        // Only this app's receivers get the user's setup.
        context.sendBroadcast(pesan.setPackage(context.getPackageName()));
    }
}
