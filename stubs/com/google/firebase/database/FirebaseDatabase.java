/*
 * Stand-in for Firebase Realtime Database, a hosted service: the whole database is the JSON file
 * that databaseFile names, read anew at each read.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    /**
     * The JSON file that holds the database, relative to the working directory.
     */
    public static String databaseFile = "stubs/firebase-database.json";

    private static FirebaseDatabase sInstance;

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /**
     * The database root.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
