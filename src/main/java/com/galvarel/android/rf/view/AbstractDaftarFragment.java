/*
 * Provides a support-library list fragment whose rows of type B, row layout and fragment layout
 * come from its arguments Bundle. The lifecycle drives setup in a fixed order: onAttach reads and
 * checks the arguments, onCreateView inflates resLayout, onViewCreated restores the saved
 * activated row, and onActivityCreated sets the choice mode, builds the adapter and re-checks that
 * row. Row clicks and modal multi-select events are passed to the registered Callbacks, which are
 * dropped on detach. Subclasses supply the class loader used to read the parcelled rows.
 */
package com.galvarel.android.rf.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galvarel.android.core.ui.AdapterDaftarCustom;
import com.galvarel.android.core.ui.Baris;
import com.galvarel.android.core.ui.ViewHolder;

import java.util.ArrayList;

public abstract class AbstractDaftarFragment<B extends Baris<? extends ViewHolder>> 
		extends ListFragment {
	
	/**
	 * setContent and updateContent only set DaftarKosong or DaftarSudahDimuat, from the list size;
	 * the remaining values come from the initial value or from setStatusDaftar callers.
	 */
	public enum StatusDaftar {
		DaftarBelumDimuat, DaftarSudahDimuat, DaftarSedangDimuat, DaftarKosong
	}

	/**
	 * Argument keys. onAttach requires the first three, while POSISI_AKTIF is used only in the
	 * saved instance state.
	 */
	public static final String RESOURCE_FRAGMENT	= "resFrag";
	public static final String RESOURCE_BARIS		= "resBaris";
	public static final String KEY_KONTEN			= "konten";
	public static final String POSISI_AKTIF 		= "posisi";
	
	protected int resLayout;
	protected int resItem;
	/**
	 * INVALID_POSITION means no activated row, and in that case the key is left out of the saved
	 * state.
	 */
	protected int mActivatedPosition = ListView.INVALID_POSITION;
	protected StatusDaftar status = StatusDaftar.DaftarBelumDimuat;
	/**
	 * Read only in onActivityCreated and setActivateOnItemClick, so it must be set before the
	 * activity is created if it is to apply from the start.
	 */
	protected int modePilihan = ListView.CHOICE_MODE_SINGLE;
	protected AbsListView.MultiChoiceModeListener listenerPilihan;
	protected AdapterDaftarCustom<B> adapter;
	protected ArrayList<B> nilai;
	/**
	 * Replaced with an empty list in onDetach, so a host has to register again after reattaching.
	 */
	protected ArrayList<Callback<B>> callbacks = new ArrayList<Callback<B>>();
	
	public interface Callback<B extends Baris<? extends ViewHolder>> {
		public void ketikaItemDiKlik(int posisi, B nilai);
		public void ketikaStateItemBerubah(ActionMode mode, int position, long id, boolean checked);
		public void ketikaBanyakItemDiKlik(ActionMode mode, MenuItem item);
	}
	
	public AbstractDaftarFragment() {
		// Starts empty; onAttach replaces it with the list from the arguments.
		nilai = new ArrayList<B>();
	}
	
	public static <B extends Baris<? extends ViewHolder>> AbstractDaftarFragment<B> instance(
			ArrayList<B> konten, int resource, int resItem) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// resLayout is filled in onAttach, which the framework calls before this method.
		return inflater.inflate(resLayout, container, false);
	}
	
	protected abstract ClassLoader buatClassLoaderBaris();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // The key is only present when a real position was saved, so this branch always restores
        // an actual row, once onActivityCreated has set the choice mode and adapter.
        if (savedInstanceState != null && 
        		savedInstanceState.containsKey(POSISI_AKTIF)) {
            mActivatedPosition = savedInstanceState.getInt(POSISI_AKTIF);
        } else {
        	mActivatedPosition = ListView.INVALID_POSITION;
        }
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The choice mode goes on before the adapter and the checked row, so setActivatedPosition
        // picks its branch from the intended mode.
        getListView().setChoiceMode(modePilihan);
        
    	// Content is set here rather than earlier because setContent reads getView(), which exists
    	// by this point.
    	if (nilai != null) setContent(nilai);
    	if (mActivatedPosition != ListView.INVALID_POSITION) setActivatedPosition();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); 
        Bundle args = getArguments();
        // Set before the list is read so the Bundle can rebuild the parcelled B rows.
        args.setClassLoader(buatClassLoaderBaris());
        
        // Any missing required argument throws IllegalStateException from onAttach, so the
        // fragment cannot attach without all three.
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
            nilai = getArguments().getParcelableArrayList(KEY_KONTEN);
        } else {
        	String msg = "Konten daftar harus diinisialisasi";
        	throw new IllegalStateException(msg);
        }
    }

    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // Callbacks registered by the previous host are dropped here.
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
			// Reads the row from the list last given to setContent; the callbacks run before the
			// activated position changes.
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
	 * Installs the modal multi-choice listener only once, and later calls only reapply the mode.
	 * It calls the adapter, so it must run after onActivityCreated has set the content.
	 */
	public void aktifkanMultiSelect(final int resViewActionbar) {
		modePilihan = ListView.CHOICE_MODE_MULTIPLE_MODAL;
		setActivateOnItemClick(true);
		
		if (listenerPilihan == null) {
			adapter.aktifkanMultiSelect(true);
			listenerPilihan = new AbsListView.MultiChoiceModeListener() {

				// Running count of checked rows: checking rows 1 and 4 and then unchecking 1
				// leaves 1, so the title reads "1 dipilih".
				private int jumlah = 0;

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// Ending the action mode clears the adapter's selection and restarts the count
					// at zero.
					adapter.bersihkanPilihan();
					jumlah = 0;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					// Uses the host activity's inflater, so it only works while the fragment is
					// attached.
					MenuInflater inflater = getActivity().getMenuInflater();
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
     * A null list is ignored. The adapter is created only on the first call and later given the
     * new list. getView() is dereferenced below, so this may only run once the view
     * exists.
     */
    public void setContent(ArrayList<B> nilai) {
    	if (nilai == null) return;
    	
    	if (nilai.size() == 0) 
    		setStatusDaftar(StatusDaftar.DaftarKosong);
    	else 
    		setStatusDaftar(StatusDaftar.DaftarSudahDimuat);
    	
    	this.nilai = nilai;
    	
		if (adapter == null) {
			adapter = new AdapterDaftarCustom<B>(getActivity(), 
						resItem, this.nilai);
		} else {
			adapter.updateDaftar(this.nilai);
		}
		
		setListAdapter(adapter);
		
		Log.e("DEBUT", "Set ListAdapter Panel Width = " + getView().getWidth() + ", " + getView().getHeight());
    }
    
    public void updateContent(ArrayList<B> nilai) {
    	if (nilai == null) return;
    	
    	if (nilai.size() == 0) 
    		setStatusDaftar(StatusDaftar.DaftarKosong);
    	else 
    		setStatusDaftar(StatusDaftar.DaftarSudahDimuat);
    	
    	// Relies on setContent having created the adapter already; it hands over the new list
    	// without calling setListAdapter.
    	adapter.updateDaftar(nilai);
    }
    
    /**
     * Mirrors mActivatedPosition onto the list for single and modal multi-choice modes; any other
     * mode is ignored.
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
	            // Toggles in modal multi-choice mode: a row the adapter already marks as selected
	            // is unchecked, and otherwise it is checked.
	            getListView().setItemChecked(position, !adapter.isDipilih(position));
	        }
    	}
    }
    
    public int getSelectedItemPosition() {
    	return mActivatedPosition;
    }
}
