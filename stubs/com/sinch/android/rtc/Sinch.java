// Stand-in for the Sinch voice SDK (com.sinch.android.rtc): entry point that hands out client builders.
package com.sinch.android.rtc;

public final class Sinch {
    private Sinch() {}

    public static SinchClientBuilder getSinchClientBuilder() {
        return new SinchClientBuilder();
    }
}
