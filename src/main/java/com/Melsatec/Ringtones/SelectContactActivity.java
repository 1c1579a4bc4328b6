/*
 * Sets one contact's custom ringtone. The list shows contact names from a managed cursor sorted by
 * name. A tap rebuilds the song list, picks the song by the passed index, and saves it through
 * Util.saveRingtone with the ringtone flag. It then writes the returned MediaStore URI string into
 * that contact's row, shows a toast and closes.
 */
package com.Melsatec.Ringtones;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.Melsatec.Ringtones.direct.SongInfo;
import com.Melsatec.Ringtones.start.Util;

/**
 * Lists the phone's contacts; a tap makes the song at the "position" extra that contact's ringtone.
 */
public class SelectContactActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The projection keeps _ID because the cursor adapter reports it as each row's id; only
        // the name column is bound to the row text.
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, managedQuery(
                Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, Contacts.DISPLAY_NAME),
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A missing "position" extra falls back to 0, the first song; an index past the three
        // songs throws.
        SongInfo song = Util.getAllSong(this).get(getIntent().getIntExtra("position", 0));
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, Util.saveRingtone(this, song, MediaStore.Audio.AudioColumns.IS_RINGTONE).toString());
        // The id is the tapped contact's _ID, so a tap on the contact with _ID 8 updates the
        // contacts URI ending in /8.
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
        Toast.makeText(this, "Contact ringtone set successfully", Toast.LENGTH_LONG).show();
        finish();
    }
}
