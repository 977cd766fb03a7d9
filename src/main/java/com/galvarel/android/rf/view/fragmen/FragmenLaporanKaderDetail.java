/*
 * Shows the detail of one maternal death report in one of two modes chosen by a boolean argument.
 * In the first mode it shows a single mother's case, loaded from the database by message id. In
 * the second it shows a per-region summary row passed in as a Parcelable. newInstance packs the
 * arguments, onAttach prepares the shared app context, onCreate loads the item and updates its
 * status in storage, and onCreateView inflates the layout for the chosen mode. The fields mItem
 * and detailIbu carry what onCreate decided over to onCreateView.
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

public class FragmenLaporanKaderDetail extends Fragment {
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_ITEM_DATA = "item_data";
    public static final String ARG_DETAIL_FLAG = "flag_pelapor";
    public static final String ARG_FLAG_RESUME = "flag_resume";

    /**
     * Holds a KematianMaternalParcel when detailIbu is true and a BarisLaporanKematian otherwise;
     * it stays null when the database lookup finds no record, and then no view is built.
     */
    private Parcelable mItem;
    private String id;
    private boolean detailIbu;
    
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so onCreate can already
     * use it for data access.
     */
    private KonteksAppKM app;

    public FragmenLaporanKaderDetail() {

    }

    /**
     * In mother mode the record is looked up later by ID and item may be null. In region mode item
     * must be a BarisLaporanKematian, because onCreate casts it to that type. The item is only
     * stored when it is non-null.
     */
    public static FragmenLaporanKaderDetail newInstance(String ID, boolean detail, Parcelable item, boolean resumeP) {
        FragmenLaporanKaderDetail myFragment = new FragmenLaporanKaderDetail();
        
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, ID);
        args.putBoolean(ARG_DETAIL_FLAG, detail);
        if(item != null) {
            args.putParcelable(ARG_ITEM_DATA, item);
        }
        args.putBoolean(ARG_FLAG_RESUME, resumeP);
        
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        id = args.getString(ARG_ITEM_ID);
        detailIbu = args.getBoolean(ARG_DETAIL_FLAG);
        
        // Mother mode reads from the database here rather than using the Parcelable argument,
        // which onCreate does not read on this path.
        if(detailIbu) {
            Query q = new Query();
            // escape quotes so the id stays inside the SQL string literal
            String msgid = id == null ? null : id.replace("'", "''");
            // Doubling quotes keeps the id inside the literal: an id a'b gives msgid = 'a''b'. A
            // null id is concatenated as the text null, giving msgid = 'null'.
            q.addWhere("msgid = '" + msgid + "'");
            KematianMaternalModel km = (KematianMaternalModel) (new KematianMaternalModel(app.getDataAccess())).find(q);
            // A missing record leaves mItem null, so onCreateView returns no view.
            if(km != null) {
                // The Parcelable copy is taken before the attribute change, and save() then writes
                // baru = 0 back to the stored record.
                mItem = km.getParcelable();
                km.setAttribute("baru", 0);
                km.save();
            }
        } else {
            // The Bundle needs the app's class loader to unmarshal the custom Parcelable class
            // when the arguments were restored from a parcel.
            args.setClassLoader(BarisLaporanKematian.class.getClassLoader());
            mItem = args.getParcelable(ARG_ITEM_DATA);
            
            LaporanKematianModel km = new LaporanKematianModel(app.getDataAccess());
            // Passes false for the region whose ID the summary row carries.
            km.setStatusBaruWilayah(((BarisLaporanKematian) mItem).getID(), false);
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetches the shared app context from the host activity and calls init() on it before the
        // fragment's other callbacks use it.
        app = KonteksAppKM.instance(getActivity());
        app.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        
        // Returning null gives the fragment no view at all, which happens whenever onCreate could
        // not obtain an item.
        if (mItem != null) {
            if(detailIbu) {
                rootView = tampilkanDetailIbu(inflater, container);
            } else {
                rootView = tampilkanDetailWilayah(inflater, container);
            }
        }

        return rootView;
    }
    
    /**
     * Both region ids are resolved to names through app.cariWilayah. When a lookup returns null,
     * the raw id is shown instead, so the text fields are always filled with something.
     */
    private View tampilkanDetailIbu(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragmen_km_ibu_item_detail, container, false);
        KematianMaternalParcel km = (KematianMaternalParcel) mItem;
        
        String idAsal = km.getKabupatenAsal();
        
        WilayahModel kabAsal = app.cariWilayah(idAsal);
        if(kabAsal != null) { idAsal = kabAsal.getAttributeString("nama"); }
        
        String idKab = km.getKabTempatMeninggal();
        
        WilayahModel kabMeninggal = app.cariWilayah(idKab);
        if(kabMeninggal != null) { idKab = kabMeninggal.getAttributeString("nama"); }
        
        ((TextView) rootView.findViewById(R.id.msgid)).setText("#" + km.getMessageID());
        ((TextView) rootView.findViewById(R.id.nama_ibu)).setText(km.getNama());
        ((TextView) rootView.findViewById(R.id.nik)).setText(km.getNIK());
        ((TextView) rootView.findViewById(R.id.umur)).setText(km.getUmur() + " tahun");
        ((TextView) rootView.findViewById(R.id.kehamilan)).setText("ke " + km.getKehamilan());
        ((TextView) rootView.findViewById(R.id.alamat)).setText(km.getAlamat());
        ((TextView) rootView.findViewById(R.id.asal)).setText(idAsal);
        ((TextView) rootView.findViewById(R.id.sebab)).setText(km.getSebabKematianText());
        ((TextView) rootView.findViewById(R.id.tanggal)).setText(km.getTanggalMeninggalString());
        ((TextView) rootView.findViewById(R.id.kode)).setText(km.getKode());
        ((TextView) rootView.findViewById(R.id.tempat)).setText(km.getTempatKejadianText() + ", " + idKab);
        
        // Only type 1 replaces the icon; any other type keeps the image set in the layout.
        if(km.getTipe() == 1) {
            ((ImageView) rootView.findViewById(R.id.tipe)).setImageResource(R.drawable.ic_dari_dirisendiri);
        }
        
        return rootView;
    }
    
    /**
     * Builds four list rows for the region, one per cause of death. The cause indices 1 to 4
     * passed to the row's getters map to tipe 0 to 3, e.g. index 2 fills the "PEB" row with tipe
     * 1.
     */
    private View tampilkanDetailWilayah(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragmen_km_summary_detail, container, false);
        BarisLaporanKematian lm = (BarisLaporanKematian) mItem;
        
        final AbsListView detailView = (AbsListView) rootView.findViewById(R.id.detailView);
        
        ArrayList<ItemSummaryKasusKematian> array = new ArrayList<ItemSummaryKasusKematian>();
        
        // Each row copies the day, month and year counts and percentages for its cause index, and
        // the region id from the same summary row.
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
    
        
        // The order of these adds fixes the order of the rows on screen.
        array.add(perdarahan);
        array.add(eklamsi);
        array.add(infeksi);
        array.add(lainnya);
        
        // Each item is rendered with the km_item_per_summary row layout.
        AdapterDaftarCustom<ItemSummaryKasusKematian> adapter = new 
            AdapterDaftarCustom<ItemSummaryKasusKematian>(getActivity(), 
                R.layout.km_item_per_summary, array);
        
        detailView.setAdapter(adapter);
        
        return rootView;
    }

}
