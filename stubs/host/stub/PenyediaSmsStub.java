package stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS store (content://sms), which Robolectric lacks: a ContentProvider over an
 * in-memory SQLite table with the provider's columns (_id, thread_id, address, body, date, type).
 * content://sms/inbox is the rows of type 1, content://sms all rows, content://sms/&lt;id&gt; one row.
 * Register it with Robolectric.setupContentProvider(PenyediaSmsStub.class, "sms").
 */
public class PenyediaSmsStub extends ContentProvider {
    private static final int INBOX = 1;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                        + " body TEXT, date INTEGER, type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int lama, int baru) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The where clause that restricts a query or delete to what the uri names. */
    private String where(Uri uri, String selection) {
        String dari = null;
        String segmen = uri.getLastPathSegment();
        if ("inbox".equals(segmen))
            dari = "type = " + INBOX;
        else if (segmen != null && segmen.matches("\\d+"))
            dari = "_id = " + segmen;
        if (selection == null || selection.isEmpty())
            return dari;
        return dari == null ? selection : dari + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("sms", projection, where(uri, selection), args, null, null, sortOrder == null ? "date DESC" : sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("sms", where(uri, selection), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if ("inbox".equals(uri.getLastPathSegment()))
            v.put("type", INBOX);
        if (!v.containsKey("thread_id"))
            v.put("thread_id", 1);
        if (!v.containsKey("date"))
            v.put("date", System.currentTimeMillis());
        return Uri.withAppendedPath(Uri.parse("content://sms"), String.valueOf(db.insert("sms", null, v)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report zero rows in this stub, unlike the Android SMS
        // provider, which updates the matching rows.
        return 0;
    }
}
