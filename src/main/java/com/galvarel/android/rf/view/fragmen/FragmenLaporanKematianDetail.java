/*
 * Shows one maternal death report in one of two modes chosen by the detail flag argument: a single
 * mother's record loaded from the database by id, or a region summary passed in as a parcel.
 * onAttach first obtains the app context, which onCreate then uses to load or update data and keep
 * the item in mItem. onCreateView picks the layout from the same flag and fills it. Opening the
 * screen changes stored data: in mother mode the record's baru attribute is cleared, and in region
 * mode the region's status flag is cleared.
 */
package com.galvarel.android.rf.view.fragmen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvarel.android.core.db.Query;
import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.rf.KonteksAppKM;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.db.KematianMaternalModel;
import com.galvarel.android.rf.model.db.LaporanKematianModel;
import com.galvarel.android.rf.model.db.WilayahModel;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;
import com.galvarel.android.rf.model.ui.ItemSummaryKasusKematian;

import java.util.ArrayList;

public class FragmenLaporanKematianDetail extends Fragment {
    public static final String ARG_ITEM_DATA = "item_data";
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_DETAIL_FLAG = "flag_pelapor";
    public static final String ARG_FLAG_RESUME = "flag_resume";
    
    /**
     * Holds a KematianMaternalParcel in mother mode or a BarisLaporanKematian in region mode. The
     * display methods cast it according to detailIbu, so the two must agree.
     */
    private Parcelable mItem;
    private String id;
    private boolean detailIbu;
    private KonteksAppKM app;

