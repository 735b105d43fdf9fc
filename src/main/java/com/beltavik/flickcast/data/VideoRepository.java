/*
 * Queries the device's external MediaStore for video folders and video files and turns the rows
 * into Bucket and Movie objects. listBuckets groups video rows into one entry per folder.
 * listVideos and listAllVideos read rows of video type, either for one bucket or for all, newest
 * added first. Each row's duration and byte size become display strings through formatDuration and
 * formatSize, and each method closes its cursor before returning a list with duplicates dropped.
 */
package com.beltavik.flickcast.data;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.model.Bucket;
import com.beltavik.flickcast.model.Movie;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoRepository {

    /**
     * Returns one Bucket per folder that holds videos, with the folder whose newest video was
     * taken most recently first, because the sort orders the groups by MAX of DATE_TAKEN.
     */
    public static List<Bucket> listBuckets(final Context context) {
        final List<Bucket> buckets = new ArrayList<>();
        final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        final String[] columns = new String[]{
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        };

        // The selection closes the WHERE clause early to group the rows by both bucket columns
        final Cursor cursor = context.getContentResolver().query(uri, columns,
                "1) GROUP BY 1,(2", null,
                "MAX(" + MediaStore.Video.Media.DATE_TAKEN + ") DESC");

        try {
            assert cursor != null;
            while (cursor.moveToNext()) {
                // Columns are read by position, so 0 and 1 must stay in the same order as the
                // columns array.
                final int id = cursor.getInt(0);
                final String name = cursor.getString(1);
                final Bucket bucket = new Bucket(id, name);
                // Keeps the first of any buckets that Bucket's equals treats as the same.
                if (!buckets.contains(bucket)) {
                    buckets.add(bucket);
                }
            }
        } finally {
            assert cursor != null;
            cursor.close();
        }
        return buckets;
    }

    /**
     * Lists the videos of one bucket, matching it by both id and display name, newest DATE_ADDED
     * first; loadInBackground runs the query right away on the calling thread.
     */
    public static List<Movie> listVideos(final Context context, final Bucket bucket) {
        final List<Movie> videos = new ArrayList<>();
        BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_theaters_grey_400_36dp);
        final String[] columns = {
                MediaStore.Files.FileColumns._ID
                , MediaStore.Files.FileColumns.DATA
                , MediaStore.Files.FileColumns.DATE_ADDED
                , MediaStore.Files.FileColumns.DATE_MODIFIED
                , MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        };

        // The bucket id is pasted in as a number, while the name is bound through the ?
        // placeholder so quotes in a folder name cannot break the clause; String.valueOf turns a
        // null name into the text "null".
        final String where = MediaStore.Files.FileColumns.MEDIA_TYPE +
                "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                + " AND " + MediaStore.Video.Media.BUCKET_ID + "=" + bucket.getId()
                + " AND " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?";
        final String[] whereArgs = {String.valueOf(bucket.getName())};

        final Uri uri = MediaStore.Files.getContentUri("external");
        final Cursor cursor = new CursorLoader(context, uri, columns, where,
                whereArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC").loadInBackground();

        // moveToFirst is false for an empty result, so a bucket with no videos gives an empty
        // list.
        if (cursor.moveToFirst()) {
            do {
                final int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Files.FileColumns._ID));
                final String title = cursor
                        .getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                final String duration = formatDuration(cursor
                        .getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                // Thumbnail and data both come from the file path column, so the thumbnail string
                // is the video's own path.
                final String thumbnail = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA));
                final String size = formatSize(cursor
                        .getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                final String data = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                final Movie video = new Movie(title, duration, size, data, thumbnail, id);
                // Duplicates are judged by Movie's equals; the first occurrence, which is the
                // newest, is kept.
                if (!videos.contains(video)) {
                    videos.add(video);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }

    /**
     * Splits milliseconds into hours, leftover minutes and leftover seconds by subtracting the
     * whole units already counted. For example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and
     * 3,725 - 3,720 = 5 seconds, so "01:02:05". Hours are not capped at 99 and simply grow wider.
     */
    private static String formatDuration(final long duration) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Picks the unit from how many whole powers of 1024 the size spans, via log10(size) /
     * log10(1024) truncated to an int. For 1,536,000 bytes that is 6.19 / 3.01 = 2.06, so index 2,
     * and 1,536,000 / 1,048,576 = 1.46, which shows as "1.5 MB". For 1,023 bytes the result is
     * index 0 and "1,023 B".
     */
    private static String formatSize(final long size) {
        String result;
        if (size <= 0) {
            // Zero or negative sizes print as a bare "0" with no unit, which also keeps log10 away
            // from non-positive input.
            result = "0";
        } else {
            final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
            final int index = (int) (Math.log10(size) / Math.log10(1024));
            final DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
            result = decimalFormat.format(size / Math.pow(1024, index)) + " " + units[index];
        }
        return result;
    }

    /**
     * Same row reading as listVideos but filtered only by media type, so every external video
     * appears, newest added first.
     */
    public static List<Movie> listAllVideos(final Context context) {
        final List<Movie> videos = new ArrayList<>();
        BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_theaters_grey_400_36dp);
        final String[] columns = {
                MediaStore.Files.FileColumns._ID
                , MediaStore.Files.FileColumns.DATA
                , MediaStore.Files.FileColumns.DATE_ADDED
                , MediaStore.Files.FileColumns.DATE_MODIFIED
                , MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATA
        };

        final String where = MediaStore.Files.FileColumns.MEDIA_TYPE +
                "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        final Uri uri = MediaStore.Files.getContentUri("external");
        final Cursor cursor = new CursorLoader(context, uri, columns, where,
                null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC").loadInBackground();

        if (cursor.moveToFirst()) {
            do {
                final int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Files.FileColumns._ID));
                final String title = cursor
                        .getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                final String duration = formatDuration(cursor
                        .getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                final String thumbnail = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA));
                final String size = formatSize(cursor
                        .getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                final String data = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                final Movie video = new Movie(title, duration, size, data, thumbnail, id);
                if (!videos.contains(video)) {
                    videos.add(video);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }

}
