// Google Mobile Ads SDK stand-in: a full-screen ad dismissed as soon as it shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /**
     * Closes at once; real ads wait for dismissal.
     */
    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
