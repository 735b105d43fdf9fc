package android.support.v4.b;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Stand-in for the support library's CursorLoader: runs its query on the content resolver. */
public class d {
    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public d(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
             String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /** Loads the cursor now, on the calling thread. */
    public Cursor h() {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
