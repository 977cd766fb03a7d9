/*
 * Turns an incoming SMS into a KematianMaternalParcel and stores it through KematianMaternalModel.
 * terjemahkan parses the message text and keeps the result in the parcel field. onTerjemahanSukses
 * then reads that field rather than its own parcel argument, so it must run on the same instance
 * after a successful terjemahkan. A row with the same NIK in column ktp is updated, otherwise a
 * new one is inserted, and the outcome is announced by broadcast.
 */
package com.galvarel.android.rf.sms.penerjemah;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.galvarel.android.core.db.Query;
import com.galvarel.android.core.sms.PenerjemahSmsMasuk;
import com.galvarel.android.core.sms.SmsMasuk;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppKM;
import com.galvarel.android.rf.data.KematianMaternalSMS;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.db.KematianMaternalModel;

public class PenerjemahKematianMaternal implements PenerjemahSmsMasuk {
    private KematianMaternalParcel parcel;

    @Override
    public StatusPenerjemahan terjemahkan(Context context, SmsMasuk sms) {
        KematianMaternalSMS kmsms = new KematianMaternalSMS();
        KematianMaternalParcel km = kmsms.buatData(sms.getPesan());
        StatusPenerjemahan status = null;
        // A null result from buatData means the text did not parse; the earlier parcel, if any,
        // stays in the field.
        if(km != null){
            Log.i("PenerjemahKM","Terjemah SMS --> OK");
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
    public void onTerjemahanSukses(final Context context, SmsMasuk pesan, Parcelable parcel) {
        KonteksAppKM app = KonteksAppKM.instance(context);
        app.init();
        try {
            KematianMaternalModel km = new KematianMaternalModel(app.getDataAccess());
            Query q = new Query();
            // NIK berasal dari isi SMS, tanda kutip di-escape
            q.addWhere("ktp = '"+String.valueOf(this.parcel.getNIK()).replace("'", "''")+"'");
            KematianMaternalModel m = null;
            // With a null or empty NIK no lookup is made and m stays null, so a new record is
            // always inserted.
            if(!Utils.isNullAtauKosong(this.parcel.getNIK()))
                m = (KematianMaternalModel) km.find(q);

            if(m == null) {
                km.setAttributes(this.parcel);
                km.save();
            }else{
                m.setAttributes(this.parcel);
                m.save();
            }

            Log.e("dbKEMATIANMATERNAL","Ibu "+this.parcel.getNama() +" ["+ this.parcel.getNIK() +"]");
            sendBroadcast(context, PenerjemahSetupUser.RESPON_SERVER_OK);

        } catch (Exception e) {
            // Any failure while finding or saving ends here and sends the Gagal broadcast instead
            // of propagating.
            Log.e("dbKEMATIANMATERNAL",String.valueOf(e.getMessage()));
            sendBroadcast(context, PenerjemahSetupUser.RESPON_SERVER_GAGAL);
        }
    }

    @Override
    public int getPrioritas() {
        return 10;
    }

    /**
     * Only RESPON_SERVER_OK yields the Sukses action carrying the parsed parcel under HR_DATA; any
     * other value yields the Gagal action with no extras.
     */
    private void sendBroadcast(Context context, int responseServer) {
        Intent pesan = null;
        switch (responseServer){
            case PenerjemahSetupUser.RESPON_SERVER_OK:
                pesan = new Intent("LayananSmsRF.SmsMasukKematianMaternal.Sukses");
                pesan.putExtra("com.galvarel.android.service.action.HR_DATA", this.parcel);
                break;
            default:
                pesan = new Intent("LayananSmsRF.SmsMasukKematianMaternal.Gagal");
                break;
        }
        context.sendBroadcast(pesan);
    }
}
