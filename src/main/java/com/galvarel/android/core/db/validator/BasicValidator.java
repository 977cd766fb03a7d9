/*
 * Base for validators of a single attribute; it holds the attribute name and the error message
 * that getErrorMesage returns.
 */
package com.galvarel.android.core.db.validator;

/**
 * Dasar validator satu atribut, dengan pesan kesalahannya.
 */
public abstract class BasicValidator implements Validator {
	protected String attributeName;
	protected String errorMessage;

	public BasicValidator(String attributeName, String errorMessage) {
		this.attributeName = attributeName;
		this.errorMessage = errorMessage;
	}

	@Override
	public String getErrorMesage() {
		return errorMessage;
	}
}
