/*
 * Creates and migrates the app's SQLite database from SQL scripts shipped as assets. The schema
 * version comes from the dbversion integer resource, so raising that value triggers onUpgrade.
 * onCreate runs the main script and then every script named in the daftar_batch_sql array.
 * onUpgrade runs one upgrade script per version step. Each file is read through getSQLScript,
 * which turns it into an array of statements split on semicolons.
 */
package com.galvarel.android.rf.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvarel.android.rf.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HelperSQLite extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "RfDB";
	private final static int DATABASE_VERSION = 1;
    private final static String FILE_SQL = "baru.utama.sql";
	
	private Context context;
	
	public HelperSQLite(Context context) {
		// The version given to SQLiteOpenHelper is read from resources, not taken from
		// DATABASE_VERSION.
		super(context, DATABASE_NAME, null, versiDatabase(context));
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// A null result means the asset could not be opened. The main script is then skipped, but
		// the batch scripts still run.
		String[] skrip = getSQLScript(FILE_SQL);
		
		int i;
		
		if (skrip != null) {
            for (i = 0; i < skrip.length; i++) {
                // Empty pieces, for example from two adjacent semicolons, are skipped.
                if (!skrip[i].isEmpty()) {
                    db.execSQL(skrip[i]);
                }
            }
            Log.w("SQLite dbCreate", "Berhasial mengeksekusi " + FILE_SQL);
		}

        skrip = batchSQLScript();

        for (i = 0; i < skrip.length; i++) {
            if (!skrip[i].isEmpty()) {
                db.execSQL(skrip[i]);
            }
        }

        Log.w("SQLite dbCreate", "Berhasial mengeksekusi Batch FILE SQL");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVers, int newVers) {
		Log.w("SQLite dbUpgrade", "Migrasi database dari " + oldVers + " ke " + newVers);
        String[] skrip;

        String filesql;
		// Runs one file per step: upgrading from 1 to 3 runs upgrade_ke_2.sql and then
		// upgrade_ke_3.sql. A file that cannot be opened adds nothing, and the loop moves on.
		for (int i = oldVers; i < newVers; i++) {
            filesql = "upgrade_ke_" + (i + 1) + ".sql";
			skrip = getSQLScript(filesql);
			
			if (skrip != null) {
				for (int j = 0; j < skrip.length; j++) {
                    if (!skrip[j].isEmpty()) {
                        db.execSQL(skrip[j]);
                    }
                }
			}

            Log.w("SQLite dbUpgrade", "Berhasial mengeksekusi " + filesql);
		}
	}
	
	private String[] getSQLScript(String fileName) {
		String[] skrip;
		
		try {
			
			InputStream is  = context.getAssets().open(fileName);

            Log.w("HelperSQLite", "Memuat File SQL Script " + fileName);
			skrip = getSQLScript(is);
		
		} catch (IOException e) {
			e.printStackTrace();
			skrip = null;

            Log.e("HelperSQLite", ">Gagal Memuat File SQL Script " + fileName  +
                    " karena. " + e.getMessage());
		}
		return skrip;
	}
	
	/**
	 * Lines are joined with no separator and the whole text is split on every semicolon, so each
	 * piece is one statement. split drops trailing empty pieces.
	 */
	private String[] getSQLScript(InputStream is)  throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder total = new StringBuilder();

		while ((line = br.readLine()) != null) {
		    total.append(line);
		}
		
		return total.toString().split(";");
	}

    /**
     * Collects statements from every file listed in daftar_batch_sql, in list order, into one
     * array. Files that fail to load or yield nothing add no statements. For example, file A with
     * 2 statements and file B with 3 give an array of 5, with A's statements first.
     */
    private String[] batchSQLScript() {
        String[] files = context.getResources().getStringArray(R.array.daftar_batch_sql);

        String[] ss, s;
        int i, j;

        if (files != null) {
            ArrayList<String> sk = new ArrayList<String>();
            for (i = 0; i < files.length; i++) {
                s = getSQLScript(files[i]);
                if (s != null && s.length != 0) {
                    for (j = 0; j < s.length; j++) {
                        sk.add(s[j]);
                    }
                }
            }

            ss = new String[sk.size()];
            sk.toArray(ss);
        } else {
            ss = new String[0];
        }

        return ss;
    }

	/*
	 * 	Ambil versi database dari resources
	 */
	private static int versiDatabase(Context context) {
		return context.getResources().getInteger(R.integer.dbversion);
	}


}
