// Stand-in for the Sinch voice SDK: a push target of a callee; this in-process service needs no push data.
package com.sinch.android.rtc;

public interface PushPair {
}
