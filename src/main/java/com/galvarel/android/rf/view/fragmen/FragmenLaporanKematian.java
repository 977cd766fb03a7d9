/*
 * Shows a list of death reports in one of two modes, fixed in onCreate from the user's access
 * rights. Reporters and detail viewers see one row per maternal death record; everyone else sees
 * one aggregated row per region, with yearly, monthly and daily cause counts and their shares.
 * updateDaftar rebuilds the row list from the database and hands it to the adapter. That same list
 * is indexed by position on click to open the detail activity, and the list reloads when that
 * activity returns OK or a matching response message arrives.
 */
package com.galvarel.android.rf.view.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A list fragment showing death reports: one row per maternal death for
 * reporters and detail viewers, otherwise one aggregated row per region.
 * List items can be given an 'activated' state upon selection.
 */
public class FragmenLaporanKematian extends ListFragment implements MessageHandler {

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position.
	 */
	public static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * Application context, set in onCreate; the database access, user rights, working region and
	 * region lookup used by the queries all come from it.
	 */
	private KonteksAppMaternal app;
	/**
	 * Set from the user's access rights in onCreate; together with lihatDetail it selects
	 * per-death mode over per-region mode in onCreate, updateDaftar, onListItemClick and
	 * handleMessage.
	 */
	protected boolean pelapor;
	protected boolean lihatDetail;
	protected boolean lihatResume;
	
