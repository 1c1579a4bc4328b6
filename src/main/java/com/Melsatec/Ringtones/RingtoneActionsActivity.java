/*
 * Shows the action screen for one song chosen by list position. From it the user can make the song
 * the default ringtone, notification or alarm sound, assign it to a contact, delete it, or open
 * store, share, follow and privacy links. onCreate binds the layout rows, registers this activity
 * as their single click listener, looks up the song via Util.getAllSong, then loads a banner and
 * an interstitial ad. Ad-gated clicks go through showIAd, which stores the follow-up step in
 * mAdAction. That step runs at once when no interstitial is ready, or from the listener after the
 * shown ad closes.
 */
package com.Melsatec.Ringtones;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Melsatec.Ringtones.direct.SongInfo;
import com.Melsatec.Ringtones.start.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Lisiting song actions activity
 */
public class RingtoneActionsActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key under which startMe passes the song's index into the list returned by
     * Util.getAllSong.
     */
    public static final String EXTRA_SONG_INFO_POSITION = "sfPos";

    private ImageButton deleteButton;
    private ImageButton defaultRingtoneButton;
    private ImageButton setAsContactButton;
    private ImageButton setAsNotificationButton;
    private ImageButton notificationButton;
    public SongInfo songInfo;
    private int songInfoPosition;

    private Handler mHandler = new Handler();
    /**
     * Pending step to run after the interstitial closes; showIAd sets it and it is cleared right
     * after running so it fires only once.
     */
    private Runnable mAdAction;
    private InterstitialAd iAd;
    private LinearLayout llFollow;
    private LinearLayout llRate;
    private LinearLayout llShare;
    private LinearLayout llMore;
    private LinearLayout llPrivacy;
    private LinearLayout llAlarm;
    private LinearLayout llDefault;
    private LinearLayout llNotification;
    private LinearLayout llContact;
    private LinearLayout llDelete;

    /**
     * The pending action runs only on close, so the user sees the ad before the next screen opens;
     * the next interstitial is then requested.
     */
    private AdListener iAdListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            if (mAdAction != null) {
                mAdAction.run();
                mAdAction = null;
            }
            loadIAd();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }
    };

    /**
     * The position is looked up again in onCreate through Util.getAllSong, so it must index that
     * same list.
     */
    public static void startMe(Context context, int songInfoPosition) {
        Intent intent = new Intent(context, RingtoneActionsActivity.class);
        intent.putExtra(EXTRA_SONG_INFO_POSITION, songInfoPosition);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_ringtone_actions);

        bindComponents();
        addListeners();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.canWrite(this);

        }

        // A missing extra falls back to 0, the first song in the list.
        songInfoPosition = getIntent().getIntExtra(EXTRA_SONG_INFO_POSITION, 0);
        songInfo = Util.getAllSong(this).get(songInfoPosition);

        initAd();
    }

    private void addListeners() {
        llFollow.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llPrivacy.setOnClickListener(this);
        llDefault.setOnClickListener(this);
        llAlarm.setOnClickListener(this);
        llContact.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        llNotification.setOnClickListener(this);
    }

    private void bindComponents() {
        llFollow = findViewById(R.id.llFollowUs);
        llRate = findViewById(R.id.llRateApp);
        llShare = findViewById(R.id.llShare);
        llMore = findViewById(R.id.llMoreRingtones);
        llContact = findViewById(R.id.llContactRingtone);
        llNotification = findViewById(R.id.llNotificationRingtone);
        llAlarm = findViewById(R.id.llAlarmRingtone);
        llDelete = findViewById(R.id.llDeleteRingtone);
        llDefault = findViewById(R.id.llDefaultRingtone);
        llPrivacy = findViewById(R.id.llPrivacy);
    }

    /**
     * The listener is attached before the first load so that close events for every interstitial
     * reach iAdListener.
     */
    private void initAd() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //init interstitial add
        iAd = new InterstitialAd(this);
        iAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        iAd.setAdListener(iAdListener);
        loadIAd();
    }

    private void loadIAd() {
        // Skips the request when an ad is already loaded, so calls from onAdClosed and showIAd
        // never replace a ready ad.
        if (!iAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            iAd.loadAd(adRequest);
        }
    }

    /**
     * The action is stored before the check. If an ad is ready, it is shown and the action waits
     * for onAdClosed. Otherwise a load starts for next time and the action runs immediately, so a
     * missing ad never blocks the user.
     */
    private void showIAd(Runnable action) {
        mAdAction = action;
        if (iAd.isLoaded()) {
            iAd.show();
        } else {
            loadIAd();
            mAdAction.run();
            mAdAction = null;
        }
    }

    private void showIAdAndStartIntent(final Intent intent) {
        showIAd(new Runnable() {

            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ringtone, notification, alarm and delete act directly and show a toast. Contact, share,
        // follow and rate go through the interstitial first. More ringtones and privacy open
        // without an ad.
        switch (v.getId()) {
            case R.id.llDefaultRingtone:

                Util.setDefaultRingtone(this, songInfo);
                Toast.makeText(this, "Ringtone set successfully", Toast.LENGTH_LONG).show();
                break;

            case R.id.llNotificationRingtone:
                Util.setDefaultNotice(this, songInfo);
                Toast.makeText(this, "Notification set successfully", Toast.LENGTH_LONG).show();
                break;
            case R.id.llAlarmRingtone:
                Util.setDefaultAlarm(this, songInfo);
                Toast.makeText(this, "Alarm set successfully", Toast.LENGTH_LONG).show();
                break;

            case R.id.llContactRingtone: {
                Intent intent = new Intent(RingtoneActionsActivity.this, SelectContactActivity.class);
                // The song is handed on by its list index under the key position, not as an
                // object.
                intent.putExtra("position", songInfoPosition);
                showIAdAndStartIntent(intent);
                break;
            }

            case R.id.llDeleteRingtone:
                Util.deleteRingtone(this, songInfo);
                Toast.makeText(this, "Ringtone deleted from SD card", Toast.LENGTH_LONG).show();
                break;
            case R.id.llMoreRingtones:
                // Tries the store app's market scheme first; if no activity handles it,
                // startActivity throws and the web store page is opened instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://search?q=pub:Example+Publisher"));
                    startActivity(intent);
                }
                //Code will run if the user doesn't have the Google Play App Installed
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher")));
                }
                break;
            case R.id.llShare: {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                        + getPackageName());
                sendIntent.setType("text/plain");
                // The chooser lets the user pick any app that accepts plain text.
                showIAdAndStartIntent(Intent.createChooser(sendIntent, "Share App"));
                break;
            }
            case R.id.llFollowUs:
                try {
                    // getPackageInfo throws when that package is not installed, which sends the
                    // user to the web page instead; any other exception takes the same route.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    showIAdAndStartIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                } catch (Exception e) {
                    showIAdAndStartIntent(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/ExamplePublisherPage")));
                }
                break;

            case R.id.llPrivacy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/example-publisher")));
                break;

            case R.id.llRateApp:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://details?id=" + getPackageName()));
                    // Resolution is checked up front because the intent may only be started later
                    // from onAdClosed, outside this try, where a failure would no longer be
                    // caught.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        throw new ActivityNotFoundException();
                    }
                    showIAdAndStartIntent(intent);
                } catch (ActivityNotFoundException anfe) {
                    showIAdAndStartIntent(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
        }
    }
}
