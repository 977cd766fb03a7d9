/*
 * Lists cadre reports from LaporanKaderModel, newest first, with one row per message ID, and lets
 * the user call or text the cadre of the selected row. Tapping a row selects it, and the render
 * callback expands that row to show phone and SMS buttons. Starting a call sets memanggil. A
 * call-state listener registered in onCreate waits for that call to go off-hook and then idle, and
 * then starts AktifitasUtama aimed back at this list. The list reloads when
 * PESAN_RESPON_LAPORAN_KADER is handled.
 */
package com.galvarel.android.rf.view.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvarel.android.core.db.Model;
import com.galvarel.android.core.db.Query;
import com.galvarel.android.core.service.MessageHandler;
import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.core.ui.BarisSederhana;
import com.galvarel.android.core.ui.ViewHolder;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.dummy.DummyDaftarMaternal;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.model.data.LaporanKaderParcel;
import com.galvarel.android.rf.model.db.LaporanKaderModel;
import com.galvarel.android.rf.model.ui.BarisLaporanKader;
import com.galvarel.android.rf.ui.adapter.helper.VHBarisLaporanKader;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmenLaporanKader
    extends ListFragment
    implements MessageHandler {
    
    /**
     * Kunci state posisi aktif
     */
    public static final String STATE_ACTIVATED_POSITION = 
        "activated_position";
    /**
     * Set when a call starts and cleared when the call-state listener sees it end. While set,
     * further call clicks are ignored and the listener reacts to call states.
     */
    private boolean memanggil = false;
    private AdapterDaftarCustom<BarisLaporanKader> adapter;
    /**
     * Taken from the arguments that newInstance always sets.
     */
    private int mActivatedPosition;
    
    public static FragmenLaporanKader newInstance(int actPosition) {
        FragmenLaporanKader f = new FragmenLaporanKader();
        Bundle args = new Bundle();
        args.putInt(STATE_ACTIVATED_POSITION, actPosition);
        f.setArguments(args);
        return f;
    }
    private KonteksAppMaternal app;
    private ArrayList<BarisLaporanKader> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = KonteksAppMaternal.instance(getActivity());
        app.init();
        
        if (getArguments() != null) {
            mActivatedPosition = getArguments().getInt(STATE_ACTIVATED_POSITION, ListView.INVALID_POSITION);
        }

        adapter = new AdapterDaftarCustom<BarisLaporanKader>(
            getActivity(), 
            R.layout.laporan_kader_item, 
            DummyDaftarMaternal.DAFTAR_LAPORAN_KADER);
        
        // Only the selected row shows its phone and SMS buttons, wraps its info text over several
        // lines and gets the grey background. All other rows are collapsed, single-line and white.
        adapter.setKoreografiItem(new AdapterDaftarCustom.KoreograferItem() {
			@Override
			public void render(AdapterDaftarCustom<? extends BarisSederhana<? extends ViewHolder>> adapter, View item, ViewHolder holder, int position) {
				VHBarisLaporanKader vholder = (VHBarisLaporanKader) holder;
				Button phone = vholder.getTombolPhone();
	            Button sms = vholder.getTombolSms();
	            TextView info = vholder.getInfo();
	            LinearLayout latar = vholder.getLatar();
			    if (adapter.isDipilih(position)) {
			    	phone.setVisibility(View.VISIBLE);
					sms.setVisibility(View.VISIBLE);
					info.setSingleLine(false);
			        latar.setBackgroundResource(R.color.abuabu_f1);
			    }
			    else {
			    	phone.setVisibility(View.GONE);
					sms.setVisibility(View.GONE);
					info.setSingleLine(true);
					latar.setBackgroundResource(R.color.putih);
			    }
			}
		});
            	        	
        setListAdapter(adapter);
        // Registering here means call states are watched for as long as the fragment exists, not
        // only while it is visible.
        initPhoneCallListenerRegister();
    }
    
    private PhoneCallListener phoneListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The call-state listener registered in onCreate goes with the fragment.
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    //Init the Phone Call Listener register
    private void initPhoneCallListenerRegister() {  
        // Create a new PhoneStateListener  
        phoneListener = new PhoneCallListener();  
        // Register the listener with the telephony manager  
        TelephonyManager telephonyManager =   
              (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);  
        // Registration delivers the current call state at once. isPhoneCalling is still false
        // then, so an initial idle state starts nothing.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);  
        
    }    
  
    //PhoneCallListener class  
    private class PhoneCallListener extends PhoneStateListener {  
  
        /**
         * Set only on the off-hook state of a call this fragment began, so a later idle state can
         * tell the call ended.
         */
        private boolean isPhoneCalling = false;  
  
        String LOG_TAG = "FragmentLaporanKader"; 
  
        @Override  
        public void onCallStateChanged(int state, String incomingNumber) {  
  
          // Call states are ignored unless a call was started from klikPhone.
          if(memanggil){
	          if (TelephonyManager.CALL_STATE_RINGING == state) {  
	            Log.i(LOG_TAG, "Phone RINGING, number: " + incomingNumber);  
	          }  
	  
	          if (TelephonyManager.CALL_STATE_OFFHOOK == state) {  
	            // phone went offhook after the call started from this fragment
	            Log.i(LOG_TAG, "Phone Call OFFHOOK" );  
	    
	            isPhoneCalling = true;  
	          }  
	  
	          if (TelephonyManager.CALL_STATE_IDLE == state) {  
	            Log.i(LOG_TAG, "Phone Call IDLE");
	            //when this state occurs, and your flag is set, restart your app  
	              
	            if (isPhoneCalling) {  
	  
	              Log.i(LOG_TAG, "restart app");  
	  
	              // restart app  
	              Intent restartIntent = new Intent(getActivity(), AktifitasUtama.class);
	              restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	              restartIntent.putExtra("TARGET_MENU", "maternal");
	              restartIntent.putExtra("TARGET_SUBMENU", "laporanKader");
	              // CLEAR_TOP with the TARGET_MENU and TARGET_SUBMENU extras returns to
	              // AktifitasUtama showing this report list. Both flags are then cleared so the
	              // next call starts fresh.
	              startActivity(restartIntent);
	              isPhoneCalling = false;  
	              memanggil=false;
	            }  
	  
	          }  
          }
        }  
    }            

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is filled first so the checked position refers to loaded rows. A saved state
        // takes priority over the position from arguments.
        updateDaftar();
        
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        } else if (getArguments() != null
                && getArguments().containsKey(STATE_ACTIVATED_POSITION)) {
            // The list exists only from here, so the position newInstance gave is applied now.
            setActivatedPosition(getArguments().getInt(
                    STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
            long id) {
        super.onListItemClick(listView, view, position, id);
        
        // data is the same list handed to the adapter in updateDaftar, so positions match.
        BarisLaporanKader baris = data.get(position);
        VHBarisLaporanKader holder = baris.buatHolder(view);
        // The button listeners are attached when a row is clicked. Both act on the adapter's
        // selected item, which pilih sets two lines below.
        holder.getTombolPhone().setOnClickListener(klikPhone);
        holder.getTombolSms().setOnClickListener(klikSms);

        baris.setBaru(false);
        
        holder.setBaris(baris);
        adapter.pilih(position, true);               
        adapter.getKoreografiItem().render(adapter, view, holder, position);
    }
    
    // menelepon nomor kader yang dipilih
    private View.OnClickListener klikPhone = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A second tap while a call is in progress is ignored until the listener clears
			// memanggil.
			if (!memanggil){
				memanggil=true;
				BarisLaporanKader baris = adapter.getSelectedItem();
  	            // The cadre number is trimmed and given the tel: scheme. For example, " 0812 "
  	            // becomes "tel:0812".
  	            String nomor="tel:"+baris.getNomorKader().trim();
  	            
  	            // ACTION_CALL dials immediately instead of opening the dialer, which requires the
  	            // CALL_PHONE permission.
  	            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(nomor));
  	            startActivity(callIntent); 
			}			
		}
	};
	
	private View.OnClickListener klikSms = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BarisLaporanKader baris = adapter.getSelectedItem();
  	        String nomor=baris.getNomorKader().trim();
  	        // Opens the messaging app with the cadre number filled in through the "address" extra.
  	        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
  	        smsIntent.setType("vnd.android-dir/mms-sms");
  	        smsIntent.putExtra("address",nomor);
  	        startActivity(smsIntent);	
		}
	};    

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(
                activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }
        mActivatedPosition = position;
    }

    public void updateDaftar() {
        KonteksAppMaternal app = KonteksAppMaternal.instance(getActivity());
		// Keyed by message id in a LinkedHashMap: rows keep timestamp order, and a repeated id
		// keeps its first slot but takes the later record.
		HashMap<String, BarisLaporanKader> data = new LinkedHashMap<>();
		LaporanKaderModel km = new LaporanKaderModel(app.getDataAccess());
		Query query = new Query();
		// Newest first, by the report's own time (laporan_kader has no "dibuat" column).
		query.setOrderBy("timestamp DESC");
		List<Model> hasil = km.findAll(query);
		for (Model model : hasil) {
			BarisLaporanKader baris = new BarisLaporanKader();
			LaporanKaderParcel parcel = (LaporanKaderParcel) ((LaporanKaderModel) model).getParcelable();
			baris.set(parcel);
			data.put(parcel.getMessageID(), baris);
		}
		// Kept in the field so that onListItemClick indexes the same list the adapter shows.
		this.data = new ArrayList<>(data.values());
		adapter.updateDaftar(this.data);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the cadre-report response code reloads the list; every other code is ignored.
        switch (msg.what) {
            case KoneksiDataSmsMaternal.PESAN_RESPON_LAPORAN_KADER: { // update daftar laporan kader
            	updateDaftar();
                break;
            }
        }        
    }      
}
