/*
 * Keeps one shared interstitial ad loading in the background. The private constructor starts the
 * first load, holder.getInstance() creates the single instance on first use, and each show call
 * displays the current ad, then requests the next one.
 */
package com.brarevex.videocropper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

// keeps one interstitial loaded and shows it on request
public final class InterstitialAdHelper {
    private static InterstitialAdHelper instance;
    final InterstitialAd interstitialAd = new InterstitialAd();

    private InterstitialAdHelper() {
        this.loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public final void showInterstitialAd() {
        this.interstitialAd.show();
        this.loadInterstitialAd();
    }

    public static final class holder {
        public static InterstitialAdHelper getInstance() {
            if (instance == null) instance = new InterstitialAdHelper();
            return instance;
        }
    }
}
