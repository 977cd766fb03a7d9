/*
 * Crops a bitmap to a rounded shape in two draws onto a blank ARGB_8888 canvas of the same size.
 * First a filled rounded rectangle is drawn in the given colour, then the source is drawn with
 * SRC_IN, which keeps source pixels only where that shape is present.
 */
package com.galvarel.android.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageHelper {
	/**
	 * Gambar yang dipotong bulat (sudut sebesar setengah sisi terpendek); warna adalah warna masker.
	 * Null untuk gambar null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int warna) {
		if (bitmap == null)
			return null;
		Bitmap hasil = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(hasil);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// With a 200×100 bitmap the radius is 50, so the short ends become full semicircles; a
		// square bitmap becomes a circle.
		float sudut = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
		paint.setAntiAlias(true);
		paint.setColor(warna);
		canvas.drawRoundRect(new RectF(rect), sudut, sudut, paint);
		// With SRC_IN the mask's colour channels never show, only its alpha does: a fully
		// transparent warna leaves the result empty.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return hasil;
	}
}