	/**
	 * Rows last passed to the adapter in per-death mode; a click at position n reads element n, so
	 * this must stay the same list the adapter shows.
	 */
	private ArrayList<BarisKematianMaternal> dataKM;
	/**
	 * Rows last passed to the adapter in per-region mode, indexed by click position the same way
	 * as dataKM.
	 */
	private ArrayList<BarisLaporanKematian> dataLM;
	private AdapterDaftarCustom adapter;

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	/**
	 * When actPosition is null no arguments are attached, so getArguments() stays null and
	 * onCreate keeps INVALID_POSITION.
	 */
	public static FragmenLaporanKematian newInstance(Integer actPosition){
		FragmenLaporanKematian fragment = new FragmenLaporanKematian();
		Bundle args = new Bundle();
		if (actPosition != null) {
			args.putInt(STATE_ACTIVATED_POSITION, actPosition);
			fragment.setArguments(args);
		}
		return fragment;
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public FragmenLaporanKematian() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// init() runs before the access rights are read on the next lines, which then decide which
		// adapter and renderer are built.
		app = KonteksAppMaternal.instance(getActivity());
		app.init();

        pelapor = Utils.exists("PELAPOR_KM", app.getHakAksesUser());
        lihatDetail = Utils.exists("LAPORAN_DETAIL_KM", app.getHakAksesUser());
        lihatResume = Utils.exists("RESUME_KM", app.getHakAksesUser());
		
		// Restore the previously serialized activated item position.
		if (getArguments() != null) {
			mActivatedPosition = getArguments().getInt(STATE_ACTIVATED_POSITION,
					ListView.INVALID_POSITION);
		}

		// The adapter starts with placeholder rows from DummyDaftarMaternal; updateDaftar in
		// onViewCreated replaces them with database rows.
		if (pelapor || lihatDetail) {
			// update daftar laporan tiap ibu kematian
			adapter = new AdapterDaftarCustom<BarisKematianMaternal>(getActivity(),
				R.layout.km_ibu_item,
				DummyDaftarMaternal.DAFTAR_IBU); 
			adapter.setKoreografiItem(new AdapterDaftarCustom.KoreograferItem() {
				
				@Override
				public void render(AdapterDaftarCustom<? extends BarisSederhana<? extends ViewHolder>> adapter, 
					View item, ViewHolder holder, int position) {
					BarisKematianMaternal baris = (BarisKematianMaternal)adapter.getItem(position);
					// New, unread rows get a bold name style; onListItemClick clears the flag and
					// re-renders through this same renderer.
					if (baris.isBaru()) {
						((VHBarisKematianMaternal)holder).getNamaIbu().setTextAppearance(getActivity(), R.style.TeksTebalHitam);
					} else {
						((VHBarisKematianMaternal)holder).getNamaIbu().setTextAppearance(getActivity(), R.style.TeksJudulNormal);
					}
					final VHBarisKematianMaternal vholder = (VHBarisKematianMaternal)holder;

					// A selected row gets the highlight background and every other row a single
					// plain background.
					if (adapter.isDipilih(position)) {
						vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_desert_3);
					} else {
						vholder.getLatar().setBackgroundResource(R.drawable.latar_item_ibu_wa_1);
					}
				}
			});
		} else {
			
			// update daftar laporan agregat per wilayah
			adapter = new AdapterDaftarCustom<BarisLaporanKematian>(getActivity(),
				R.layout.km_summary_item,
				DummyDaftarMaternal.DAFTAR_SUMMARY_KOTA); 
			// Renderer for the per-region rows, which uses the same bold rule for new rows as the
			// per-death renderer.
			adapter.setKoreografiItem(new AdapterDaftarCustom.KoreograferItem() {
				
				@Override
				public void render(AdapterDaftarCustom<? extends BarisSederhana<? extends ViewHolder>> adapter, 
					View item, ViewHolder holder, int position) {
					BarisLaporanKematian baris = (BarisLaporanKematian)adapter.getItem(position);
					if (baris.isBaru()) {
						((VHBarisLaporanKematian)holder).getWilayah().setTextAppearance(getActivity(), R.style.TeksTebalHitam);
					} else {
						((VHBarisLaporanKematian)holder).getWilayah().setTextAppearance(getActivity(), R.style.TeksJudulNormal);
					}
					final VHBarisLaporanKematian vholder = (VHBarisLaporanKematian)holder;
					
					if (adapter.isDipilih(position)) {
						vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_desert_3);
					} else {
						// Unselected rows cycle through six tonal backgrounds in reverse order:
						// position 0 gets tonal_6, position 5 tonal_1, and position 7 (7 % 6 = 1)
						// tonal_5.
						switch (position % 6) {
							case 0:
								vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_6);
								break;
							case 1:
								vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_5);
								break;
							case 2:
								vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_4);
								break;
							case 3:
								vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_3);
								break;
							case 4:
								vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_2);
								break;
							case 5:
								vholder.getLatar().setBackgroundResource(R.drawable.latar_item_wilayah_tonal_1);
								break;
						}
					}//else
				}
			});
		}
		setListAdapter(adapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The list is loaded only once the view exists, so the first real query replaces the
		// placeholder rows here.
		updateDaftar();
		
		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An invalid position is not saved, so on restore the containsKey check in onViewCreated
		// skips re-activation.
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// Per-region handling runs when the user is in per-region mode, or when per-death mode has
		// no data loaded yet; in either case it also needs resume rights and loaded region data,
		// otherwise the click does nothing.
		if ((!pelapor && !lihatDetail) || dataKM == null) {
			if (lihatResume && dataLM != null) {
				// Position indexes dataLM directly, because updateDaftar passed this exact list to
				// the adapter.
				BarisLaporanKematian baris = dataLM.get(position);
				baris.getParcelable();
				
				VHBarisLaporanKematian holder = baris.buatHolder(view);
				baris.setBaru(false);
				holder.setBaris(baris);
				// Marks the row selected and re-renders it at once, so the highlight and the
				// cleared bold style show without waiting for the adapter to refresh.
				adapter.pilih(position, true);
				adapter.getKoreografiItem().render(adapter, view, holder, position);

				Intent detailIntent = new Intent(getActivity(), AktifitasLaporanKematianDetail.class);

				// The row's region display name is sent as the item id, with flag_pelapor false.
				detailIntent.putExtra("item_id", baris.getWilayah());
				detailIntent.putExtra("flag_pelapor", false);
				detailIntent.putExtra("item_data", baris);
				// Request code 10 is matched in onActivityResult, which reloads the list when the
				// activity returns RESULT_OK.
				startActivityForResult(detailIntent, 10);
			}
		} else {
			// Per-death click: the same select-and-re-render steps, but the whole parcel is sent
			// as the item data.
			BarisKematianMaternal baris = dataKM.get(position);
			KematianMaternalParcel parcel = baris.getParcel();

			VHBarisKematianMaternal holder = baris.buatHolder(view);
			baris.setBaru(false);
			holder.setBaris(baris);
			adapter.pilih(position, true);
			adapter.getKoreografiItem().render(adapter, view, holder, position);
			
			Intent detailIntent = new Intent(getActivity(), AktifitasLaporanKematianDetail.class);
			// Falls back to the timestamp when there is no message ID, the same key
			// queryKematianMaternal uses to separate rows.
			String idp = parcel.getMessageID();
			if (Utils.isNullAtauKosong(idp)) {
				idp = ""+parcel.getTimestamp();
			}
			detailIntent.putExtra("item_id", idp);
			detailIntent.putExtra("flag_pelapor", true);
			detailIntent.putExtra("item_data", parcel);
			startActivityForResult(detailIntent, 10);
		}
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	/**
	 * Passing INVALID_POSITION unchecks the previously activated row; any other value checks that
	 * row. The value is stored either way.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	/**
	 * Queries the table for the current mode and keeps the result in the matching field, so later
	 * clicks index the same list the adapter shows.
	 */
	public void updateDaftar() {
		if (pelapor || lihatDetail) {
			dataKM = queryKematianMaternal();
			adapter.updateDaftar(dataKM);
		} else {
			dataLM = queryLaporanKematian();
			adapter.updateDaftar(dataLM);
		}
	}

	/**
	 * Builds a summary for the user's working region from the death records and opens the detail
	 * activity with flag_resume set.
	 */
	private void bukaResumePelapor() {
		final Context context = getActivity();
		final KonteksAppMaternal app = KonteksAppMaternal.instance(context);
		String namaWilayah = app.getWilayahKerja();
		final KematianMaternalModel km = new KematianMaternalModel(app.getDataAccess());
	
		BarisLaporanKematian agregat = km.buatResume(namaWilayah);
		// Swaps the region code for its display name when the region is found; otherwise the raw
		// code is used as the item id and label.
		WilayahModel w = app.cariWilayah(namaWilayah);
		if (w != null) {
			namaWilayah = w.getAttributeString("nama");
		}
		// An empty ID and the current time mark the summary as generated now rather than loaded
		// from a stored report.
		agregat.setID("");
		agregat.setWaktu(new Date());
		agregat.setWilayah(namaWilayah);
		Intent detailIntent = new Intent(context, AktifitasLaporanKematianDetail.class);
		detailIntent.putExtra("item_id", namaWilayah);
		detailIntent.putExtra("flag_pelapor", pelapor);
		detailIntent.putExtra("flag_resume", true);
		detailIntent.putExtra("item_data", agregat);
		startActivityForResult(detailIntent, 10);
	}

	/**
	 * Rows are keyed by message ID, so reports sharing an ID collapse into one row. The returned
	 * order is "dibuat DESC".
	 */
	private ArrayList<BarisKematianMaternal> queryKematianMaternal() {
		HashMap<String, BarisKematianMaternal> data = new LinkedHashMap<String, BarisKematianMaternal>();
		KematianMaternalModel km = new KematianMaternalModel(app.getDataAccess());
		Query query = new Query();
		query.setOrderBy("dibuat DESC");
		List<Model> hasil = km.findAll(query);
		for (Model model : hasil) {
			BarisKematianMaternal baris = new BarisKematianMaternal();
			KematianMaternalParcel parcel = (KematianMaternalParcel)((KematianMaternalModel)model).getParcelable();
			baris.set(parcel);
			// A report without a message ID is keyed by its timestamp, so each keeps its own row.
			data.put(Utils.isNullAtauKosong(parcel.getMessageID()) ? "" + parcel.getTimestamp() : parcel.getMessageID(), baris);
		}
		// LinkedHashMap keeps first-insertion order, so rows stay newest first. A repeated key
		// keeps the position of its newest record but takes the value put last, which is the
		// oldest record with that ID.
		return new ArrayList<BarisKematianMaternal>(data.values());
	}
	
	/**
	 * Builds one row per region from this year's death reports, with running totals per region and
	 * grand totals across all regions. The grand totals then turn each row's counts into
	 * percentage shares.
	 */
	private ArrayList<BarisLaporanKematian> queryLaporanKematian() {
		HashMap<String, BarisLaporanKematian> data = new HashMap<String, BarisLaporanKematian>();
		LaporanKematianModel km = new LaporanKematianModel(app.getDataAccess());
		String namaWilayah = app.getWilayahKerja();
		Query query = new Query();
		// Zero pairs are stripped to form a region prefix. For example, "1200" becomes "12" and
		// matches every region code starting with "12".
		// Grouped by region, newest first within each, as the per-region running totals need.
		query.addWhere("wilayah like '"+namaWilayah.replace("00", "")+"%'")
			.setOrderBy("wilayah, waktu DESC");
		List<Model> hasil = km.findAll(query);
		Calendar skg = new GregorianCalendar();
		skg.setTime(new Date());
		// Index 0 holds the sum of all causes and indexes 1 to 4 hold bleeding, eclampsia,
		// infection and other, in that order. The per-region totals are reset at each new region;
		// the "Semua" totals are never reset.
		int[] jumlah = new int[5];
		int[] totalTahun = new int[5];
		int[] totalTahunSemua = new int[5];
		int[] totalBulan = new int[5];
		int[] totalBulanSemua = new int[5];
		int[] totalHari = new int[5];
		int[] totalHariSemua = new int[5];
		// The running totals are correct only because the query groups records by region. If
		// records of one region were interleaved with another's, the reset at each region's first
		// record would discard its earlier counts.
		for (Model model : hasil) {
			LaporanKematianModel m = (LaporanKematianModel)model;
			String wilayah = m.getAttributeString("wilayah");
				Date waktu = m.getAttributeDate("waktu");
				Calendar cal = new GregorianCalendar();
				cal.setTime(waktu);
				jumlah[0] = m.getAttributeInteger("perdarahan") + m.getAttributeInteger("eklamsi") + m.getAttributeInteger("infeksi") + m.getAttributeInteger("lain");
				jumlah[1] = m.getAttributeInteger("perdarahan");
				jumlah[2] = m.getAttributeInteger("eklamsi");
				jumlah[3] = m.getAttributeInteger("infeksi");
				jumlah[4] = m.getAttributeInteger("lain");
				BarisLaporanKematian baris = null;
				if (data.containsKey(wilayah)) {
					baris = data.get(wilayah);
				} else {
					// A region whose latest record is not from the current year gets no row. Its
					// older records also reach this branch, since the key was never added, and are
					// skipped too.
					if (skg.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
						continue;
					}
					baris = new BarisLaporanKematian();
					data.put(wilayah, baris);
					WilayahModel w = app.cariWilayah(wilayah);
					if (w != null) {
						baris.setWilayah(w.getAttributeString("nama"));
					} else {
						baris.setWilayah(wilayah);
					}
					baris.setID(wilayah);
					// With newest-first order, a region's first record is its latest, so its time
					// is the row's time.
					baris.setWaktu(waktu);
					for (int i=0; i<=4; i++) {
						totalTahun[i] = 0;
						totalBulan[i] = 0;
						totalHari[i] = 0;
					}
					
				}//else
	
				// The month and day checks are nested, so a record counts for this month only if
				// its year also matches, and for today only if its year and month match.
				if (skg.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
					for (int i=0; i<=4; i++) {
						totalTahun[i] += jumlah[i];
						// juga mislukkan ke total
						totalTahunSemua[i] += jumlah[i];
						baris.setJumlahTahunIni(i, totalTahun[i]);
					}
					
					if (skg.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
						for (int i=0; i<=4; i++) {
							totalBulan[i] += jumlah[i];
							totalBulanSemua[i] += jumlah[i];
							baris.setJumlahBulanIni(i, totalBulan[i]);
						}
	
						if (skg.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
							for (int i=0; i<=4; i++) {
								totalHari[i] += jumlah[i];
								totalHariSemua[i] += jumlah[i];
								baris.setJumlahHariIni(i, totalHari[i]);
							}
						}
					}
				}//if tahun ini
				// One unread record anywhere in a region is enough to mark the whole row as new.
				if (m.getAttributeInteger("baru") == 1) {
					baris.setBaru(true);
				}
		}

		// Each share is the region's count over the same count summed over all regions. For
		// example, 3 bleeding deaths this year out of 12 in all regions gives 25.0; a zero total
		// gives 0 instead of dividing by zero.
		for (String key : data.keySet()) {
			BarisLaporanKematian baris = data.get(key);
			for (int i=0; i<=4; i++) {
				baris.setPersenTahunIni(i, (totalTahunSemua[i] > 0 ? ((double)baris.getJumlahTahunIni(i) * 100) / (double)totalTahunSemua[i]: 0));
				baris.setPersenBulanIni(i, totalBulanSemua[i] > 0 ? ((double)baris.getJumlahBulanIni(i) * 100) / (double)totalBulanSemua[i] : 0);
				baris.setPersenHariIni(i, totalHariSemua[i] > 0 ? ((double)baris.getJumlahHariIni(i) * 100) / (double)totalHariSemua[i] : 0);
			}
		}
		return new ArrayList<BarisLaporanKematian>(data.values());
	}
	
	/**
	 * Reloads only for the response message that belongs to the current mode; every other message
	 * is ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		// 721 reloads the per-death list and 722 the per-region list, each only in its own mode.
		if (msg.what == ((pelapor || lihatDetail) ? KoneksiDataSmsMaternal.PESAN_RESPON_KEMATIAN_MATERNAL : KoneksiDataSmsMaternal.PESAN_RESPON_LAPORAN_KEMATIAN))
			updateDaftar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the detail activity, started with request code 10, trigger a reload,
		// and only when it reports RESULT_OK.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			updateDaftar();
		}//if-request
	}

}
