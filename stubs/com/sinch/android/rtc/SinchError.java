// Stand-in for the Sinch voice SDK: the error a call ended with (a local call ends with none).
package com.sinch.android.rtc;

public class SinchError {
}
