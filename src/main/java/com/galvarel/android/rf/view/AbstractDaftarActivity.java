/*
 * Provides a list screen whose rows of type B arrive in the launching Intent's extras, together
 * with the row layout and screen layout resource ids. onCreate reads those extras, inflates the
 * layout, sets the choice mode, wraps the rows in an AdapterDaftarCustom and re-checks any row
 * saved in the instance state. Row clicks and multi-select events are forwarded to every
 * registered Callback. The list also keeps a load status that follows whether the last content
 * given was empty. Subclasses supply the class loader used to unmarshal the parcelled rows.
 */
package com.galvarel.android.rf.view;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.core.ui.Baris;
import com.galvarel.android.core.ui.ViewHolder;

import java.util.ArrayList;

public abstract class AbstractDaftarActivity<B extends Baris<? extends ViewHolder>> 
		extends ListActivity {
	
	/**
	 * Load state of the list. setContent and updateContent only ever set DaftarKosong or
	 * DaftarSudahDimuat, from the list size; the other values come from the initial value or from
	 * callers of setStatusDaftar.
	 */
	public enum StatusDaftar {
		DaftarBelumDimuat, DaftarSudahDimuat, DaftarSedangDimuat, DaftarKosong
	}
	
	/**
	 * Intent extra keys. attach requires the first three, while POSISI_AKTIF is used only as the
	 * saved-state key for the activated row.
	 */
	public static final String RESOURCE_FRAGMENT	= "resFrag";
	public static final String RESOURCE_BARIS		= "resBaris";
	public static final String KEY_KONTEN			= "konten";
	public static final String POSISI_AKTIF 		= "posisi";
	
	protected int resLayout;
	protected int resItem;
	/**
	 * Last clicked or restored row. INVALID_POSITION means none, and in that case
	 * onSaveInstanceState writes no key.
	 */
	protected int mActivatedPosition = ListView.INVALID_POSITION;
	protected StatusDaftar status = StatusDaftar.DaftarBelumDimuat;
	/**
	 * Applied to the ListView only in onCreate and in setActivateOnItemClick, so changing it
	 * through setModePilihan has no effect until one of those runs.
	 */
	protected int modePilihan = ListView.CHOICE_MODE_SINGLE;
	protected AbsListView.MultiChoiceModeListener listenerPilihan;
	protected AdapterDaftarCustom<B> adapter;
	protected ArrayList<B> nilai;
	/**
	 * Listeners told about clicks and multi-select events; the list is replaced with an empty one
	 * on every pause.
	 */
	protected ArrayList<Callback<B>> callbacks = new ArrayList<Callback<B>>();
	
	/**
	 * ketikaItemDiKlik receives the row from nilai at the clicked position; the other two methods
	 * are only called once aktifkanMultiSelect has installed its listener.
	 */
	public interface Callback<B extends Baris<? extends ViewHolder>> {
		public void ketikaItemDiKlik(int posisi, B nilai);
		public void ketikaStateItemBerubah(ActionMode mode, int position, long id, boolean checked);
		public void ketikaBanyakItemDiKlik(ActionMode mode, MenuItem item);
	}
	
	public AbstractDaftarActivity() {
		nilai = new ArrayList<B>();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        
        // attach must run first because it fills resLayout, resItem and nilai, which
        // setContentView and setContent below depend on.
        attach();
        setContentView(resLayout);
        
        if (savedInstanceState != null && 
        		savedInstanceState.containsKey(POSISI_AKTIF)) {
            // The key is only present when a real position was saved, so this branch always
            // restores an actual row, once the list has its choice mode and adapter below.
            mActivatedPosition = savedInstanceState.getInt(POSISI_AKTIF);
        } else {
        	mActivatedPosition = ListView.INVALID_POSITION;
        }
        
        // The choice mode is set before the adapter and the restored position, so
        // setActivatedPosition picks its branch from the intended mode.
        getListView().setChoiceMode(modePilihan);
		
    	if (nilai != null) setContent(nilai);
    	// Only a restored position is re-applied; with none, the list starts without a checked
    	// row.
    	if (mActivatedPosition != ListView.INVALID_POSITION) setActivatedPosition();
    }
	
	protected abstract ClassLoader buatClassLoaderBaris();
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Because callbacks are dropped here, a listener registered before a pause receives
		// nothing after resume unless it registers again.
		detach();
	}
	
	private void attach() {
        Bundle args = getIntent().getExtras();
        // Set before getParcelableArrayList below so the Bundle can rebuild the parcelled B rows.
        args.setClassLoader(buatClassLoaderBaris());
        
        // Each missing required extra throws IllegalStateException, so the activity cannot finish
        // onCreate without all three.
        if (args.containsKey(RESOURCE_BARIS)) {
            resItem = args.getInt(RESOURCE_BARIS);
        } else {
        	String msg = "Harus menyertakan Rerouce View Item Baris";
        	throw new IllegalStateException(msg);
        }
        
        if (args.containsKey(RESOURCE_FRAGMENT)) {
            resLayout = args.getInt(RESOURCE_FRAGMENT);
        } else {
        	String msg = "Harus menyertakan Rerouce View Layout Fragment";
        	throw new IllegalStateException(msg);
        }
        
        if (args.containsKey(KEY_KONTEN)) {
            nilai = args.getParcelableArrayList(KEY_KONTEN);
        } else {
        	String msg = "Konten daftar harus diinisialisasi";
        	throw new IllegalStateException(msg);
        }
	}
    
    private void detach() {
    	callbacks = new ArrayList<Callback<B>>();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(POSISI_AKTIF, mActivatedPosition);
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	for (Callback<B> c : callbacks) {
			// Callbacks run before mActivatedPosition is updated, so during a callback
			// getSelectedItemPosition still returns the previous row.
			c.ketikaItemDiKlik(position, nilai.get(position));
    	}
    	
        mActivatedPosition = position;
    }
    
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick 
        				? modePilihan : ListView.CHOICE_MODE_NONE);
    }
    
    /**
     * CHOICE_MODE_NONE
     * CHOICE_MODE_SINGLE
     * CHOICE_MODE_MULTIPLE
     * CHOICE_MODE_MULTIPLE_MODAL
     */
    public void setModePilihan(int mode) {
    	modePilihan = mode;
    }

	/**
	 * Switches to modal multi-choice and installs the listener only once; a second call only
	 * reapplies the mode. It calls the adapter, so it must run after setContent has created one.
	 */
	public void aktifkanMultiSelect(final int resViewActionbar) {
		modePilihan = ListView.CHOICE_MODE_MULTIPLE_MODAL;
		setActivateOnItemClick(true);

		if (listenerPilihan == null) {
			adapter.aktifkanMultiSelect(true);
			listenerPilihan = new AbsListView.MultiChoiceModeListener() {

				// Running count of checked rows for the action mode title. For example, checking
				// rows 2 and 5 and then unchecking 2 gives 1, shown as "1 dipilih"; it is reset
				// when the action mode ends.
				private int jumlah = 0;

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Ending the action mode clears the adapter's own selection as well as the
					// count.
					adapter.bersihkanPilihan();
					jumlah = 0;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					MenuInflater inflater = getMenuInflater();
					inflater.inflate(resViewActionbar, menu);
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					for (Callback<B> c : callbacks) {
						c.ketikaBanyakItemDiKlik(mode, item);
					}
					return false;
				}

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {
					if (checked) {
						jumlah++;
						adapter.pilih(position, checked);
					} else {
						jumlah--;
						adapter.hapusPilihan(position);
					}

					mode.setTitle(jumlah + " dipilih");

					for (Callback<B> c : callbacks) {
						c.ketikaStateItemBerubah(mode, position, id, checked);
					}
				}

			};

			getListView().setMultiChoiceModeListener(listenerPilihan);
		}
	}
    
    public void tambahCallback(Callback<B> callback) {
    	callbacks.add(callback);
    }
    
    public void setStatusDaftar(StatusDaftar status) {
    	this.status = status;
    }
    
    public StatusDaftar getStatus() {
    	return this.status;
    }
    
    /**
     * A null list is ignored, and the status follows the size. The adapter is created only on the
     * first call. Later calls reassign nilai and hand it to the same adapter.
     */
    public void setContent(ArrayList<B> nilai) {
    	if (nilai == null) return;
    	
    	if (nilai.size() == 0) 
    		setStatusDaftar(StatusDaftar.DaftarKosong);
    	else 
    		setStatusDaftar(StatusDaftar.DaftarSudahDimuat);
    	
    	this.nilai = nilai;
    	
		if (adapter == null)
			adapter = new AdapterDaftarCustom<B>(this, resItem, this.nilai);
		else
			adapter.updateDaftar(this.nilai);
		
		setListAdapter(adapter);
    }
    
    public void updateContent(ArrayList<B> nilai) {
    	if (nilai == null) return;
    	
    	if (nilai.size() == 0) 
    		setStatusDaftar(StatusDaftar.DaftarKosong);
    	else 
    		setStatusDaftar(StatusDaftar.DaftarSudahDimuat);
    	
    	// Relies on an earlier setContent call having created the adapter, and does not call
    	// setListAdapter again.
    	adapter.updateDaftar(nilai);
    }
    
    /**
     * Mirrors mActivatedPosition onto the list for single and modal multi-choice modes; any other
     * mode is left untouched.
     */
    public void setActivatedPosition() {
    	int position = mActivatedPosition;
    	
    	if (modePilihan == ListView.CHOICE_MODE_SINGLE) {
	        if (position == ListView.INVALID_POSITION) {
	            adapter.bersihkanPilihan();
	        } else {
	            getListView().setItemChecked(position, true);
	        }
    	} else if (modePilihan == ListView.CHOICE_MODE_MULTIPLE_MODAL) {
    		if (position == ListView.INVALID_POSITION) {
	            adapter.bersihkanPilihan();
	        } else {
	            // In modal multi-choice this toggles the row. For example, restoring row 3 while
	            // isDipilih(3) is false checks it, and if it is already selected it is unchecked.
	            getListView().setItemChecked(position, !adapter.isDipilih(position));
	        }
    	}
    }
    
    /**
     * Returns the tracked clicked or restored row, not the ListView's own selection.
     */
    public int getSelectedItemPosition() {
    	return mActivatedPosition;
    }
}
