/*
 * Shows a list whose content depends on the user's access rights. Users with PELAPOR_KM or
 * LAPORAN_DETAIL_KM get one row per maternal death read from KematianMaternalModel. Everyone else
 * gets per-region death totals built from LaporanKematianModel. onCreate picks the mode and its
 * row renderer, onViewCreated fills the list through updateDaftar, and handleMessage reloads it
 * when the matching response code arrives. A row click indexes the list last loaded (dataKM or
 * dataLM) and opens AktifitasLaporanKematianDetail with that row. Four layout buttons open the ANC
 * forms.
 */
package com.galvarel.android.rf.view.fragmen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvarel.android.core.db.Model;
import com.galvarel.android.core.db.Query;
import com.galvarel.android.core.service.MessageHandler;
import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.dummy.DummyDaftarMaternal;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.model.data.KematianMaternalParcel;
import com.galvarel.android.rf.model.db.KematianMaternalModel;
import com.galvarel.android.rf.model.db.LaporanKematianModel;
import com.galvarel.android.rf.model.db.WilayahModel;
import com.galvarel.android.rf.model.ui.BarisKematianMaternal;
import com.galvarel.android.rf.model.ui.BarisLaporanKematian;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisKematianMaternal;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisLaporanKematian;
import com.galvarel.android.rf.view.aktifitas.AktifitasLaporanKematianDetail;
import com.galvarel.android.rf.view.forms.FormKunjunganANC;
import com.galvarel.android.rf.view.forms.FormOutcomePersalinan;
import com.galvarel.android.rf.view.forms.FormRegANC;
import com.galvarel.android.rf.view.forms.FormRegBumil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment ini menampilkan daftar kematian ibu, atau ringkasan laporan kematian per wilayah
 * bila pengguna tidak berhak melihat detail.
 */
