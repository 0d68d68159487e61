// Stand-in for Google's ads SDK, which is not served here: it fetches no ad, and show() only
// logs under the tag "InterstitialAd" that the full-screen ad would show now.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Listener is ignored here; the SDK calls onAdLoaded after a load.
     */
    public void setAdListener(AdListener listener) {
    }

    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
    }
}
