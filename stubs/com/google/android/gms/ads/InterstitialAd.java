// Stand-in for the ads SDK's interstitial ad, not the SDK: it shows nothing and counts what it
// was asked to do.
package com.google.android.gms.ads;

public final class InterstitialAd {
    public AdRequest request;
    public int shown;

    // loads an ad for the request
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    // shows the loaded ad, once
    public void show() {
        // A second show counts nothing until another load.
        if (this.request != null) this.shown++;
        this.request = null;
    }
}
