// Stand-in for the Sinch voice SDK: places calls to other user ids and reports incoming ones.
package com.sinch.android.rtc.calling;

public interface CallClient {
    void addCallClientListener(CallClientListener listener);
    Call callUser(String userId);
}
