// Stand-in for the Sinch voice SDK: a client that, once started, can place and receive calls by user id.
package com.sinch.android.rtc;

import com.sinch.android.rtc.calling.CallClient;

public interface SinchClient {
    void setSupportManagedPush(boolean enabled);
    void setSupportCalling(boolean enabled);
    void startListeningOnActiveConnection();
    void start();
    void stopListeningOnActiveConnection();
    void terminate();
    CallClient getCallClient();
}
