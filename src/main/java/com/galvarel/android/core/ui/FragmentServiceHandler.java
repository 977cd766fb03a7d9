/*
 * Abstract support-library Fragment declaring MessageHandler, with no members, so concrete
 * subclasses supply that interface's methods.
 */
package com.galvarel.android.core.ui;

import android.support.v4.app.Fragment;

import com.galvarel.android.core.service.MessageHandler;

public abstract class FragmentServiceHandler extends Fragment implements MessageHandler {
}
