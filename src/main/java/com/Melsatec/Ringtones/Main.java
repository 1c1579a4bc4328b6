/*
 * Shows the bundled songs as a list, in Util.getAllSong order. A tap is posted as an event on the
 * default EventBus, and this same activity receives it while it is started and opens the actions
 * screen for that row's position. Registration in onStart and unregistration in onStop must stay
 * paired.
 */
package com.Melsatec.Ringtones;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Melsatec.Ringtones.event.OnRingtoneItemClickEvent;
import com.Melsatec.Ringtones.start.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Main extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Util.getAllSong(this)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, so the bus stops delivering to this activity before it
        // stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        OnRingtoneItemClickEvent event = new OnRingtoneItemClickEvent();
        event.position = position;
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onRingtoneItemClick(OnRingtoneItemClickEvent event) {
        // The position is an index into Util.getAllSong's list, which the actions screen resolves
        // again.
        RingtoneActionsActivity.startMe(this, event.position);
    }
}
