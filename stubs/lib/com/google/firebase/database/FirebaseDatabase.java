// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves: one in-memory tree for the whole app process, with the members the app
// calls.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Nested maps keyed by path segment; a leaf holds the value written there. */
    final Map<String, Object> root = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
