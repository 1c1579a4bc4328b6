// Google Mobile Ads SDK stand-in: a banner placeholder that shows "Ad" once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fixed text; the real SDK fetches an ad.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFFDDDDDD);
        setText("Ad");
    }
}
