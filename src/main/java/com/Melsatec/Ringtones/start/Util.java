/*
 * Turns the three bundled raw sounds into MediaStore audio entries in a fixed ringtones subfolder.
 * getAllSong names each sound by its resource entry name. The setDefault helpers save a song
 * through saveRingtone and point the matching system default at the returned URI. Entries are
 * looked up by relative path plus "<title>.wav", so a later save or delete of the same song
 * reaches the row a first save created.
 */
package com.Melsatec.Ringtones.start;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;

import com.Melsatec.Ringtones.R;
import com.Melsatec.Ringtones.direct.SongInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class Util {
    /**
     * This order fixes the list positions the screens pass around: 0 is chime, 1 is beep and 2 is
     * bell.
     */
    private static final int[] SOUNDS = {R.raw.chime, R.raw.beep, R.raw.bell};
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * find matches RELATIVE_PATH by exact string equality against this value, so it must equal the
     * path MediaStore records for rows inserted with it.
     */
    private static final String FOLDER = Environment.DIRECTORY_RINGTONES + "/Melsatec/";

    public static List<SongInfo> getAllSong(Context context) {
        List<SongInfo> songs = new ArrayList<>();
        for (int resId : SOUNDS) {
            // The title is the resource entry name: R.raw.beep gives "beep", which saveRingtone
            // also uses for the file name "beep.wav".
            songs.add(new SongInfo(context.getResources().getResourceEntryName(resId), resId));
        }
        return songs;
    }

    public static void setDefaultRingtone(Context context, SongInfo song) {
        setDefault(context, song, RingtoneManager.TYPE_RINGTONE, AudioColumns.IS_RINGTONE);
    }

    public static void setDefaultNotice(Context context, SongInfo song) {
        setDefault(context, song, RingtoneManager.TYPE_NOTIFICATION, AudioColumns.IS_NOTIFICATION);
    }

    public static void setDefaultAlarm(Context context, SongInfo song) {
        setDefault(context, song, RingtoneManager.TYPE_ALARM, AudioColumns.IS_ALARM);
    }

    private static void setDefault(Context context, SongInfo song, int type, String flag) {
        // For example, setDefaultAlarm saves the song with IS_ALARM set and stores that URI as the
        // alarm default. Ringtone and notification defaults stay unchanged.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, saveRingtone(context, song, flag));
    }

    /**
     * Saves the song in the app's ringtone folder unless MediaStore holds it, and sets flag on its row.
     */
    public static Uri saveRingtone(Context context, SongInfo song, String flag) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(flag, true);
        // If the song already has a row, only the flag is written to it, so flags from earlier
        // calls remain. A song set as ringtone and then as alarm ends up with both flags.
        try (Cursor saved = find(context, song)) {
            if (saved.moveToFirst()) {
                Uri uri = ContentUris.withAppendedId(AUDIO, saved.getLong(0));
                resolver.update(uri, values, null, null);
                return uri;
            }
        }
        // Only a new row gets path, name and MIME type; the flag already put in values goes into
        // the same insert.
        values.put(MediaColumns.RELATIVE_PATH, FOLDER);
        values.put(MediaColumns.DISPLAY_NAME, song.title + ".wav");
        values.put(MediaColumns.MIME_TYPE, "audio/x-wav");
        Uri uri = resolver.insert(AUDIO, values);
        try (InputStream in = context.getResources().openRawResource(song.resId);
             OutputStream out = resolver.openOutputStream(uri)) {
            // Copies the raw resource bytes unchanged into the new entry; an I/O error is rethrown
            // as UncheckedIOException.
            FileUtils.copy(in, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return uri;
    }

    public static void deleteRingtone(Context context, SongInfo song) {
        try (Cursor saved = find(context, song)) {
            if (saved.moveToFirst()) {
                context.getContentResolver().delete(ContentUris.withAppendedId(AUDIO, saved.getLong(0)), null, null);
                // Column 1 is DATA from find's projection, which is the file path; the file is
                // deleted after its row.
                new File(saved.getString(1)).delete();
            }
        }
    }

    /**
     * Callers read the columns by index, so this projection order matters: 0 is _ID and 1 is DATA.
     * Callers close the returned cursor.
     */
    private static Cursor find(Context context, SongInfo song) {
        return context.getContentResolver().query(AUDIO,
                new String[]{MediaColumns._ID, MediaColumns.DATA},
                MediaColumns.RELATIVE_PATH + "=? AND " + MediaColumns.DISPLAY_NAME + "=?",
                new String[]{FOLDER, song.title + ".wav"}, null);
    }
}
