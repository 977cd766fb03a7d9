package com.galvarel.android.core.db.validator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DateValidator extends BasicValidator {
	String dateFormat;

	public DateValidator(String attributeName) {
		super(attributeName,"Not a valid date format");
		dateFormat="yyyy-MM-dd";
	}
	
	public DateValidator(String attributeName,String aDateFormat) {
		super(attributeName,"Not a valid date format");
		dateFormat=aDateFormat;
	}

	@Override
	public boolean validate(Object nilai) {
		SimpleDateFormat df=new SimpleDateFormat(dateFormat);
		// Non-lenient, so out-of-range fields such as a month of 13 fail instead of rolling over.
		df.setLenient(false);
		// A non-String value throws ClassCastException here, and that exception is not caught. The
		// whole value must be the date, so text after it fails.
		ParsePosition posisi = new ParsePosition(0);
		return df.parse((String)nilai, posisi) != null && posisi.getIndex() == ((String)nilai).length();
	}

}
