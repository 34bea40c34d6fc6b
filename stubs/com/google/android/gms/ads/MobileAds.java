// Stand-in for the ads SDK's entry point, not the SDK: no network, no ads. It only remembers
// that it was initialised.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static boolean initialised;

    public static void initialize(Context context) {
        initialised = true;
    }
}
