/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks. Images live
 * in an in-memory SQLite table with the MediaStore columns the app uses (_id, bucket_id,
 * bucket_display_name, datetaken, _data: the file). Queries go through SQLiteQueryBuilder, as on
 * a device, so a selection that closes the WHERE clause early ("0=0) GROUP BY (bucket_id") groups.
 * Each image's file is served for thumbnails and decoding (getType, openFile).
 * Tests and runs register it with Robolectric.setupContentProvider(MediaProvider.class, "media");
 * the app's manifest does not.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_id TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
