/*
 * Callback contract for code that receives Android Message objects.
 */
package com.galvarel.android.core.service;

import android.os.Message;

public interface MessageHandler {
	void handleMessage(Message msg);
}
