/*
 * Base for receivers of translated incoming SMS: subclasses supply the IntentFilter and the
 * onReceive handling, and the owner must inject the service and ServiceHelperService through the
 * setters before intents arrive, since subclasses reach clients through helperService.
 */
package com.galvarel.android.rf.layanan.receivers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvarel.android.core.service.ServiceHelperService;

/**
 * Abstract untuk merepresentasikan berbagai Receiver yang bertugas untuk
 * menerima intent hasil terjemahan dari sms masuk untuk proses lebih lanjut
 * 
 * 
 */
public abstract class ReceiverHasilTerjemahan {

	/**
	 * Filter Intent yang diproses oleh receiver tertentu
	 * 
	 * @return intent filter
	 */
	public abstract IntentFilter getFilter();

	/**
	 * Callback untuk me-handle intent
	 * 
	 * @param context
	 * @param intent
	 */
	public abstract void onReceive(Context context, Intent intent);

	/**
	 * Service layanan sms
	 */
	protected Service service;

	/**
	 * Service helper
	 */
	protected ServiceHelperService helperService;

	/**
	 * Set service
	 * 
	 * @param service
	 */
	public void setService(Service service) {
		this.service = service;
	}

	/**
	 * Set helper service
	 * 
	 * @param helperService
	 */
	public void setHelperService(ServiceHelperService helperService) {
		this.helperService = helperService;
	}

	/**
	 * Cocokan Intent filter dengan intent yang diterima
	 * 
	 * @param intent
	 * @return True apabila Intent filter sesuai dengan intent yang diterima
	 */
	protected boolean matchFilter(Intent intent) {
		// Walks the filter's actions and returns true on the first one equal to the intent's
		// action; categories, data and schemes are not compared, and a filter with no actions
		// yields false.
		IntentFilter f = getFilter();
		boolean match = false;
		for (int i = 0; i < f.countActions(); i++)
			if (f.getAction(i).equals(intent.getAction())) {
				match = true;
				break;
			}
		return match;
	}
}
