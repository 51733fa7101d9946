// Stand-in for the Sinch voice SDK: one call, the same object on the caller's and the callee's side.
package com.sinch.android.rtc.calling;

public interface Call {
    void addCallListener(CallListener listener);
    void answer();
    void hangup();
    CallDetails getDetails();
}
