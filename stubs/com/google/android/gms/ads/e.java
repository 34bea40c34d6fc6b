// Stand-in for the ads SDK's ad request, not the SDK: it holds the test devices it was given.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class e {
    public final List<String> testDevices;

    private e(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    // builder of a request
    public static final class a_2 {
        private final List<String> testDevices = new ArrayList<>();

        public a_2 b(String testDevice) {
            this.testDevices.add(testDevice);
            return this;
        }

        public e a() {
            return new e(new ArrayList<>(this.testDevices));
        }
    }
}
