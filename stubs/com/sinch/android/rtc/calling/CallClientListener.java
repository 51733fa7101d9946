// Stand-in for the Sinch voice SDK: hears calls coming in to a client.
package com.sinch.android.rtc.calling;

public interface CallClientListener {
    void onIncomingCall(CallClient callClient, Call call);
}
