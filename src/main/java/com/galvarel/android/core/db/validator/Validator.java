/*
 * Declares a boolean check over any Object value, plus a message getter.
 */
package com.galvarel.android.core.db.validator;

public interface Validator {
	public String getErrorMesage();
	public boolean validate(Object nilai);
}
