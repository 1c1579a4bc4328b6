/*
 * Robolectric tests that drive the app's screens. The static helpers, also used by Launch, launch
 * activities, advance the main looper, take started intents and read Settings and MediaStore rows.
 * The tests cover splash timing, the link rows and interstitial ad of the actions screen, saving
 * songs as system defaults, and setting a contact's ringtone through a test contacts provider.
 */
package com.Melsatec.Ringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.provider.*;
import android.view.MotionEvent;
import android.widget.*;

import com.google.android.gms.ads.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

    /**
     * Builds whatever activity the app's launcher intent names, so the test follows the manifest's
     * entry point.
     */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Advances the main looper clock, running delayed work that falls due within that time, such
     * as the splash timer.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Loads the class named by the intent's component and runs create, start and resume on it;
     * this fails if that class is not an Activity.
     */
    static Activity open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Takes the next started intent off the shadow's queue and returns null when none is left, so
     * each start is seen only once.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Activity actions(int position) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), RingtoneActionsActivity.class)
                .putExtra(RingtoneActionsActivity.EXTRA_SONG_INFO_POSITION, position));
    }

    /**
     * Returns the intent the click started, or null if the click started nothing.
     */
    static Intent click(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return started(activity);
    }

    static String setting(String name) {
        return Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    /**
     * Returns null once the MediaStore row is gone, which lets tests check deletion.
     */
    static File saved(String uri) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return row.moveToFirst() ? new File(row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA))) : null;
        }
    }

    @Test
    public void splashOpensMainOnceAfterThreeSecondsOrOnTouchAndMainOpensTheTappedSong() throws Exception {
        // Expected timeline: nothing starts by 2.9 s, Main starts by 3.1 s, and nothing more
        // follows ten seconds later.
        Activity splash = launch();
        assertEquals("Ringtones", ((TextView) shadowOf(splash).getContentView()).getText().toString());
        idle(2900);
        assertNull(started(splash));
        idle(200);
        Main main = (Main) open(started(splash));
        idle(10000);
        assertNull(started(splash));
        assertEquals(3, main.getListView().getCount());
        // Row 1 is beep, the second entry in Util's sound order.
        shadowOf(main.getListView()).performItemClick(1);
        assertEquals("beep", ((RingtoneActionsActivity) open(started(main))).songInfo.title);

        splash = launch();
        // A touch starts the next screen at once, and the timer must not start it a second time.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNotNull(started(splash));
        idle(10000);
        assertNull(started(splash));
        // A splash destroyed before its timer fires must start nothing.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().destroy().get();
        idle(3000);
        assertNull(started(splash));
    }

    @Test
    public void linksOpenTheirPagesAndMoreAndRateFallBackToTheWeb() throws Exception {
        Activity actions = actions(0);
        assertEquals("https://play.google.com/store/apps/details?id=com.Melsatec.Ringtones", click(actions, R.id.llRateApp).getDataString());
        assertEquals("https://www.facebook.com/ExamplePublisherPage", click(actions, R.id.llFollowUs).getDataString());
        // The earlier clicks ran without the Facebook package installed; after installing it,
        // Follow Us uses the app's page scheme instead of the web page.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(actions.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/000000000000000", click(actions, R.id.llFollowUs).getDataString());
        assertEquals("market://search?q=pub:Example+Publisher", click(actions, R.id.llMoreRingtones).getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher"));
        shadowOf(actions.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With activity checking on, a start succeeds only if something resolves the intent. More
        // Ringtones falls back to the web developer page because the market search does not
        // resolve, and Rate reaches the market URI once a store resolves it.
        shadowOf(actions.getApplication()).checkActivities(true);
        assertEquals(web.getData(), click(actions, R.id.llMoreRingtones).getData());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.Melsatec.Ringtones"));
        shadowOf(actions.getPackageManager()).addResolveInfoForIntent(store, ShadowResolveInfo.newResolveInfo("Store", "store"));
        assertEquals(store.getData(), click(actions, R.id.llRateApp).getData());
    }

    @Test
    public void interstitialHoldsTheActionUntilClosedButNotPrivacy() throws Exception {
        Activity actions = actions(0);
        assertEquals("Ad", ((TextView) actions.findViewById(R.id.adView)).getText().toString());
        InterstitialAd ad = ReflectionHelpers.getField(actions, "iAd");
        AdListener listener = ReflectionHelpers.getField(actions, "iAdListener");
        // Swaps in a listener that does nothing, so show() no longer closes the ad and the test
        // must call the activity's own listener.
        ad.setAdListener(new AdListener());

        // The click shows the loaded interstitial, which clears isLoaded, and holds back the share
        // until the ad is closed.
        assertNull(click(actions, R.id.llShare));
        assertFalse(ad.isLoaded());
        // Closing runs the held share as a chooser wrapping the send intent, and the ad is loaded
        // again.
        listener.onAdClosed();
        Intent send = started(actions).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.Melsatec.Ringtones", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ad.isLoaded());
        // A second close finds no held action, so nothing starts.
        listener.onAdClosed();
        assertNull(started(actions));
        assertEquals("https://privacy.example/example-publisher", click(actions, R.id.llPrivacy).getDataString());
    }

    @Test
    public void setRowsSaveTheSongAsTheirOwnDefaultAndDeleteRemovesIt() throws Exception {
        // Position 1 is beep.
        Activity actions = actions(1);
        int[] rows = {R.id.llDefaultRingtone, R.id.llNotificationRingtone, R.id.llAlarmRingtone};
        String[] names = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        // After clicking row i, only the settings for rows 0 to i are set, which shows that each
        // row sets only its own default.
        for (int i = 0; i < rows.length; i++) {
            click(actions, rows[i]);
            for (int j = 0; j < names.length; j++) {
                assertEquals(names[j], j <= i, setting(names[j]) != null);
            }
        }
        String uri = setting(names[0]);
        // All three defaults point at the same MediaStore row, so the ringtone setting leads to
        // the saved file, whose bytes must equal the raw resource.
        File file = saved(uri);
        byte[] bundled = actions.getResources().openRawResource(R.raw.beep).readAllBytes();
        assertArrayEquals(bundled, Files.readAllBytes(file.toPath()));
        // The latest toast comes from the alarm row, the last one clicked.
        assertEquals("Alarm set successfully", ShadowToast.getTextOfLatestToast());
        click(actions, R.id.llDeleteRingtone);
        assertFalse(file.exists());
        assertNull(saved(uri));
        // A second delete, with nothing saved, must finish without throwing.
        click(actions, R.id.llDeleteRingtone);
    }

    @Test
    public void tappedContactGetsTheSongAsRingtoneAndTheOtherKeepsItsOwn() throws Exception {
        // Registers PhoneContacts under the contacts authority, so both the contact list query and
        // the ringtone update reach it.
        PhoneContacts contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        SelectContactActivity select = (SelectContactActivity) open(click(actions(1), R.id.llContactRingtone));
        // Row 1 has id 8; only that contact gets a ringtone, and it points at the saved beep file.
        shadowOf(select.getListView()).performItemClick(1);
        assertTrue(saved(contacts.ringtones.get(8L)).getName().startsWith("beep"));
        assertEquals(Collections.singleton(8L), contacts.ringtones.keySet());
    }

    /**
     * Answers every query with two fixed contacts, ids 7 and 8, in _ID and name order, and records
     * each update.
     */
    public static class PhoneContacts extends ContentProvider {
        final Map<Long, String> ringtones = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "Ann"});
            cursor.addRow(new Object[]{8L, "Bob"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Keys the stored ringtone by the id in the URI's last segment, so a repeat update of
            // one contact replaces its value.
            ringtones.put(ContentUris.parseId(uri), values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
            return 1;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }
}
