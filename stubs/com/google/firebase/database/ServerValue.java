// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database), which is not
// served here. The placeholder is replaced by the server's time in milliseconds when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
