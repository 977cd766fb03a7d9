package com.galvarel.android.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Layout untuk mendesain dalam bentuk aplikasi multislide.
 * 
 * Aplikasi ini yaitu aplikasi yang akan mendesain secara custom
 * antara 3 panel linier atau lebih; dengan masing-masing panel diletakkan
 * secara berurutan dari kiri ke kanan. Tujuannya yaitu ketika ada aksi
 * terjadi maka 3 panel tersebut akan bergeser secara halus
 * dengan panel sebelumnya menghilang, panel tengah menjadi besar dan panel
 * baru diisi dari kanan ke tengah.
 */
public class MultiSlideLayout extends LinearLayout {
	/**
	 * Milliseconds, shared by the slide translation and the width animation.
	 */
	private static final int ANIM_DURATION = 400;
	public static final int POSISI_INVALID = -1;
	public static final int LEBAR_INVALID = -1;
	private View panelKiri;
	private View panelKonten;
	private View panelKanan;
	private ArrayList<View> slides;
	private int indexKiri;
	private int lebarPanelKiri;
	private int lebarPanelKonten;
	
	
	//wajib
	public MultiSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initSelf();
	}

	
	private void initSelf() {
		slides = new ArrayList<View>();
		indexKiri = 0;
		lebarPanelKiri = LEBAR_INVALID;
		lebarPanelKonten = LEBAR_INVALID;
		
		//set orientasi
		setOrientation(HORIZONTAL);
	}
	
	private void aktifkanSlide() {
		// Widths are captured once, on the first slide, because getWidth() is 0 before layout.
		// After that they stay fixed.
		if(lebarPanelKiri == LEBAR_INVALID) {
			lebarPanelKiri = panelKiri.getWidth();
			lebarPanelKonten = panelKonten.getWidth();
			
			//reset slide panel ke tujuan yg tepat
			resetWidget(panelKiri, lebarPanelKiri);
			// The slides to the right of the left panel get the content width.
			for(int i = indexKiri + 1; i < slides.size(); i++)
				resetWidget(slides.get(i), lebarPanelKonten);
			requestLayout();
		}
	}
	
	/**
	 * Memberikan fungsi konten translasi ke posisi yang baru secara alami.
	 * 
	 * @param deltaX selisih transisi dalam X.
	 * @param views daftar widget untuk ditransformasi.
	 */
	private void translateWidgets(final int deltaX, View... views) {
		for(final View v : views) {
			// A hardware layer is used only during the animation and removed when it ends.
			v.setLayerType(LAYER_TYPE_HARDWARE, null);
			v.animate().
			translationXBy(deltaX).
			setDuration(ANIM_DURATION).
			setListener(new AnimatorListenerAdapter(){
				public void onAnimationEnd(Animator animation) {
					v.setLayerType(LAYER_TYPE_NONE, null);
				}
			});
		}
	}
	
	private void resetWidget(View v, int width) {
		LinearLayout.LayoutParams p = ((LinearLayout.LayoutParams)v.getLayoutParams());
		p.width = width;
		// Weight 0 makes the fixed width take effect. The caller requests the layout pass.
		p.weight = 0.0f;
	}
	
	@Override
	protected void onFinishInflate() {
		int i;
		int jl = getChildCount();
		
		super.onFinishInflate();
		
		//map views as children
		for(i = 0; i < jl; i++)
			slides.add(getChildAt(i));
		
		//initialize fixed defaults
		panelKiri = getChildAt(0);
		panelKonten = getChildAt(1);
		panelKanan = getChildAt(2);
	}
	
	
	/**
	 * Go into the next slide; this would activate panel next to
	 * the current middle panel.
	 */
	public void goNextSlide() {
		// The left index stops at size - 2; with 5 slides it advances 0, 1, 2, 3 and then stops.
		if(indexKiri != slides.size() - 2) {
			if(indexKiri == POSISI_INVALID)
				indexKiri = 0;
			else if(indexKiri + 1 < slides.size() - 1)
				++indexKiri;
			
			aktifkanSlide();
			
			// The same three panel views are shifted left by the left panel's width each time, so the
			// left one leaves and the right one comes in; their content is not swapped.
			translateWidgets(lebarPanelKiri * -1, panelKiri, panelKonten, panelKanan);
			// "middleWidth" is resolved by name to setMiddleWidth; renaming either one breaks this
			// animation.
			ObjectAnimator animWidth = ObjectAnimator.ofInt(this, "middleWidth", lebarPanelKiri, lebarPanelKonten);
			animWidth.setDuration(ANIM_DURATION).start();
		}
	}
	
	/**
	 * Go into the previous slide; this would activate panel previous
	 * to the current middle panel.
	 */
	public void goPrevSlide() {
		if(indexKiri != 0) {
			if(indexKiri == POSISI_INVALID)
				indexKiri = 0;
			else if(indexKiri > 0)
				--indexKiri;
			
			aktifkanSlide();
			
			// The shift is reversed, but the width animation uses the same start and end values as
			// goNextSlide.
			translateWidgets(lebarPanelKiri, panelKiri, panelKonten, panelKanan);
			ObjectAnimator animWidth = ObjectAnimator.ofInt(this, "middleWidth", lebarPanelKiri, lebarPanelKonten);
			animWidth.setDuration(ANIM_DURATION).start();
		}
	}
	
	public View getPanelKiri() {
		return panelKiri;
	}

	
	public View getPanelKonten() {
		return panelKonten;
	}

	
	public View getPanelKanan() {
		return panelKanan;
	}
	
	
	/**
	 * Setter untuk properti "middleWidth" yang dianimasikan oleh
	 * {@link ObjectAnimator} untuk mengubah lebar panel tengah.
	 * 
	 * @param value the width of the panel middle.
	 */
	public void setMiddleWidth(int value) {
		panelKonten.getLayoutParams().width = value;			
		requestLayout();
	}
}
