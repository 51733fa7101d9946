// Stand-in for the Sinch voice SDK: builder of an in-process SinchClient; key, secret and host are only kept.
package com.sinch.android.rtc;

import android.content.Context;

public class SinchClientBuilder {
    private Context context;
    private String userId, applicationKey, applicationSecret, environmentHost;

    SinchClientBuilder() {}

    public SinchClientBuilder context(Context context) { this.context = context; return this; }
    public SinchClientBuilder userId(String userId) { this.userId = userId; return this; }
    public SinchClientBuilder applicationKey(String key) { this.applicationKey = key; return this; }
    public SinchClientBuilder applicationSecret(String secret) { this.applicationSecret = secret; return this; }
    public SinchClientBuilder environmentHost(String host) { this.environmentHost = host; return this; }

    public SinchClient build() {
        if (userId == null) throw new IllegalStateException("userId not set");
        return new LocalSinchClient(context, userId);
    }
}
