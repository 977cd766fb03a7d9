/*
 * Turns an incoming SMS into a LaporanKematianParcel, four counts plus a wilayah ID, and saves it
 * through LaporanKematianModel. terjemahkan keeps the parsed parcel in a field that
 * onTerjemahanSukses later reads, so the two must run in that order on one instance. After saving,
 * the parcel is given a wilayah name for the success broadcast.
 */
package com.galvarel.android.rf.sms.penerjemah;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.galvarel.android.core.sms.PenerjemahSmsMasuk;
import com.galvarel.android.core.sms.SmsMasuk;
import com.galvarel.android.rf.KonteksAppKM;
import com.galvarel.android.rf.data.LaporanKematianSMS;
import com.galvarel.android.rf.model.data.LaporanKematianParcel;
import com.galvarel.android.rf.model.db.LaporanKematianModel;
import com.galvarel.android.rf.model.db.WilayahModel;

public class PenerjemahLaporanKematianMaternal implements PenerjemahSmsMasuk {
    private LaporanKematianParcel parcel;

    @Override
    public StatusPenerjemahan terjemahkan(Context context, SmsMasuk sms) {
        LaporanKematianSMS kmsms = new LaporanKematianSMS();
        LaporanKematianParcel km = kmsms.buatData(sms.getPesan());
        StatusPenerjemahan status = null;
        if(km != null){
            Log.i("PenerjemahLM","Terjemah SMS --> OK");
            this.parcel = km;
            status = StatusPenerjemahan.TerjemahanOK;
        }else
            status = StatusPenerjemahan.TerjemahanInvalid;

        return status;
    }

    @Override
    public Parcelable getHasilTerjemahan() {
        return parcel;
    }

    @Override
    public void onTerjemahanSukses(Context context, SmsMasuk pesan, Parcelable parcel) {
        KonteksAppKM app = KonteksAppKM.instance(context);
        app.init();
        try {
            LaporanKematianModel km = new LaporanKematianModel(app.getDataAccess());
            // No lookup is made, so every successful SMS, a repeated one included, adds a new row.
            km.setAttributes(this.parcel);
            km.save();
            // The notification names the region.
            WilayahModel wilayah = app.cariWilayah(this.parcel.getWilayahID());
            // If cariWilayah finds nothing, the wilayah ID itself is used as the name.
            this.parcel.setNamaWilayah(wilayah != null ? wilayah.getAttributeString("nama") : this.parcel.getWilayahID());
            // The counts are joined by colons in the order perdarahan, eklamsi, infeksi, lain, for
            // instance 2:0:1:3, and the result is only logged.
            String penyebab = this.parcel.getJumlahPerdarahan() + ":"+ this.parcel.getJumlahEklamsi() +":"+
                                    this.parcel.getJumlahInfeksi() +":"+ this.parcel.getJumlahLain();
            Log.e("LAPORANMATERNAL","[ Wilayah: "+this.parcel.getWilayahID()+", Penyebab: "+ penyebab);
            sendBroadcast(context, PenerjemahSetupUser.RESPON_SERVER_OK);
        } catch (Exception e) {
            Log.w("LAPORANMATERNAL",String.valueOf(e.getMessage()));
            sendBroadcast(context, PenerjemahSetupUser.RESPON_SERVER_GAGAL);
        }
    }

    @Override
    public int getPrioritas() {
        return 11;
    }

    private void sendBroadcast(Context context, int responseServer) {
        Intent pesan = null;
        if(responseServer == PenerjemahSetupUser.RESPON_SERVER_OK){
            pesan = new Intent("LayananSmsRF.SmsMasukLaporanKematian.Sukses");
            pesan.putExtra("com.galvarel.android.service.action.HR_DATA", this.parcel);
        }else
            pesan = new Intent("LayananSmsRF.SmsMasukLaporanKematian.Gagal");
        context.sendBroadcast(pesan);
    }
}
