// Stand-in for Firebase Realtime Database (not served here): the server's tree is the JSON document in
// the file that the system property "firebase.database.file" names, read anew for each listener.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        // No app setup is needed here, unlike Firebase, which throws when the default app is not
        // initialized.
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
