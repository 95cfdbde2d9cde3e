// Stand-in for the Firebase Realtime Database, a server that cannot be had here: a small working
// in-memory database of this process, its values kept as one JSON tree by path.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final JsonObject root = new JsonObject();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firebase, the path is never checked.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
