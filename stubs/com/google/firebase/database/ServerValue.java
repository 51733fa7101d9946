// Stand-in for the Firebase Realtime Database library: placeholder that a write replaces with
// System.currentTimeMillis() wherever it appears in the written value.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
