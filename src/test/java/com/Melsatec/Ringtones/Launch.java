/*
 * Launches the app, lets three seconds pass so the splash screen starts Main, opens Main, and
 * prints each song row's title.
 */
package com.Melsatec.Ringtones;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity splash = RingtonesTest.launch();
        RingtonesTest.idle(3000);
        ListView list = ((Main) RingtonesTest.open(RingtonesTest.started(splash))).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }
    }
}
