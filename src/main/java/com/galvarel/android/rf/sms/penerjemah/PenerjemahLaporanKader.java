/*
 * Turns an incoming SMS into a LaporanKaderParcel and saves it through LaporanKaderModel, keyed by
 * the message ID. terjemahkan parses the text and keeps the result in the parcel field.
 * onTerjemahanSukses works from that field, not from its parcel argument, so it needs a prior
 * successful terjemahkan on the same instance. It updates the row whose msgid matches, inserts one
 * otherwise, and broadcasts either success with the parcel or failure.
 */
package com.galvarel.android.rf.sms.penerjemah;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.galvarel.android.core.db.Query;
import com.galvarel.android.core.sms.PenerjemahSmsMasuk;
import com.galvarel.android.core.sms.SmsMasuk;
import com.galvarel.android.rf.KonteksAppKM;
import com.galvarel.android.rf.data.LaporanKaderSMS;
import com.galvarel.android.rf.model.data.LaporanKaderParcel;
import com.galvarel.android.rf.model.db.LaporanKaderModel;

public class PenerjemahLaporanKader implements PenerjemahSmsMasuk {
    private LaporanKaderParcel parcel;

    @Override
    public StatusPenerjemahan terjemahkan(Context context, SmsMasuk sms) {
        LaporanKaderSMS kmsms = new LaporanKaderSMS();
        LaporanKaderParcel km = kmsms.buatData(sms.getPesan());
        StatusPenerjemahan status = null;
        // On a parse failure the status is TerjemahanInvalid and any earlier parcel stays in the
        // field.
        if(km != null){
            Log.i("PenerjemahLaporanKader","Terjemah SMS --> OK");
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
            LaporanKaderModel km = new LaporanKaderModel(app.getDataAccess());
            Query q = new Query();
            // ID pesan berasal dari isi SMS, tanda kutip di-escape
            q.addWhere("msgid = '"+String.valueOf(this.parcel.getMessageID()).replace("'", "''")+"'");
            // Unlike PenerjemahKematianMaternal, the lookup always runs, so reports sharing one
            // message ID, including an empty one, overwrite the same row.
            LaporanKaderModel m = (LaporanKaderModel) km.find(q);
            if(m == null) {
                km.setAttributes(this.parcel);
                km.save();
            }else{
                m.setAttributes(this.parcel);
                m.save();
            }
            Log.e("KEMATIANMATERNAL","Kader "+ this.parcel.getKader() +" ["+ this.parcel.getMessageID() +"]");
            sendBroadcast(context, PenerjemahSetupUser.RESPON_SERVER_OK);
        } catch (Exception e) {
            Log.e("KEMATIANMATERNAL",String.valueOf(e.getMessage()));
            sendBroadcast(context, PenerjemahSetupUser.RESPON_SERVER_GAGAL);
        }
    }

    @Override
    public int getPrioritas() {
        return 10;
    }

    /**
     * RESPON_SERVER_OK sends the Sukses action with the parcel under the HR_DATA key; every other
     * value sends Gagal without extras.
     */
    private void sendBroadcast(Context context, int responseServer) {
        Intent pesan = null;
        switch (responseServer){
            case PenerjemahSetupUser.RESPON_SERVER_OK:
                pesan = new Intent("LayananSmsRF.SmsMasukLaporanKader.Sukses");
                pesan.putExtra("com.galvarel.android.service.action.HR_DATA", this.parcel);
                break;
            default:
                pesan = new Intent("LayananSmsRF.SmsMasukLaporanKader.Gagal");
                break;
        }
        context.sendBroadcast(pesan);
    }
}
