package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: no push token until FirebaseApp is initialised, then one
 * token that is kept.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public void issueToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
    }

    public String getToken() {
        return token;
    }
}
