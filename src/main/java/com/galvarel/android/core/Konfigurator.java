/*
 * Wraps one process-wide SharedPreferences handle behind static typed getters and setters, and
 * each setter commits on its own. inisialisasiInstance stores the handle through the constructor;
 * the returned object holds no state, and a later call swaps the handle for every caller. Every
 * accessor dereferences that handle, so binding must come first. String arrays are kept as one
 * joined string through Utils.implode and Utils.explode, and doubles are kept as floats.
 */
package com.galvarel.android.core;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.galvarel.android.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public final class Konfigurator
{
    private static SharedPreferences preference;

    /**
     * The constructor's only effect is to replace the static handle.
     */
    private Konfigurator(SharedPreferences pref)
    {
        Konfigurator.preference = pref;
    }

    public static Konfigurator inisialisasiInstance(SharedPreferences pref)
    {
        return  new Konfigurator(pref);
    }

    public static boolean sudahDiInisialisasi()
    {
        return Konfigurator.preference != null;
    }

    public static SharedPreferences getPreference()
    {
        return Konfigurator.preference;
    }

    public static void deleteProperty(String key)
    {
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        editor.remove(key);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static Bitmap getImage(String path) throws IOException
    {
        File berkas = new File(path);
        // Returns null when the file is absent; an existing file that cannot be decoded also gives
        // null from BitmapFactory.
        return berkas.exists() ? BitmapFactory.decodeFile(path) : null;
    }

    public static String getProperty(String key, String defValue)
    {
        return Konfigurator.preference.getString(key, defValue);
    }

    @SuppressLint("NewApi")
    public static Set<String> getPropertyStringSet(String key, Set<String> defValue)
    {
        // Below API level 11 this returns null, not defValue.
        return Build.VERSION.SDK_INT >= 11 ? Konfigurator.preference.getStringSet(key, defValue) : null;
    }

    /**
     * Three cases: an absent key gives defValue, an empty string gives a zero-length array, and
     * any other string is split by Utils.explode.
     */
    public static String[] getPropertyStringArray(String key, String[] defValue)
    {
        String pseudo = Konfigurator.preference.getString(key, null);
        String[] hasil;
        if(pseudo != null)
        {
            if(pseudo.isEmpty())
                hasil = new String[0];
            else
            {
                ArrayList<String> arr = Utils.explode(pseudo);
                hasil = arr.toArray(new String[arr.size()]);
            }
        }
        else
            hasil = defValue;
        return hasil;
    }

    public static boolean getPropertyBoolean(String key, boolean defValue)
    {
        return Konfigurator.preference.getBoolean(key, defValue);
    }

    public static int getPropertyInteger(String key, int defValue)
    {
        return Konfigurator.preference.getInt(key, defValue);
    }

    public static double getPropertyDouble(String key, double defValue)
    {
        // Values pass through float, so 0.1 stored by setPropertyDouble reads back as
        // 0.10000000149011612.
        return Konfigurator.preference.getFloat(key, (float)defValue);
    }

    public static long getPropertyLong(String key, long defValue)
    {
        return Konfigurator.preference.getLong(key, defValue);
    }

    /**
     * Takes a float default but widens the stored float to double.
     */
    public static double getPropertyFloat(String key, float defValue)
    {
        return Konfigurator.preference.getFloat(key, defValue);
    }

    /**
     * Parses a stored color string such as "#FF0000" into 0xFFFF0000; an absent key or a string
     * Color.parseColor rejects yields defValue.
     */
    public static int getPropertyWarna(String key, int defValue /*final, misalkan dia memang dari R*/)
    {
        int hasil = defValue;
        String nilai = Konfigurator.getProperty(key, null);
        if(nilai != null)
        {
            try
            {
                hasil = Color.parseColor(nilai);
            }
            catch(IllegalArgumentException ne)
            {
                hasil = defValue;
            }
        }
        return hasil;
    }

    public static void setPropertyBoolean(String key, boolean value)
    {
        // Each setter opens its own editor and commits, so a group of setter calls is not written
        // as one unit.
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setPropertyInteger(String key, int value)
    {
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPropertyDouble(String key, double value)
    {
        Konfigurator.setPropertyFloat(key, (float) value);
    }

    public static void setPropertyFloat(String key, float value)
    {
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setPropertyLong(String key, long value)
    {
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setPropertyString(String key, String value)
    {
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPropertyStringSet(String key, Set<String> value)
    {
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    public static void setPropertyStringArray(String key, String[] value)
    {
        SharedPreferences.Editor editor = Konfigurator.preference.edit();
        // Putting null removes the key, so a null array reads back as the caller's default, while
        // an empty array is stored as "" and reads back as a zero-length array.
        if(value == null)
            editor.putString(key, null);
        else if(value.length == 0)
            editor.putString(key, "");
        else
            editor.putString(key, Utils.implode(value));
        editor.commit();
    }
}
