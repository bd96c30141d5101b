// Stand-in for Firebase Realtime Database (not served here): a path in the JSON tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String path) {
        // No path check here, unlike Firebase, which throws.
        return new DatabaseReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }
}
