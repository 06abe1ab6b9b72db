package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Stand-in for Firebase (push, not served here): initialising it lets the instance id issue its
 * push token.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            FirebaseInstanceId.getInstance().issueToken();
        }
        return instance;
    }
}
