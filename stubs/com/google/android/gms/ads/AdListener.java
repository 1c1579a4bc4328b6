// Google Mobile Ads SDK stand-in: the callbacks an ad sends.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
