/*
 * Stand-in for Firebase Realtime Database's DatabaseError: why a read failed.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String mMessage;

    public DatabaseError(String message) {
        mMessage = message;
    }

    /**
     * Gives a plain RuntimeException, where Firebase gives a DatabaseException.
     */
    public RuntimeException toException() {
        return new RuntimeException(mMessage);
    }
}