    /**
     * In mother mode only id is used, because the record is loaded from the database. In region
     * mode parcel must be a BarisLaporanKematian, since onCreate casts it without a check. A null
     * parcel is left out of the arguments.
     */
    public static FragmenLaporanKematianDetail newInstance(String id, boolean detail, Parcelable parcel, boolean resume){
        FragmenLaporanKematianDetail fragment = new FragmenLaporanKematianDetail();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, id);
        args.putBoolean(ARG_DETAIL_FLAG, detail);
        if (parcel != null)
            args.putParcelable(ARG_ITEM_DATA, parcel);
        args.putBoolean(ARG_FLAG_RESUME, resume);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or be given arguments some other way.
        Bundle args = getArguments();
        id = args.getString(ARG_ITEM_ID);
        detailIbu = args.getBoolean(ARG_DETAIL_FLAG);
        if (detailIbu) {
            // escape single quotes so the id cannot break out of the SQL literal
            String idAman = id != null ? id.replace("'", "''") : null;
            Query q = new Query();
            // The id is matched against either msgid or timestamp; for id 123 the clause reads
            // msgid = '123' OR timestamp = '123'.
            q.addWhere("msgid = '" + idAman + "' OR timestamp = '" + idAman + "'");
            // app is already set here because onAttach runs before onCreate. When find yields
            // null, mItem stays null and onCreateView returns no view.
            KematianMaternalModel km = (KematianMaternalModel)
                    new KematianMaternalModel(app.getDataAccess()).find(q);
            if (km != null) {
                // The baru attribute is set to 0 and saved before the parcel is taken, so the
                // change is stored whether or not the view is later built.
                km.setAttribute("baru", 0);
                km.save();
                mItem = km.getParcelable();
            }
        }
        else {
            // The bundle needs the app's class loader to unmarshal this custom Parcelable. With
            // the default loader, reading a restored bundle can fail with ClassNotFoundException.
            args.setClassLoader(BarisLaporanKematian.class.getClassLoader());
            mItem = args.getParcelable(ARG_ITEM_DATA);

            LaporanKematianModel km = new LaporanKematianModel(app.getDataAccess());
            // The region row's status flag is cleared in storage, by the row's ID, as soon as the
            // summary is opened.
            km.setStatusBaruWilayah(((BarisLaporanKematian) mItem).getID(), false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Runs before onCreate, which depends on app for every database call.
        app = KonteksAppKM.instance(getActivity());
        app.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;

        // A null mItem (no matching record, or no parcel) makes this return null, so the fragment
        // shows no view.
        if (mItem != null) {
            if (detailIbu) {
                rootView = tampilkanDetailIbu(inflater, container);

                KematianMaternalParcel km = (KematianMaternalParcel) mItem;
                // Row status 'D' is checked first, so a record that is 'D' and also has validation
                // status 'I' shows only the first warning. Both warnings use message style 2.
                if (km.getStatusBaris() == 'D')
                    tampilkanPesan(rootView, 2, "Data Ibu sudah dikirim terlebih dahulu oleh pelapor lain");
                else if (km.getStatusValidasi() == 'I') {
                    tampilkanPesan(rootView, 2, "Data Ibu TANPA NIK membutuhkan verifikasi lanjut");
                }
            }
            else {
                 rootView = tampilkanDetailWilayah(inflater, container);
            }
        }
        return rootView;
    }

    private View tampilkanDetailIbu(LayoutInflater inflater, ViewGroup container){
        View rootView = inflater.inflate(R.layout.fragmen_km_ibu_item_detail, container, false);
        KematianMaternalParcel km = (KematianMaternalParcel) mItem;

        // Region codes are turned into names through the app. When a code is not found, the raw
        // code is shown instead.
        String idAsal = km.getKabupatenAsal();
        WilayahModel kabAsal = app.cariWilayah(idAsal);
        if (kabAsal != null)
            idAsal = kabAsal.getAttributeString("nama");

        String idKab = km.getKabTempatMeninggal();
        WilayahModel kabMeninggal = app.cariWilayah(idKab);
        if (kabMeninggal != null)
            idKab = kabMeninggal.getAttributeString("nama");

        // Each field is written into the inflated layout by view id, with "#", " tahun" and "ke "
        // added around the raw values; for example, umur 28 shows as "28 tahun".
        TextView tv = ((TextView) rootView.findViewById(R.id.msgid));
        tv.setText("#" + km.getMessageID());
        tv = ((TextView) rootView.findViewById(R.id.nama_ibu));
        tv.setText(km.getNama());
        tv = ((TextView) rootView.findViewById(R.id.nik));
        tv.setText(km.getNIK());
        tv = ((TextView) rootView.findViewById(R.id.umur));
        tv.setText(km.getUmur() + " tahun");
        tv = ((TextView) rootView.findViewById(R.id.kehamilan));
        tv.setText("ke " + km.getKehamilan());
        tv = ((TextView) rootView.findViewById(R.id.alamat));
        tv.setText(km.getAlamat());
        tv = ((TextView) rootView.findViewById(R.id.asal));
        tv.setText(idAsal);
        tv = ((TextView) rootView.findViewById(R.id.sebab));
        tv.setText(km.getSebabKematianText());
        tv = ((TextView) rootView.findViewById(R.id.masa));
        tv.setText(km.getMasaTerjadiKematianText());
        tv = ((TextView) rootView.findViewById(R.id.tanggal));
        tv.setText(km.getTanggalMeninggalString());
        tv = ((TextView) rootView.findViewById(R.id.kode));
        tv.setText(km.getKode());
        tv = ((TextView) rootView.findViewById(R.id.tempat));
        tv.setText(km.getTempatKejadianText() + ", " + idKab);

        // status
        String status = km.getStatusDataCode();
        // The two-letter status code is reduced to one display letter and a background colour. OI
        // and DI give X on warna_desert_3, FI gives X on warna_desert_5, and OF, DF and FF give F
        // on hijau0. DV gives D on warna_desert_5, OV gives V on the layout's own background, and
        // any other code is shown as it is.
        TextView statusData = (TextView) rootView.findViewById(R.id.status_data);
        if (status.equals("OI")
                || status.equals("DI")) {
            status = "X";
            statusData.setBackgroundResource(R.color.warna_desert_3);
        }
        else if (status.equals("FI")) {
            status = "X";
            statusData.setBackgroundResource(R.color.warna_desert_5);
        }
        else if ((status.equals("OF")
                || status.equals("DF")
                || status.equals("FF"))) {
            status = "F";
            statusData.setBackgroundResource(R.color.hijau0);
        }
        else if (status.equals("DV")) {
            status = "D";
            statusData.setBackgroundResource(R.color.warna_desert_5);
        }
        else if (status.equals("OV"))
            status = "V";
        statusData.setText(status);

        // tipe data
        if (km.getTipe() == 1) {
            // Only type 1 swaps the icon; other types keep the layout's default image.
            ImageView tipe = (ImageView) rootView.findViewById(R.id.tipe);
            tipe.setImageResource(R.drawable.ic_dari_dirisendiri);
        }
        return rootView;
    }

    private View tampilkanDetailWilayah(LayoutInflater inflater, ViewGroup container){
        View rootView = inflater.inflate(R.layout.fragmen_km_summary_detail, container, false);
        BarisLaporanKematian lm = (BarisLaporanKematian) mItem;

        AbsListView detailView = (AbsListView)
                rootView.findViewById(R.id.detailView);
        // Each of the four rows reads its today, month and year counts and percentages from the
        // parcel by category index 1 to 4, while its own tipe runs 0 to 3. So Perdarahan uses
        // index 1 with tipe 0, and Lainnya uses index 4 with tipe 3. Every row carries the
        // region's id.
        ArrayList<ItemSummaryKasusKematian> array = new ArrayList<ItemSummaryKasusKematian>();
        ItemSummaryKasusKematian perdarahan = new ItemSummaryKasusKematian();
        perdarahan.setID(lm.getWilayah());
        perdarahan.setNamaKasus("Perdarahan");
        perdarahan.setTipe(0);
        perdarahan.setJumlahHariIni(lm.getJumlahHariIni(1));
        perdarahan.setJumlahBulanIni(lm.getJumlahBulanIni(1));
        perdarahan.setJumlahTahunIni(lm.getJumlahTahunIni(1));
        perdarahan.setPersenHariIni(lm.getPersenHariIni(1));
        perdarahan.setPersenBulanIni(lm.getPersenBulanIni(1));
        perdarahan.setPersenTahunIni(lm.getPersenTahunIni(1));

        ItemSummaryKasusKematian eklamsi = new ItemSummaryKasusKematian();
        eklamsi.setID(lm.getWilayah());
        eklamsi.setNamaKasus("PEB");
        eklamsi.setTipe(1);
        eklamsi.setJumlahHariIni(lm.getJumlahHariIni(2));
        eklamsi.setJumlahBulanIni(lm.getJumlahBulanIni(2));
        eklamsi.setJumlahTahunIni(lm.getJumlahTahunIni(2));
        eklamsi.setPersenHariIni(lm.getPersenHariIni(2));
        eklamsi.setPersenBulanIni(lm.getPersenBulanIni(2));
        eklamsi.setPersenTahunIni(lm.getPersenTahunIni(2));

        ItemSummaryKasusKematian infeksi = new ItemSummaryKasusKematian();
        infeksi.setID(lm.getWilayah());
        infeksi.setNamaKasus("Infeksi");
        infeksi.setTipe(2);
        infeksi.setJumlahHariIni(lm.getJumlahHariIni(3));
        infeksi.setJumlahBulanIni(lm.getJumlahBulanIni(3));
        infeksi.setJumlahTahunIni(lm.getJumlahTahunIni(3));
        infeksi.setPersenHariIni(lm.getPersenHariIni(3));
        infeksi.setPersenBulanIni(lm.getPersenBulanIni(3));
        infeksi.setPersenTahunIni(lm.getPersenTahunIni(3));

        ItemSummaryKasusKematian lainnya = new ItemSummaryKasusKematian();
        lainnya.setID(lm.getWilayah());
        lainnya.setNamaKasus("Lainnya");
        lainnya.setTipe(3);
        lainnya.setJumlahHariIni(lm.getJumlahHariIni(4));
        lainnya.setJumlahBulanIni(lm.getJumlahBulanIni(4));
        lainnya.setJumlahTahunIni(lm.getJumlahTahunIni(4));
        lainnya.setPersenHariIni(lm.getPersenHariIni(4));
        lainnya.setPersenBulanIni(lm.getPersenBulanIni(4));
        lainnya.setPersenTahunIni(lm.getPersenTahunIni(4));

        array.add(perdarahan); array.add(eklamsi); array.add(infeksi); array.add(lainnya);
        AdapterDaftarCustom<ItemSummaryKasusKematian> adapter =
                new AdapterDaftarCustom<ItemSummaryKasusKematian>(getActivity(),
                        R.layout.km_item_per_summary, array);
        detailView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Shows the message banner in one of three styles: 1 is green with an OK icon, and 2 and 3 use
     * an error icon in different colours. Any other tipe keeps the layout's styling but still sets
     * the text and makes the banner visible.
     */
    private void tampilkanPesan(View rootView, int tipe, String pesan) {
        View latar = rootView.findViewById(R.id.message);
        ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
        TextView teks = (TextView) rootView.findViewById(R.id.teks);

        switch (tipe) {
            case 1: latar.setBackgroundResource(R.color.hijau2_trans);
                icon.setImageResource(R.drawable.ic_ok);
                teks.setTextColor(getResources().getColor(R.color.hijau0));
                break;
            case 2: latar.setBackgroundResource(R.color.warna_desert_5_trans);
                icon.setImageResource(R.drawable.ic_error);
                teks.setTextColor(getResources().getColor(R.color.warna_element_3));
                break;
            case 3: latar.setBackgroundResource(R.color.warna_axis_4_trans);
                icon.setImageResource(R.drawable.ic_error);
                teks.setTextColor(getResources().getColor(R.color.warna_axis_2));
                break;
        }
        teks.setText(pesan);
        latar.setVisibility(View.VISIBLE);
    }
}
