/*
 * Keeps media rows in an in-memory SQLite table behind a content provider: insert fills missing
 * columns from the file at the given path, and video URIs limit queries to rows marked as video.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the phone's media store, the provider of the "media" authority, over SQLite. Tests
 * and the start example register it and insert videos by their file path; it answers the video and
 * the external files tables. As the store did, it wraps the caller's selection in parentheses.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " title TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER,"
                        + " _size INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER,"
                        + " datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static boolean isVideoUri(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    /** Adds a file by its _data path; the columns the store derives from the file are filled in. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        String name = file.getName();
        File folder = file.getParentFile();
        long now = System.currentTimeMillis();
        putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(row, MediaStore.MediaColumns.TITLE,
                name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        putIfAbsent(row, MediaStore.MediaColumns.SIZE, file.length());
        putIfAbsent(row, MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        putIfAbsent(row, MediaStore.Video.Media.DATE_TAKEN, row.getAsLong(MediaStore.MediaColumns.DATE_ADDED) * 1000);
        putIfAbsent(row, MediaStore.Video.Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        putIfAbsent(row, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder.getName());
        if (isVideoUri(uri)) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, row)));
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key)) {
            row.put(key, String.valueOf(value));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String where = selection == null ? null : "(" + selection + ")";
        if (isVideoUri(uri)) {
            where = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    + (where == null ? "" : " AND " + where);
        }
        return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // MediaStore limits deletes and updates to the rows its URI names; this stub and update
        // below ignore the URI, so a video or single-item URI reaches every row.
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
