// Stand-in for the Sinch voice SDK: the error a call ended with (a plain message).
package com.sinch.android.rtc;

public class SinchError {
    private final String message;

    public SinchError(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "SinchError: " + message; }
}
