/*
 * Base translator that decides whether buffered device text matches what it expects. Subclasses
 * choose mode and format. setTeks then sets cocok and, in the pattern modes, also the matcher and
 * the end of the last match.
 */
package com.galvarel.android.core.perangkat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class EventPenerjemah
{
	public static enum ModeBufferingText
	{
		PerKarakter, PerBaris, Terformat
	}

	protected int akhir;
	protected boolean cocok;
	protected char sekarang;
	protected Matcher m;
	protected Pattern format;
	protected ModeBufferingText mode;
	protected String teks, filterTeks;
	protected int panjangCocok;

	public EventPenerjemah()
	{
		mode = ModeBufferingText.PerKarakter;
		panjangCocok=11;
	}

	public void setFormat(Pattern format)
	{
		this.format = format;
	}

	public void setFormat(String teksFormat){this.format=Pattern.compile(teksFormat);}

	public int getMulai(){return 0;}
	public int getAkhir(){return akhir;}
	public String getTeks(){return teks;}

	public String getFilterTeks(){return filterTeks;}

	public Pattern getFormat(){return format;}
	public Matcher getMatcher(){return m;}
	public ModeBufferingText getModeBufferingTeks(){return mode;}
	public boolean cocok(){return cocok;}
	public void setByteSaatIni(char sekarang){
		this.sekarang=sekarang;
	}

	public void setModeBufferingTeks(ModeBufferingText mode){this.mode=mode;}

	public void setTeks(String teks)
	{
		this.teks=teks;

		if (mode==ModeBufferingText.Terformat || mode == ModeBufferingText.PerBaris)
		{
			if (format==null)
			{
				this.cocok = true;
			}
			else
			{
				this.cocok=false;
				// The regex runs only once the text reaches panjangCocok characters, which starts
				// at 11; shorter text counts as unmatched and leaves m and akhir as they were.
				if (teks.length() >= panjangCocok)
				{
					akhir = -1;
					m = format.matcher(teks);
					while (m.find()) {
						if (!cocok) {
							cocok = true;
							// The first match sets the new minimum, so after a 15-character match
							// a 14-character text fails early; akhir ends at the last match's end,
							// or -1 if none.
							panjangCocok = m.group(0).length();
						}
						akhir = m.end();
					}
				}
			}
		}
		else
		{
			this.cocok = true;
		}
	}
}
