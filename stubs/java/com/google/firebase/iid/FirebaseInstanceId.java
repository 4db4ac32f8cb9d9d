// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id, a cloud service; the served
// versions need AndroidX and a Firebase project). The token is one this stand-in makes: random, once per
// process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "local-" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; the library returns null until a token is available.
     */
    public String getToken() {
        return token;
    }
}
