// Stand-in for the Sinch voice SDK: details of a call; the error is null for a call ended by hangup.
package com.sinch.android.rtc.calling;

import com.sinch.android.rtc.SinchError;

public interface CallDetails {
    SinchError getError();
}
