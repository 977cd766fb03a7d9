/*
 * Calls hidden BluetoothDevice methods through reflection to start or remove a bond and to answer
 * a pairing request with a PIN. Each method looks the method up by name on the device's runtime
 * class and invokes it on that device. createBond and removeBond return the unboxed Boolean and
 * let any reflection failure propagate to the caller, while setPin catches every exception and
 * returns true.
 */
package com.galvarel.android.core.bt;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

public class PembantuKoneksiBT {

	private static final String TAG = PembantuKoneksiBT.class.getName();
	public static boolean createBond(BluetoothDevice btDevice)
			throws Exception {
		Class<?> class1 = btDevice.getClass();
		Method createBondMethod = class1.getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	public static boolean removeBond(BluetoothDevice btDevice)
			throws Exception {
		Class<?> class1 = btDevice.getClass();
		Method removeBondMethod = class1.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	public static boolean setPin(BluetoothDevice btDevice, 
            String str) throws Exception {
		try {
			// getDeclaredMethod only finds methods declared on the runtime class itself, unlike
			// getMethod above, which also finds inherited public ones.
			Method removeBondMethod = btDevice.getClass().getDeclaredMethod("setPin", byte[].class);
			// The PIN is passed as the platform-default encoding of the string.
			Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice, (Object)str.getBytes());
			Log.d(TAG,"setPin: "+returnValue);
	        if(!returnValue){
	        }
	        // Pairing is confirmed after the PIN is set, whatever setPin returned.
	        removeBondMethod = btDevice.getClass().getDeclaredMethod("setPairingConfirmation", boolean.class);
	        removeBondMethod.invoke(btDevice, true);
            
	        Log.d(TAG, "Success to setPairingConfirmation.");
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
		return true;
	}
}