public class FragmenANC 
    extends ListFragment
    implements MessageHandler {
    
    /**
     * Kunci state posisi aktif
     */
    public static final String STATE_ACTIVATED_POSITION = 
        "activated_position";

    /**
     * Declared raw because it holds BarisKematianMaternal or BarisLaporanKematian rows, depending
     * on the mode chosen in onCreate.
     */
    private AdapterDaftarCustom adapter;
    /**
     * Stays INVALID_POSITION unless arguments or saved state supply a position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * A null position leaves the fragment without arguments, so onCreate keeps INVALID_POSITION.
     */
    public static FragmenANC newInstance(Integer actPosition) {
        FragmenANC f = new FragmenANC();
        Bundle args = new Bundle();
        if (actPosition!=null) {
        	args.putInt(STATE_ACTIVATED_POSITION, actPosition);
        	f.setArguments(args);
        }
        return f;
    }

    private KonteksAppMaternal app;
    /**
     * Read once in onCreate. pelapor or lihatDetail fixes the per-death mode for the fragment's
     * lifetime, and lihatResume is also required before a per-region row click does anything.
     */
    private boolean pelapor;
    private boolean lihatDetail;
    private boolean lihatResume;
    
    /**
     * Only the list for the active mode is ever filled. Both stay null until updateDaftar runs,
     * and onListItemClick checks for null before indexing.
     */
    private ArrayList<BarisKematianMaternal> dataKM;
    private ArrayList<BarisLaporanKematian> dataLM;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = KonteksAppMaternal.instance(getActivity());
        app.init();

        pelapor = Utils.exists("PELAPOR_KM", app.getHakAksesUser());
        lihatDetail = Utils.exists("LAPORAN_DETAIL_KM", app.getHakAksesUser());
        lihatResume = Utils.exists("RESUME_KM", app.getHakAksesUser());
        
        if (getArguments() != null) {
            mActivatedPosition = getArguments().getInt(STATE_ACTIVATED_POSITION, ListView.INVALID_POSITION);
        }
        // The same test appears in updateDaftar, onListItemClick and handleMessage, so the
        // adapter's row type, the data list and the click handling always agree.
        if (pelapor || lihatDetail) {
            adapter = new AdapterDaftarCustom<BarisKematianMaternal>(
                getActivity(), 
                R.layout.km_ibu_item, 
                DummyDaftarMaternal.DAFTAR_IBU);
            
            // Called for each row drawn and again by onListItemClick on the clicked view.
            adapter.setKoreografiItem(new AdapterDaftarCustom.KoreograferItem() {
				@Override
				public void render(AdapterDaftarCustom<? extends BarisSederhana<? extends ViewHolder>> adapter, View item, ViewHolder holder, int position) {
	            	BarisKematianMaternal brs =  (BarisKematianMaternal) adapter.getItem(position);
	                // Unread rows (isBaru) get the bold style and read ones the normal title
	                // style. A click clears the flag, so the text changes on the next render.
	                if (brs.isBaru()) {
	                	((VHBarisKematianMaternal)holder).getNamaIbu().setTextAppearance(getActivity(), R.style.TeksTebalHitam);
	                }
	                else {
	                	((VHBarisKematianMaternal)holder).getNamaIbu().setTextAppearance(getActivity(), R.style.TeksJudulNormal);
	                }				    
	                VHBarisKematianMaternal vholder = (VHBarisKematianMaternal)holder;
				    // The selected row gets the desert background and every other row the plain
				    // one, so only one row stands out.
				    if (adapter.isDipilih(position)) {
				        vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_desert_3);
				    }
				    else {
				        vholder.getLatar().setBackgroundResource(R.drawable.latar_item_ibu_wa_1);
				    }
					
				}
            });
        }
        else {
            adapter = new AdapterDaftarCustom<BarisLaporanKematian>(
                    getActivity(), 
                    R.layout.km_summary_item, 
                    DummyDaftarMaternal.DAFTAR_SUMMARY_KOTA);
                
                // Same unread and selected styling as the per-death renderer, but applied to the
                // region name.
                adapter.setKoreografiItem(new AdapterDaftarCustom.KoreograferItem() {
    				@Override
    				public void render(AdapterDaftarCustom<? extends BarisSederhana<? extends ViewHolder>> adapter, View item, ViewHolder holder, int position) {
    	            	BarisLaporanKematian brs =  (BarisLaporanKematian) adapter.getItem(position);
    	                if (brs.isBaru()) {
    	                	((VHBarisLaporanKematian)holder).getWilayah().setTextAppearance(getActivity(), R.style.TeksTebalHitam);
    	                }
    	                else {
    	                	((VHBarisLaporanKematian)holder).getWilayah().setTextAppearance(getActivity(), R.style.TeksJudulNormal);
    	                }                
    	                VHBarisLaporanKematian vholder = (VHBarisLaporanKematian)holder;
    				    if (adapter.isDipilih(position)) {
    				        vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_desert_3);
    				    }
    				    else {
    				        // Unselected rows cycle through six tonal backgrounds by position. For
    				        // example, position 7 gives 7 % 6 = 1 and so tonal_5, while position
    				        // 12 wraps back to tonal_6.
    				        switch (position%6) {
    				            case 0: vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_6); break;
                                case 1: vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_5); break;
                                case 2: vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_4); break;
                                case 3: vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_3); break;
                                case 4: vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_2); break;
                                case 5: vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_1); break;
    				        }
    				    }
    					
    				}
                });            	        	
        }
        // Until onViewCreated calls updateDaftar, the adapter shows the list it was built with.
        setListAdapter(adapter);
    }

    /**
     * The list with a button for each ANC form; each form opens for a result, as the report form
     * does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmen_anc, container, false);
        // The two arrays are paired by index: each button id opens the form class at the same
        // index.
        int[] tombol = {R.id.tombol_reg_bumil, R.id.tombol_reg_anc, R.id.tombol_kunjungan_anc, R.id.tombol_outcome_persalinan};
        final Class<?>[] form = {FormRegBumil.class, FormRegANC.class, FormKunjunganANC.class, FormOutcomePersalinan.class};
        for (int i = 0; i < tombol.length; i++) {
            // The anonymous listener can only capture a final variable, so each iteration copies
            // its class here instead of reading form[i] later.
            final Class<?> kelas = form[i];
            rootView.findViewById(tombol[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getActivity(), kelas), FragmenMaternal.KODE_REQ_BUKAFORM);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is loaded before a saved position is re-checked, so the checked index refers to
        // real rows.
        updateDaftar();
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An invalid position is not saved, so onViewCreated finds no key and leaves the list
        // unchecked.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
            long id) {
        super.onListItemClick(listView, view, position, id);

        Intent detailIntent = null;
        
        // The position indexes dataKM directly because updateDaftar gave the adapter that same
        // list.
        if ((pelapor || lihatDetail)&&dataKM!=null) {
        	BarisKematianMaternal baris = dataKM.get(position);
        	KematianMaternalParcel parcel = baris.getParcel();
            VHBarisKematianMaternal holder = baris.buatHolder(view);
			// The row is marked read, selected, and re-rendered at once on the clicked view, so
			// its style and background change before the detail screen opens.
			baris.setBaru(false);
            holder.setBaris(baris);
            adapter.pilih(position, true);               
            adapter.getKoreografiItem().render(adapter, view, holder, position);

            detailIntent = new Intent(getActivity(), AktifitasLaporanKematianDetail.class);
            detailIntent.putExtra("item_id", parcel.getMessageID());
            // flag_pelapor is always true here, even for users who only have LAPORAN_DETAIL_KM.
            detailIntent.putExtra("flag_pelapor", true);
            detailIntent.putExtra("item_data", parcel);
            startActivity(detailIntent);
        }
        else if (lihatResume&&dataLM!=null) {
            BarisLaporanKematian baris = dataLM.get(position);
        	baris.getParcelable();
            VHBarisLaporanKematian holder = baris.buatHolder(view);
            baris.setBaru(false);
            holder.setBaris(baris);
            adapter.pilih(position, true);               
            adapter.getKoreografiItem().render(adapter, view, holder, position);

            detailIntent = new Intent(getActivity(), AktifitasLaporanKematianDetail.class);
            // The region's display name (or its code, when no region was found) is sent as the
            // item id, and the row itself is passed as item_data.
            detailIntent.putExtra("item_id", baris.getWilayah());
            detailIntent.putExtra("flag_pelapor", false);
            detailIntent.putExtra("item_data", baris);
            startActivity(detailIntent);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(
                activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    private void setActivatedPosition(int position) {
        // Passing INVALID_POSITION unchecks the position held before, then stores
        // INVALID_POSITION.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }
        mActivatedPosition = position;
    }

    public void updateDaftar() {
        // The reloaded list is both kept for click lookups and handed to the adapter, so positions
        // in the two stay aligned.
        if (pelapor || lihatDetail){	
			dataKM = queryKematianMaternal();   
        	adapter.updateDaftar(dataKM);
        }
        else {
			dataLM = queryLaporanKematian();
			adapter.updateDaftar(dataLM);
        }        
    }

    private void bukaResumePelapor() {
        Context context = getActivity();
        KonteksAppMaternal app = KonteksAppMaternal.instance(context);
        String wilayahid = app.getWilayahKerja();
        KematianMaternalModel km = new KematianMaternalModel(app
                .getDataAccess());
        BarisLaporanKematian agregat = km.buatResume(wilayahid);
        
        WilayahModel w = app.cariWilayah(wilayahid);
        if (w!=null) {
            wilayahid = w.getAttributeString("nama");
        }
        
        agregat.setID("");
        agregat.setWaktu(new Date());
        agregat.setWilayah(wilayahid);
        
        Intent detailIntent = new Intent(context,
                AktifitasLaporanKematianDetail.class);
        detailIntent
                .putExtra("item_id",
                        wilayahid);
        detailIntent.putExtra("flag_pelapor", pelapor);
        detailIntent.putExtra("flag_resume", true);
        detailIntent.putExtra("item_data",
                agregat);
        startActivity(detailIntent);
    }

	private ArrayList<BarisKematianMaternal> queryKematianMaternal() {
		// LinkedHashMap keeps first-insertion order, and a put on an existing key keeps its slot.
		// A duplicate message id therefore stays where its newest record placed it.
		HashMap<String, BarisKematianMaternal> data = new LinkedHashMap<>();
		KematianMaternalModel km = new KematianMaternalModel(app.getDataAccess());
		Query query = new Query();
		// Newest first by the dibuat column, so the returned list is in creation order, latest at
		// the top.
		query.setOrderBy("dibuat DESC");
		List<Model> hasil = km.findAll(query);
		for (Model model : hasil) {
			BarisKematianMaternal baris = new BarisKematianMaternal();
			KematianMaternalParcel parcel = (KematianMaternalParcel) ((KematianMaternalModel) model).getParcelable();
			baris.set(parcel);
			// Rows are keyed by message id, so a later model with the same id replaces the earlier
			// row.
			// A report without a message ID is keyed by its timestamp, so each keeps its own row.
			data.put(Utils.isNullAtauKosong(parcel.getMessageID()) ? "" + parcel.getTimestamp() : parcel.getMessageID(), baris);
		}
		// Built from the map's values, so there is one row per distinct key, in insertion order.
		return new ArrayList<>(data.values());
	}

	private ArrayList<BarisLaporanKematian> queryLaporanKematian() {
		// Rows come out in HashMap iteration order, not in the query's region order.
		HashMap<String, BarisLaporanKematian> data = new HashMap<>();
		LaporanKematianModel km = new LaporanKematianModel(app.getDataAccess());
		String wilayahid = app.getWilayahKerja();
		
		Query query = new Query();
		// Every "00" pair is stripped from the work-region code to form a prefix. For example,
		// 3201000000 becomes 3201, which matches every region code starting with 3201. Sorting by
		// region keeps each region's records together, latest first.
		query.addWhere("wilayah like '"+wilayahid.replace("00", "")+"%'").setOrderBy("wilayah, waktu DESC");
		List<Model> hasil = km.findAll(query);
        
        Calendar skg = new GregorianCalendar();
        skg.setTime(new Date());
		// Index 0 holds the total of the four causes and indexes 1 to 4 hold perdarahan, eklamsi,
		// infeksi and lain. The plain totals restart for each region, while the ...Semua totals
		// add up across all regions.
		int[] jumlah = new int[5];
		int[] totalTahun = new int[5];
		int[] totalTahunSemua = new int[5];
		int[] totalBulan = new int[5];
		int[] totalBulanSemua = new int[5];
		int[] totalHari = new int[5];
		int[] totalHariSemua = new int[5];				
		for (Model model : hasil) {
			LaporanKematianModel m = (LaporanKematianModel) model;
			String wilayah = m.getAttributeString("wilayah");
			Date waktu = m.getAttributeDate("waktu");
            Calendar cal = new GregorianCalendar();
            cal.setTime(waktu);            
            
            // Each record's four cause counts are summed into slot 0. For example, 2, 1, 0 and 1
            // give a total of 4.
            jumlah[0] = m.getAttributeInteger("perdarahan")+m.getAttributeInteger("eklamsi")+m.getAttributeInteger("infeksi")+m.getAttributeInteger("lain");
            jumlah[1] = m.getAttributeInteger("perdarahan");
            jumlah[2] = m.getAttributeInteger("eklamsi");
            jumlah[3] = m.getAttributeInteger("infeksi");
            jumlah[4] = m.getAttributeInteger("lain");
            BarisLaporanKematian baris;
            // Records are grouped by region, so a region's rows are contiguous, and its running
            // totals are valid until a new region appears.
            if (data.containsKey(wilayah)) {
                baris = data.get(wilayah);
            }
            else {
            	// The first record seen for a region is its latest. If that record is not from
            	// this year, none of the region's records are, so the region gets no row.
            	if (skg.get(Calendar.YEAR)!=cal.get(Calendar.YEAR)) {
                    continue;
                }
            	baris = new BarisLaporanKematian();
                data.put(wilayah, baris);
                
                WilayahModel w = app.cariWilayah(wilayah);
                if (w!=null) {
                	baris.setWilayah(w.getAttributeString("nama"));
                }
                else {
                	baris.setWilayah(wilayah);
                }
                baris.setID(wilayah);
                // A region's first record is its latest, so its time is the row's time.
                baris.setWaktu(waktu);
                
                // A new region starts its own year, month and day totals from zero.
                for (int i=0;i<=4;i++) {
                	totalTahun[i] = 0;
                	totalBulan[i] = 0;
                	totalHari[i] = 0;
                }
            }
        	// The month and day checks are nested inside the year check. A matching day of month
        	// therefore only counts when year and month match too, which means the same calendar
        	// date.
        	if (skg.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) {
            	for (int i=0;i<=4;i++) {
                	totalTahun[i] += jumlah[i];
                	totalTahunSemua[i] += jumlah[i];
                    // The setter runs on every record, so the row ends up holding the region's
                    // final running total.
                    baris.setJumlahTahunIni(i, totalTahun[i]);
                }
            	if (skg.get(Calendar.MONTH)==cal.get(Calendar.MONTH)) {
                	for (int i=0;i<=4;i++) {
                    	totalBulan[i] += jumlah[i];
                    	totalBulanSemua[i] += jumlah[i];
                        baris.setJumlahBulanIni(i, totalBulan[i]);
                    }
                	if (skg.get(Calendar.DATE)==cal.get(Calendar.DATE)) {
                    	for (int i=0;i<=4;i++) {
                        	totalHari[i] += jumlah[i];
                        	totalHariSemua[i] += jumlah[i];
                            baris.setJumlahHariIni(i, totalHari[i]);
                        }					
                	}					
				}
			}	
            
			// tandai baris sebagai baru bila laporan berstatus baru
			if (m.getAttributeInteger("baru")==1) {
				baris.setBaru(true);
			}
		}
		
		// Runs after every record is counted, because each share needs the grand totals across all
		// regions.
		for (String key:data.keySet()) {
            BarisLaporanKematian baris = data.get(key);
        	for (int i=0;i<=4;i++) {                	
                // Each share is the region's count as a percentage of all regions, and 0 when the
                // grand total is 0. For example, 3 of 12 deaths this year gives 25.0.
                baris.setPersenTahunIni(i,totalTahunSemua[i]>0?baris.getJumlahTahunIni(i)*100d/totalTahunSemua[i]:0);
                baris.setPersenBulanIni(i,totalBulanSemua[i]>0?baris.getJumlahBulanIni(i)*100d/totalBulanSemua[i]:0);
                baris.setPersenHariIni(i,totalHariSemua[i]>0?baris.getJumlahHariIni(i)*100d/totalHariSemua[i]:0);
            }							
		}
						
		return new ArrayList<>(data.values());
	}

    /**
     * Memperbarui daftar sesuai kode pesan yang diterima.
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // 721 reloads the per-death list and 722 the per-region list, each only in its own mode.
        if (msg.what == ((pelapor || lihatDetail) ? KoneksiDataSmsMaternal.PESAN_RESPON_KEMATIAN_MATERNAL : KoneksiDataSmsMaternal.PESAN_RESPON_LAPORAN_KEMATIAN))
            updateDaftar();
    }    
}
